/*
 * Collects a real name and a verification number in a non-cancelable dialog, and holds a second
 * panel that shows a message with an exit button. initView builds both panels and then shows one
 * of them: an empty or absent "msg" argument shows the input panel, and a non-empty one shows the
 * message panel. The confirm button passes the two fields to AuthenticationViewModel.confirmInfo,
 * and onConfirmed takes the result, notifying the plugin listener, marking the session and posting
 * AntiOauthEvent. The help button opens the customer web page, or, with the XGame layout and a
 * stored gzh url, switches to a QR panel. The overridden show declines to display the dialog when
 * the stored init data's auth config skip flag is 1.
 */
package com.eltator.gamesdk.internal.user;

import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.internal.user.model.AuthenticationViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class AuthenticationDialog extends AbsDialogFragmentViewController<AuthenticationViewModel>
        implements View.OnClickListener {

    private Button exitBtn;
    private TextView exitAlterTv;
    private View authenticationExitLL;
    private View authenticationInfoLL;
    private EditText infoNameEv;
    private EditText infoVerificationNumber;
    private Button infoConfirmBtn;
    private Button infoForHelpBtn;
    private ImageView mImageViewClose;
    private ImageView mImageViewBack;

    private String mServiceOnline;
    private String mServiceKzhUrl;
    private String mServiceKzh;
    private String mServiceKzhTips;
    private View mLinearQrCustomer;
    private TextView mTextViewCustomerText;
    private ImageView mImageViewCustomerBack;
    private ImageView mImageViewCustomerQr;
    private Button mButtonCopyWx;

    /**
     * Binds the input panel and, for the XGame layout only, the QR customer panel. A missing
     * "canClose" argument reads as false, which leaves the layout's default icon visibility.
     */
    private void initInfoView(View view) {
        mImageViewClose = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mImageViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        if (getArguments().getBoolean("canClose")) {
            mImageViewClose.setVisibility(View.VISIBLE);
            mImageViewBack.setVisibility(View.INVISIBLE);
        }
        authenticationInfoLL = view.findViewById(
                TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_info"));

        infoNameEv = view.findViewById(
                TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_name"));
        infoVerificationNumber = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "eltator_authentication_info_ev_verification_number"));

        infoConfirmBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "eltator_authentication_info_confirm"));
        infoConfirmBtn.setOnClickListener(this);

        infoForHelpBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "eltator_authentication_info_for_help"));
        infoForHelpBtn.setOnClickListener(this);

        // Customer fields come from the "INITLOGINDATA" JSON stored in preferences. When it is
        // empty or has no data, they stay null.
        String initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean bean = JsonUtils.fromJson(initData, InitBean.class);
            if (bean != null && bean.getData() != null) {
                mServiceOnline = bean.getData().getCustomer().getOnkf();
                mServiceKzhUrl = bean.getData().getCustomer().getGzh_url();
                mServiceKzh = bean.getData().getCustomer().getGzh();
                mServiceKzhTips = bean.getData().getCustomer().getFollow_tips();
            }
        }
        // The QR views exist only in the XGame layout chosen by getLayoutId, so without it these
        // fields stay null. onClick reaches mLinearQrCustomer only under the same check.
        if (TwConnectSDK.getInstance().isUseXGameSDK()) {
            mLinearQrCustomer = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_qr_customer"));
            mTextViewCustomerText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));
            mImageViewCustomerBack = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
            mImageViewCustomerQr = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
            mButtonCopyWx = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));
            mImageViewCustomerBack.setOnClickListener(this);
            mButtonCopyWx.setOnClickListener(this);
            // The QR image and tip text are set only for a non-empty gzh url, which is also the
            // condition under which help opens this panel.
            if (!TextUtils.isEmpty(mServiceKzhUrl)) {
                Glide.with(getActivity()).load(mServiceKzhUrl).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(mImageViewCustomerQr);
                mTextViewCustomerText.setText(mServiceKzhTips);
            }
        }

    }

    /**
     * Binds the message panel. Its exit button logs out through the plugin listener.
     */
    private void initRefuseView(View view) {
        authenticationExitLL = view.findViewById(
                TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_refuse"));
        exitBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "eltator_dialog_authentication_refuse_btn_exit"));
        exitBtn.setOnClickListener(this);
        exitAlterTv = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "eltator_dialog_authentication_refuse_tv_content"));
    }

    /**
     * Factory without a message: the input panel is shown, and the close icon follows the layout's
     * default.
     */
    public static AuthenticationDialog newInstance() {
        Bundle bundle = new Bundle();
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A non-empty msg is shown in the message panel instead of the input panel.
     */
    public static AuthenticationDialog newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * canClose true shows the close icon, which only dismisses, and hides the back icon, which
     * logs out.
     */
    public static AuthenticationDialog newInstance(String msg, boolean canClose) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("canClose", canClose);
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Keeps exactly one of the two panels visible.
     */
    private void show(boolean showInfo) {
        authenticationExitLL.setVisibility(showInfo ? View.GONE : View.VISIBLE);
        authenticationInfoLL.setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getLayoutId() {
        // The layout choice must match the XGame check in initInfoView, which looks up the QR
        // views by id.
        if (TwConnectSDK.getInstance().isUseXGameSDK()) {
            return "eltator_dialog_authentication_xgame";
        }
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        initInfoView(view);
        initRefuseView(view);
        // The back key and outside taps cannot dismiss the dialog, so it closes only through its
        // buttons, the icons, or onConfirmed.
        setCancelable(false);

        String msg = "";
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("msg")) {
            msg = bundle.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                exitAlterTv.setText(msg);
            }
        }
        // Example: newInstance("") leaves msg empty and shows the input panel. newInstance("x")
        // sets the text and shows the message panel.
        show(TextUtils.isEmpty(msg));
        LogReportUtils.getDefault().onIntervalReport("130");
    }

    @Override
    public void onClick(View v) {
        if (v == infoConfirmBtn) {
            // The check has no trimming, so fields containing only spaces pass through to
            // confirmInfo.
            if (TextUtils.isEmpty(infoNameEv.getText()) || TextUtils.isEmpty(infoVerificationNumber.getText())) {
                ToastUtils.toastShow(v.getContext(), "实名信息为空~");
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("360");
            viewModel.confirmInfo(infoNameEv.getText().toString(), infoVerificationNumber.getText().toString());
        } else if (v == infoForHelpBtn) {
            if (TwConnectSDK.getInstance().isUseXGameSDK() && !TextUtils.isEmpty(mServiceKzhUrl)) {
                // INVISIBLE hides the input panel but keeps its layout space while the QR panel is
                // shown. The customer back icon reverses this.
                authenticationInfoLL.setVisibility(View.INVISIBLE);
                mLinearQrCustomer.setVisibility(View.VISIBLE);
            } else {
                Intent web = new Intent(getActivity(), TwCommonWebActivity.class);
                web.putExtra("url", mServiceOnline);
                startActivity(web);
            }
        } else if (v == exitBtn) {
            // Exit reports onLogout to the plugin listener, the back icon calls sdkLogout, and the
            // close icon only dismisses.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == mImageViewClose) {
            dismiss();
        } else if (v == mImageViewBack) {
            TwConnectSDK.getInstance().sdkLogout(getActivity());
            dismiss();
        } else if (v == mImageViewCustomerBack) {
            mLinearQrCustomer.setVisibility(View.GONE);
            authenticationInfoLL.setVisibility(View.VISIBLE);
        } else if (v == mButtonCopyWx) {
            // Copies mServiceKzh to the clipboard under the label "gamesdk_gzh".
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("gamesdk_gzh", mServiceKzh);
            clipboard.setPrimaryClip(clip);
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        }
    }

    /**
     * Handles the confirm result. A non-empty errMsg shows a toast carrying the requestId and
     * leaves the dialog open for another try. With no session, or with the activity gone or
     * finishing, it only dismisses. Otherwise it reports the age, when data is present, sets the
     * session's fcm to "1", posts AntiOauthEvent(true), stores 1 under the uid plus "_FCM" (uid
     * "42" gives "42_FCM"), reports, and dismisses.
     */
    public void onConfirmed(FcmBean fcmBean, String errMsg, String requestId) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.toastShow(getActivity(), errMsg + "[requestId=" + requestId + "]");
            return;
        }
        if (TwBaseInfo.gSessionObj == null || getActivity() == null || getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (fcmBean.getData() != null) {
            SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, fcmBean.getData().getAge());
        }
        TwBaseInfo.gSessionObj.setFcm("1");

        EventBus.getDefault().post(new AntiOauthEvent(true));
        ToastUtils.toastShow(getActivity(), "认证成功");
        SPUtils.put(getActivity(), TwBaseInfo.gSessionObj.getUid() + "_FCM", 1);
        LogReportUtils.getDefault().onReport("SDK_HEARD", null);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogReportUtils.getDefault().onIntervalReport("135");
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A fixed size is used when both named dimensions resolve to positive values. If a lookup
        // throws, the exception is swallowed and the code falls through to the tw_dp_330 width
        // with a wrapping height.
        try {
            float width = getResources().getDimension(
                    TwUtils.addRInfo(getActivity(), "dimen", "eltator_authentication_dialog_width"));
            float height = getResources().getDimension(
                    TwUtils.addRInfo(getActivity(), "dimen", "eltator_authentication_dialog_height"));
            if (width > 0 && height > 0) {
                getDialog().getWindow().setLayout((int) width, (int) height);
                return;
            }
        } catch (Exception e) {
        }

        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        int widthId = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
        int width = (int) getActivity().getResources().getDimension(widthId); // 更改宽度，高度自适应
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected AuthenticationViewModel provide() {
        // The view model receives this dialog so that it can act on it.
        return new AuthenticationViewModel(this);
    }

    /**
     * Skips showing entirely when the stored auth config skip equals 1. If parsing throws, for
     * example on empty init data or a null nested object, the dialog is shown anyway.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            String initData = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "INITLOGINDATA", "");
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if(initBean != null && initBean.getData().getAuthConfig().getSkip() == 1){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.show(manager, tag);
    }

}
