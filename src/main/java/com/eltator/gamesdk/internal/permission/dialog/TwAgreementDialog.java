/*
 * Shows a game agreement in a dialog fragment and turns keyword substrings of the text into
 * colored, tappable links, each of which opens TwCommonWebActivity with that keyword's url. The
 * caller must pass the data through setInitBeforeBean before the view is built, because initView
 * reads it to fill the title and content and to choose the buttons. A stored "agreement"
 * preference equal to "agreement_" plus the detail's update date selects the second text with only
 * an OK button. Otherwise the first text is shown with accept and refuse buttons, which report to
 * the OnButtonClickListener before dismissing. onStart sizes the window by screen orientation.
 */
package com.eltator.gamesdk.internal.permission.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class TwAgreementDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private Button mButtonAccept;
    private Button mButtonNoAccept;
    private Button mButtonOK;
    private InitBeforeBean mInitBeforeBean;
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Builds the spanned text. Each keyword links only its first occurrence, because indexOf
     * searches from the start: in "Terms and Terms" the keyword "Terms" spans 0 to 5 and the
     * second copy stays plain. Any exception, such as an unparseable color, is caught, and the
     * span is returned with only the links applied before the failure.
     */
    private SpannableString getSpannableString(String agreement, List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword) {
        SpannableString mSpan = new SpannableString(agreement);
        try {
            for (int i = 0; i < keyword.size(); i++) { // 循环截取数据，并改变文本点击事件、颜色
                // A keyword missing from the text gives index -1 and is skipped.
                int indexAgreement = agreement.indexOf(keyword.get(i).getName());
                if (indexAgreement == -1) {
                    continue;
                }
                int endAgreement = indexAgreement + keyword.get(i).getName().length();
                // The anonymous span cannot capture the changing loop variable, so this final copy
                // fixes which keyword's url each span opens.
                final int keywordIndex = i;
                mSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LogUtil.e("点击 = ===  ===");
                        // The activity is looked up when the link is tapped, not when the span is
                        // built.
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", keyword.get(keywordIndex).getUrl()));
                    }
                }, indexAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color resource is found by name on each pass, and its string value must
                // parse with Color.parseColor. A failure ends the loop through the catch.
                int colorId = TwUtils.addRInfo(getActivity(), "color", "eltator_forget_password");
                mSpan.setSpan(new ForegroundColorSpan(Color.parseColor(getActivity().getResources().getString(colorId))), indexAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSpan;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        // Views are found by resource name through TwUtils.addRInfo, so these names must exist in
        // the layout that getLayoutId names.
        mTextViewTitle = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        mTextViewContent = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        mButtonAccept = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_accept"));
        mButtonNoAccept = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_no_accept"));
        mButtonOK = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        mButtonAccept.setOnClickListener(this);
        mButtonNoAccept.setOnClickListener(this);
        // If the bean or any nested detail is null, the title and content keep their layout
        // defaults, and the accept and refuse buttons stay active.
        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
            mTextViewTitle.setText(mInitBeforeBean.getData().getUserOnceDetail().getGameTitle());
            String agreementContent;
            String agreement = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
            // Example: an update date of "X" expects the stored value "agreement_X". A match
            // switches to the second text with the OK button only. Any other value, including the
            // default "", keeps the first text with accept and refuse.
            if (!("agreement_" + mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate()).equals(agreement)) {
                agreementContent = mInitBeforeBean.getData().getUserOnceDetail().getGameText();
            } else {
                agreementContent = mInitBeforeBean.getData().getUserOnceDetail().getGameText2();
                mButtonOK.setVisibility(View.VISIBLE);
                mButtonOK.setOnClickListener(this);
                mButtonAccept.setVisibility(View.GONE);
                mButtonNoAccept.setVisibility(View.GONE);
            }
            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = mInitBeforeBean.getData().getUserOnceDetail().getKeyword();
            // With a null keyword list the content is shown without links. The movement method is
            // what makes ClickableSpan respond to taps.
            if (keyword != null) {
                mTextViewContent.setText(getSpannableString(agreementContent, keyword));
                mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mTextViewContent.setText(agreementContent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Accept and refuse notify the listener, if one is set, and then dismiss. OK dismisses
        // without any callback.
        if (v == mButtonAccept) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onAgreementAccept();
            }
            dismiss();
        } else if (v == mButtonNoAccept) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onAgreementRefused();
            }
            dismiss();
        } else if (v == mButtonOK) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Landscape sizes the window from the screen height. A height of 1080 gives a width of
        // 1296 and a height of 864.
        if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
            int width = (int) (mDisplayMetrics.heightPixels * 1.2);
            int height = (int) (mDisplayMetrics.heightPixels * 0.8);
            getDialog().getWindow().setLayout(width, height);
        } else {
            // Portrait uses the fixed tw_dp_300 width with a height that wraps the content.
            int widthId = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
            int width = (int) getActivity().getResources().getDimension(widthId); // 更改宽度，高度自适应
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected AbsViewModel provide() {
        // This dialog has no view model.
        return null;
    }

    /**
     * Must be called before the view is created. A later call does not refresh views that are
     * already built.
     */
    public void setInitBeforeBean(InitBeforeBean initBeforeBean) {
        mInitBeforeBean = initBeforeBean;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onAgreementAccept();

        void onAgreementRefused();
    }

}
