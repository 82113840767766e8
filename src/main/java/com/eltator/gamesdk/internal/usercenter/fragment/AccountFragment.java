/*
 * Builds the account page of a user center. It inflates its layout once and caches it, then shows
 * or hides rows based on session state, the cached init JSON and the SDK's pre-init config, and
 * asks the view model to load VIP data, which the public loadVipInfoSuccess and onRequestFail
 * methods display. Most clicks replace the parent container's content with another fragment and
 * push it on the back stack. The bind-phone and password rows first refresh login info through the
 * view model and only navigate inside its success callback. onResume can replay one row click
 * named by the "jump" argument, and the auto-login checkbox mirrors a shared-preference flag.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.AccountViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;

import java.util.List;

public class AccountFragment extends AbsFragmentController<AccountViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "AccountFragment";

    /**
     * Value of the "jump" argument that makes onResume click the bind-phone row once; the next
     * constant does the same for the account-delete row.
     */
    public static final String JUMP_EVENT_BIND_PHONE = "bind_phone";
    public static final String JUMP_EVENT_DELETE_ACCOUNT = "delete_account";
    /**
     * 账号升级
     */
    private RelativeLayout mRelativeLayoutAccountUpgrade;
    /**
     * 绑定手机号
     */
    private RelativeLayout mRelativeLayoutBindPhone;
    /**
     * 修改登录密码
     */
    private RelativeLayout mRelativeLayoutUpdatePassword;
    /**
     * 服务协议
     */
    private RelativeLayout mRelativeLayoutServerAgreement;
    /**
     * 个人信息
     */
    private RelativeLayout mRelativeLayoutPersonInfo;
    /**
     * 第三方共享信息
     */
    private RelativeLayout mRelativeLayoutThirdShareInfo;
    /**
     * 关闭浮标
     */
    private RelativeLayout mRelativeLayoutHideFloatView;
    /**
     * 账号注销
     */
    private RelativeLayout mRelativeLayoutAccountDelete;
    /**
     * 退出登录
     */
    private RelativeLayout mRelativeLayoutAccountLogout;
    private TextView mTextViewRechargeRecord;
    private TextView mTextViewScan;
    private TextView mTextViewCheckEquity;
    private CheckBox mCheckBoxAutoLogin;
    /**
     * Root view, inflated only on the first onCreateView and returned on later calls, so the view
     * lookups and listeners below are set up once for as long as this fragment instance lives,
     * including when it comes back from the back stack.
     */
    private View mView;
    private TextView mTextViewBindPhone;
    private TextView mTextViewIntegral;
    private TextView mTextViewCurrentVip;
    private ProgressBar mProgressBarVip;
    private TextView mTextViewNeedProgress;
    /**
     * Filled by initConfigView from the pre-init keyword list, like the next field; an empty value
     * hides its row, otherwise a click opens the URL in TwCommonWebActivity.
     */
    private String mPersonInfoUrl;
    private String mThirdShareInfoUrl;
    /**
     * Points-rule URL from the VIP response; it stays null until loadVipInfoSuccess gets data, and
     * while it is empty the rule icon only shows a toast.
     */
    private String mIntegralUrl;
    /**
     * Latest VIP response, passed whole to the VIP member page; it is still null if the equity
     * link is tapped before the load returns.
     */
    private VipInfoBean mVipInfoBean;
    private ImageView mImageViewIntegralRule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout",
                    "eltator_fragment_account"), container, false);
            mRelativeLayoutAccountUpgrade = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_account_upgrade"));
            mRelativeLayoutBindPhone = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_binding_phone"));
            mRelativeLayoutUpdatePassword = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_update_password"));
            mRelativeLayoutServerAgreement = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_server_agreement"));
            mRelativeLayoutPersonInfo = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_person_info"));
            mRelativeLayoutThirdShareInfo = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_third_share_info"));
            mRelativeLayoutHideFloatView = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_hide_float_view"));
            mRelativeLayoutAccountDelete = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_account_delete"));
            mRelativeLayoutAccountLogout = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_rl_account_logout"));
            mTextViewRechargeRecord = mView.findViewById(TwUtils.addRInfo(getActivity(), "id",
                    "eltator_tv_recharge_record"));
            mTextViewScan = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_scan"));
            mTextViewCheckEquity = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_check_equity"));
            mImageViewIntegralRule = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_integral_rule"));
            mCheckBoxAutoLogin = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_auto_login"));
            mTextViewBindPhone = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_bind_phone"));

            mTextViewIntegral = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_integral"));
            mTextViewCurrentVip = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"));
            mProgressBarVip = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"));
            mTextViewNeedProgress = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"));

            mRelativeLayoutAccountUpgrade.setOnClickListener(this);
            mRelativeLayoutBindPhone.setOnClickListener(this);
            mRelativeLayoutUpdatePassword.setOnClickListener(this);
            mRelativeLayoutServerAgreement.setOnClickListener(this);
            mRelativeLayoutPersonInfo.setOnClickListener(this);
            mRelativeLayoutThirdShareInfo.setOnClickListener(this);
            mRelativeLayoutHideFloatView.setOnClickListener(this);
            mRelativeLayoutAccountDelete.setOnClickListener(this);
            mRelativeLayoutAccountLogout.setOnClickListener(this);
            mTextViewCheckEquity.setOnClickListener(this);
            mTextViewRechargeRecord.setOnClickListener(this);
            mTextViewScan.setOnClickListener(this);
            mImageViewIntegralRule.setOnClickListener(this);
            mCheckBoxAutoLogin.setOnCheckedChangeListener(this);
        }

        // Runs on every view creation, not only the first, so the box follows the stored flag; the
        // listener is already attached, so a state change here writes the same value back.
        mCheckBoxAutoLogin.setChecked((Boolean) SPUtils.get(getActivity(), "isautologin", false));
        // The upgrade row is only ever hidden, when session info says the account is already
        // upgraded; otherwise it keeps its layout visibility.
        if (TwBaseInfo.gSessionObj.getInfoBean() != null
                && TwBaseInfo.gSessionObj.getInfoBean().getData() != null){
            if (TwBaseInfo.gSessionObj.getInfoBean().getData().isUpgrade()){
                mRelativeLayoutAccountUpgrade.setVisibility(View.GONE);
            }
        }
        initConfigView();
        // Issued on every onCreateView, including returns from the back stack, so the VIP figures
        // are requested again each time the view is shown.
        viewModel.loadVipInfo();
        addViewInflateFinishReport(mView, new String[]{"200"});

        return mView;
    }

    /**
     * Reads three sources in order: the session bind flag, the init response cached as JSON under
     * "INITLOGINDATA", and the pre-init bean held by TwConnectSDK. One try block wraps everything,
     * so an exception at any step is printed and the remaining steps are skipped, leaving those
     * rows as the layout defines them.
     */
    private void initConfigView() {
        try {
            // Bind flag 1 labels the row for changing the bound phone; any other value labels it
            // for binding one.
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                mTextViewBindPhone.setText("换绑手机");
            } else {
                mTextViewBindPhone.setText("绑定手机");
            }

            // An empty cached string skips both switches below, leaving the scan and
            // recharge-record views at their layout visibility.
            String data = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(data)) {
                InitBean initBean = JsonUtils.fromJson(data, InitBean.class);
                if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
                    // The scan entry is only ever made visible, so it keeps its layout visibility
                    // for any switch value other than 1.
                    if (initBean.getData().getUiConfig().getScanSwitch() == 1) {
                        mTextViewScan.setVisibility(View.VISIBLE);
                    }

                    // Only 0 hides the recharge record; every other value shows it.
                    if (initBean.getData().getUiConfig().getRechargeRecordDisplaySwitch() == 0) {
                        mTextViewRechargeRecord.setVisibility(View.GONE);
                    } else {
                        mTextViewRechargeRecord.setVisibility(View.VISIBLE);
                    }
                }
            }
            InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
            if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getLogoutDetail() != null) {
                // Like the scan switch, the delete row is only shown here, when the switch is
                // exactly 1.
                if (initBeforeBean.getData().getLogoutDetail().getWinSwitch() == 1) {
                    mRelativeLayoutAccountDelete.setVisibility(View.VISIBLE);
                }
            }
            if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null) {
                List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords = initBeforeBean.getData().getUserOnceDetail().getKeyword();
                // Every keyword is checked and a later match overwrites an earlier one. A name
                // with "个人信息" but no "共享" counts as personal info. "个人信息共享" contains "信息共享", so it
                // is taken only as the third-party sharing URL. A keyword without a name is skipped.
                for (int i = 0; keywords != null && i < keywords.size(); i++) {
                    if (keywords.get(i).getName() == null) {
                        continue;
                    }
                    if (keywords.get(i).getName().contains("个人信息") && !keywords.get(i).getName().contains("共享")) {
                        mPersonInfoUrl = keywords.get(i).getUrl();
                    }

                    if (keywords.get(i).getName().contains("第三方共享") || keywords.get(i).getName().contains("信息共享")) {
                        mThirdShareInfoUrl = keywords.get(i).getUrl();
                    }
                }
            }

            // Checked after the loop, so a row is hidden when no keyword matched or the matched
            // URL was empty or null.
            if (TextUtils.isEmpty(mPersonInfoUrl)){
                mRelativeLayoutPersonInfo.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mThirdShareInfoUrl)){
                mRelativeLayoutThirdShareInfo.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands the scan to ZxingManager's singleton; the success listener has an empty body, so this
     * page does not react to a scan login.
     */
    private void scanQrCode() {
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onQRLoginSuccess() {

            }
        });
    }

    /**
     * Stores the response before the null-data check, so the equity page gets it even when data is
     * null. In that case the labels and mIntegralUrl keep their previous values.
     */
    public void loadVipInfoSuccess(VipInfoBean vipInfoBean){
        mVipInfoBean = vipInfoBean;
        if (vipInfoBean.getData() == null){
            return;
        }
        mIntegralUrl = vipInfoBean.getData().getPointsDesc();
        // The "" prefix makes a String, so the CharSequence overload of setText is used rather
        // than the int resource-id overload.
        mTextViewIntegral.setText("" + vipInfoBean.getData().getPoints());

        mTextViewCurrentVip.setText("当前等级" + vipInfoBean.getData().getVipName());
        // The bar value is scaled by 100 and truncated, e.g. 0.456 becomes progress 45.
        mProgressBarVip.setProgress((int)(vipInfoBean.getData().getBar() * 100));
        mTextViewNeedProgress.setText("还差" + vipInfoBean.getData().getVipUpNeed() + "成长值可升级到" + vipInfoBean.getData().getVipNextLevel());
    }

    @Override
    protected AccountViewModel provide() {
        // Gives the view model a reference to this fragment.
        return new AccountViewModel(this);
    }

    /**
     * 注销退出
     */
    public void logout() {
        // Only forwards the event to the plugin's result listener; this method changes no session
        // or preference data.
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    @Override
    public void onClick(View v) {
        // The parent of this fragment's view is the container every navigation below replaces. It
        // is read once per click so the update callbacks can use its id later.
        final ViewGroup group = (ViewGroup) getView().getParent();
        if (v == mRelativeLayoutAccountUpgrade) {
            LogReportUtils.getDefault().onIntervalReport("210");
            // Upgrading needs a bound phone. Without one, a toast and a report come first and the
            // bind-phone page opens instead of the upgrade page.
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                getFragmentManager().beginTransaction().replace(group.getId(), new AccountUpgradeFragment())
                        .addToBackStack("AccountUpgradeFragment")
                        .commitAllowingStateLoss();
            } else {
                ToastUtils.toastShow(getActivity(), "请先绑定手机再进行账号升级");
                LogReportUtils.getDefault().onIntervalReport("220");
                getFragmentManager().beginTransaction().replace(group.getId(), new BindPhoneFragment())
                        .addToBackStack("BindPhoneFragment")
                        .commitAllowingStateLoss();
            }


        } else if (v == mRelativeLayoutBindPhone) {
            // Login info is refreshed before the bind flag is read, so the callback chooses the
            // rebind or bind page from the updated session. Navigation happens only in
            // onUpdateSuccess.
            viewModel.updateLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid(), new OnUpdateUserInfoListener() {
                @Override
                public void onUpdateSuccess() {
                    if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                        LogReportUtils.getDefault().onIntervalReport("830");
                        getFragmentManager().beginTransaction().replace(group.getId(), new ReplaceBindPhoneFragment())
                                .addToBackStack("ReplaceBindPhoneFragment")
                                .commitAllowingStateLoss();
                    } else {
                        LogReportUtils.getDefault().onIntervalReport("300");
                        getFragmentManager().beginTransaction().replace(group.getId(), new BindPhoneFragment())
                                .addToBackStack("BindPhoneFragment")
                                .commitAllowingStateLoss();
                    }
                }
            });

        } else if (v == mRelativeLayoutUpdatePassword) {
            LogReportUtils.getDefault().onIntervalReport("260");
            // Same refresh-then-navigate order as the bind-phone row, but the password page opens
            // whatever the bind flag is.
            viewModel.updateLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid(), new OnUpdateUserInfoListener() {
                @Override
                public void onUpdateSuccess() {
                    getFragmentManager().beginTransaction().replace(group.getId(), new ModifyPasswordFragment())
                            .addToBackStack("ModifyPasswordFragment")
                            .commitAllowingStateLoss();
                }
            });


        } else if (v == mRelativeLayoutServerAgreement) {
            getFragmentManager().beginTransaction().replace(group.getId(), new AgreementFragment())
                    .addToBackStack("AgreementFragment")
                    .commitAllowingStateLoss();

        } else if (v == mRelativeLayoutPersonInfo) {
            // The URL is non-empty whenever this row is visible, because initConfigView hides the
            // row otherwise; the next branch relies on the same rule for the sharing URL.
            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", mPersonInfoUrl));
        } else if (v == mRelativeLayoutThirdShareInfo) {
            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", mThirdShareInfoUrl));
        } else if (v == mRelativeLayoutHideFloatView) {
            getFragmentManager().beginTransaction().replace(group.getId(), new HiddenFloatFragment())
                    .addToBackStack("HiddenFloatFragment")
                    .commitAllowingStateLoss();

        } else if (v == mRelativeLayoutAccountDelete) {
            LogReportUtils.getDefault().onIntervalReport("370");
            getFragmentManager().beginTransaction().replace(group.getId(), new DeleteAccountFragment())
                    .addToBackStack("DeleteAccountFragment")
                    .commitAllowingStateLoss();

        } else if (v == mRelativeLayoutAccountLogout) {
            LogReportUtils.getDefault().onIntervalReport("625");
            logout();
        } else if (v == mTextViewRechargeRecord) {
            LogReportUtils.getDefault().onIntervalReport("170");
            //充值记录
            getFragmentManager().beginTransaction().replace(group.getId(), new RechargeRecordFragment())
                    .addToBackStack("RechargeRecordFragment")
                    .commitAllowingStateLoss();
        } else if (v == mTextViewCheckEquity) {
            //查看权益
            VipMemberFragment fragment = new VipMemberFragment();
            Bundle bundle = new Bundle();
            // The bean may be null here if the VIP load has not finished.
            bundle.putSerializable("VipInfoBean", mVipInfoBean);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(group.getId(), fragment)
                    .addToBackStack("VipMemberFragment")
                    .commitAllowingStateLoss();
        }  else if (v == mTextViewScan) {
            //扫一扫
            scanQrCode();
        } else if (v == mImageViewIntegralRule) {
            //查看积分规则
            if (!TextUtils.isEmpty(mIntegralUrl)){
                ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                // Sent with a fixed title to the child web page; this branch runs only when the
                // rule URL is non-empty.
                bundle.putString("url", mIntegralUrl);
                bundle.putString("title", "积分规则");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(group.getId(), fragment)
                        .addToBackStack("ChildPageWebViewFragment")
                        .commitAllowingStateLoss();
                LogReportUtils.getDefault().onIntervalReport("890");
            }else {
                ToastUtils.toastShow(getActivity(), "积分规则链接没配置");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null){
            // callOnClick runs onClick directly, so a bind-phone jump also goes through the
            // login-info refresh before it navigates.
            String event = getArguments().getString("jump");
            if (JUMP_EVENT_BIND_PHONE.equals(event)){
                mRelativeLayoutBindPhone.callOnClick();
            }else if (JUMP_EVENT_DELETE_ACCOUNT.equals(event)){
                mRelativeLayoutAccountDelete.callOnClick();
            }
            // Clearing the bundle makes getString return null on later resumes, e.g. after coming
            // back from the page the jump opened, so the jump is not repeated.
            getArguments().clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("account", "onDestroyView");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Same key that onCreateView reads, so the choice carries over to the next time the
            // view is created.
            SPUtils.put(getActivity(), "isautologin", true);
        } else {
            SPUtils.put(getActivity(), "isautologin", false);
        }
    }

    /**
     * Implemented inline by the bind-phone and password clicks; each one navigates inside
     * onUpdateSuccess.
     */
    public interface OnUpdateUserInfoListener {
        void onUpdateSuccess();
    }

    public void onRequestFail(int code, String msg, String requestId) {
        // Puts code, message and request id in one toast, e.g. code 500, msg "x", id "abc" gives
        // "错误码：500  x[requestId=abc]".
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg + "[requestId=" + requestId + "]");
    }
}
