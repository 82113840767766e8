/*
 * Shows the first step of account deletion: a notice screen whose title, body and button bar come
 * from the init response cached as JSON in SharedPreferences. The back icon and the cancel button
 * both return to the previous screen. Confirming swaps this fragment for
 * DeleteAccountRealNameFragment in the same container, adds that change to the back stack, and
 * passes on the success message read here. That message is only set when the cached data holds a
 * logout detail, so the order is fixed: onCreateView must run before onClick.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.DeleteAccountModelView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *
 * desc   注销账号第一步
 */

public class DeleteAccountFragment extends AbsFragmentController<DeleteAccountModelView> implements View.OnClickListener {

    /**
     * Success message taken from the cached logout detail and handed to the next step as an
     * argument; it stays null when the cache is empty or lacks that detail.
     */
    private String mDeleteSuccessTips;
    private ImageView mImageViewBack;
    private Button mButtonCancel;
    private Button mButtonOk;
    private TextView mTextViewContentTitle;
    private TextView mTextViewContent;
    private RelativeLayout mRelativeLayoutButton;

    @Override
    protected DeleteAccountModelView provide() {
        return new DeleteAccountModelView(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the cancel button behave the same: both pop the back stack to return
        // to the screen that added this one.
        if (v == mImageViewBack || v == mButtonCancel){
            LogReportUtils.getDefault().onIntervalReport("374");
            getFragmentManager().popBackStack();
        }else if (v == mButtonOk){
            //点击注销按钮
            LogReportUtils.getDefault().onIntervalReport("372");
            // The parent of this fragment's root view is the container it sits in, and its id is
            // reused so the real-name step replaces this fragment in that same place.
            ViewGroup viewParent = (ViewGroup) getView().getParent();
            DeleteAccountRealNameFragment fragment = new DeleteAccountRealNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString(DeleteAccountRealNameFragment.DELETE_SUCCESS_TIPS, mDeleteSuccessTips);
            fragment.setArguments(bundle);
            // Because of addToBackStack, popping the back stack from the next step brings this
            // screen back; commitAllowingStateLoss lets the commit go through even after the
            // activity has saved its state.
            getFragmentManager().beginTransaction().replace(viewParent.getId(),fragment).addToBackStack("DeleteAccountRealNameFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by resource name through TwUtils.addRInfo instead
        // of generated R constants.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_delete_account"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mTextViewContentTitle = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content_title"));
        mTextViewContent = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        mRelativeLayoutButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_bottom"));
        mButtonCancel = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_cancel"));
        mButtonOk = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

        mImageViewBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        // Cached init response as a JSON string; the empty default skips all setup below, so the
        // layout's own texts and button bar stay as defined.
        String initInfoStr = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
        if (!TextUtils.isEmpty(initInfoStr)) {
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initInfoStr, InitBeforeBean.class);
            // Every level is null-checked, so a malformed or partial cache leaves the texts, the
            // button bar and mDeleteSuccessTips untouched.
            if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getLogoutDetail() != null) {
                //初始化注销文本
                mTextViewContentTitle.setText(initBeforeBean.getData().getLogoutDetail().getGameTitle());
                mTextViewContent.setText(initBeforeBean.getData().getLogoutDetail().getGameText());
                //保存成功提示语
                mDeleteSuccessTips = initBeforeBean.getData().getLogoutDetail().getCommitText();
                // Type 1 hides the bar holding cancel and confirm, which leaves only the back
                // icon; any other value, such as 0 or 2, shows it.
                if (initBeforeBean.getData().getLogoutDetail().getType() == 1){
                    mRelativeLayoutButton.setVisibility(View.GONE);
                }else {
                    mRelativeLayoutButton.setVisibility(View.VISIBLE);
                }

            }
        }

        return view;
    }
}
