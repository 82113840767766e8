/*
 * Shows a customer service card with a QR code image, a hint text and a button that copies the
 * follow-account name to the clipboard. All its data comes from the cached init JSON in shared
 * preferences, the same entry the password recovery dialog reads. Only the image is fetched over
 * the network.
 */
package com.eltator.gamesdk.xgame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class XGameWxGzhDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView mImageViewCustomerBack;
    private ImageView mImageViewCustomerQr;
    private TextView mTextViewCustomerText;
    private Button mButtonCopyWx;

    //服务器返回的在线客服链接
    private String mServiceOnline;
    //服务器返回的微信公众号二维码链接
    private String mServiceKzhUrl;
    //服务器返回的微信公众号
    private String mServiceKzh;
    //关注公众号的提示
    private String mServiceKzhTips;

    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_gzh_server";
    }

    @Override
    public void initView(View view) {
        // Views are found by resource name against the application context.
        mTextViewCustomerText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));
        mImageViewCustomerBack = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
        mImageViewCustomerQr = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
        mButtonCopyWx = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));

        mImageViewCustomerBack.setOnClickListener(this);
        mButtonCopyWx.setOnClickListener(this);

        //首先尝试从SP中获取
        String initJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        // If the cache is empty or has no data, every field stays null, and the image and hint
        // keep their layout defaults.
        if (!TextUtils.isEmpty(initJson)) {
            InitBean bean = JsonUtils.fromJson(initJson, InitBean.class);
            if (bean != null && bean.getData() != null) {
                mServiceOnline = bean.getData().getCustomer().getOnkf();
                mServiceKzhUrl = bean.getData().getCustomer().getGzh_url();
                mServiceKzh = bean.getData().getCustomer().getGzh();
                mServiceKzhTips = bean.getData().getCustomer().getFollow_tips();
            }
        }
        if (!TextUtils.isEmpty(mServiceKzhUrl)) {
            // The hint is only set together with the image. DiskCacheStrategy.SOURCE caches the
            // downloaded original image.
            Glide.with(getActivity()).load(mServiceKzhUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageViewCustomerQr);
            mTextViewCustomerText.setText(mServiceKzhTips);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mButtonCopyWx) {
            // Copies mServiceKzh as read in initView, then confirms with a toast.
            ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里
            clipboard.setPrimaryClip(ClipData.newPlainText("example_gzh",mServiceKzh));
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        }else if(v == mImageViewCustomerBack) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fixes the window width to the tw_dp_300 dimension with wrapped height. Unlike the
        // recovery dialog, it leaves outside-touch cancelling at its default.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dp_300 = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
            int width = (int) getActivity().getResources().getDimension(dp_300);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
