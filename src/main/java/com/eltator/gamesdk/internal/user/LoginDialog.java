/*
 * Hosts the SDK's login flow inside a dialog fragment, swapping one screen at a time into a single
 * container and tracking the screens on a ViewStack. initView reads the init config saved under
 * INITLOGINDATA and starts account filtering through the view model. filterAccountSuccess then
 * builds the saved-account list and picks the first screen: account, phone, fast or one-tap login.
 * LoginEvents posted on EventBus reach onEventMainThread, and changeView turns each event code
 * into a screen change, a back step or a dismiss. The stack is created in initView and set to null
 * in onDestroyView, so the screen methods rely on running between those two calls.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.model.login.LoginDialogViewModel;
import com.eltator.gamesdk.internal.user.stack.ViewStack;
import com.eltator.gamesdk.internal.user.stack.ViewStackWrap;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.internal.user.view.login.WeChatLoginView;
import com.eltator.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TittleBarUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends AbsDialogFragmentViewController<LoginDialogViewModel> implements View.OnClickListener {
    private final String CDEOLOGIN = "手机登录";
    private ProgressBar mProgressBarLoading;
    private RelativeLayout mRelativeLayoutLoginView;
    protected LinearLayout mBaseChildView;
    private ImageView mBack;
    private ImageView mImageViewRightMenuButton;
    private String mServiceUrl;
    /**
     * Hides the registration entry and is passed to PhoneLoginView; set when the config's
     * regHidden is 1 or when mOnlyAccountLogin is non-zero.
     */
    private boolean regHidden = false;
    //region 流程控制部分
    protected int mOnlyAccountLogin = 0;//登录方式限制
    /**
     * True only when the config turns one-tap on and the manifest meta-data has a non-empty
     * ELTATOR_ONELOGIN_APPID; phoneLoginSelector also checks the device type.
     */
    private boolean mIsOneLogin = false;// 是否显示一键登录
    private int mShowType = -1;//登录界面显示类型
    /**
     * Rebuilt in filterAccountSuccess and handed to new account and fast login screens; when it is
     * non-empty, the fast screen comes first and showView skips its re-push.
     */
    protected List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<>();
    public TittleBarUtils tittleBarUtils;
    /**
     * Created with 15 in initView and set to null in onDestroyView.
     */
    ViewStack viewStack;
    private String logindata;
    //endregion
    private void filterCurrentPackageAccount() {
        List<LoginInfo> reList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < reList.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("uname", reList.get(i).getU());
                jo.put("pwd", "");
                ja.put(jo);
            }
            viewModel.filterAccountList(ja.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh params object per call: full container width, height wrapping the screen.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void initAgreement(Activity context) {
    }


    /**
     * Redraws an element that is already on the stack (used by back) and normally pushes nothing.
     * When a phone or one-tap screen appears while len() is 0 and there are no saved accounts, the
     * index is reset to -1 and the view is pushed again as a new element. The menu button is shown
     * only for the account, phone and WeChat screens; changeView may override this afterwards.
     */
    private void showView(View v, String className) {

        tittleBarUtils.imageEnable(true).tittleEnable(false);
        mBaseChildView.removeAllViews();//LinearLayout mBaseChildView
        if ((v instanceof PhoneLoginView || v instanceof PhoneOnceLoginView) && viewStack.len() == 0) {
            //手机登录或一键登录作为首个界面且无历史账号时，重新压入返回栈
            if (mCurrentGameLoginInfoList == null || mCurrentGameLoginInfoList.size() == 0) {
                if (viewStack.len() > -1) {
                    viewStack.resetIndex(-1);
                    String clazzName = v.getClass().getSimpleName();
                    ViewStack.Element toPushElement = new ViewStack.Element<>(clazzName, v);
                    toPushElement.setName(v.getClass().getSimpleName());
                    viewStack.push(toPushElement);
                }
            }
        }
        mBaseChildView.addView(v, getChildViewParams());
        if (className.equals(AccountLoginView.class.getSimpleName()) ||
                className.equals(PhoneLoginView.class.getSimpleName()) || className.equals(WeChatLoginView.class.getSimpleName())) {
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);
        } else {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reuses a screen that is already on the stack: findIndex looks it up by simple class name,
     * the stack index moves to that position, and the element there is popped and returned so the
     * caller can push it again through addView. Returns null when findIndex gives -1, and the
     * caller then builds a new view.
     */
    private ViewStack.Element<FrameLayout> tryMultiplex(ViewStack stack, String clazzName) {
        int index = ViewStackWrap.findIndex(stack, clazzName);
        if (index != -1) {
            stack.resetIndex(index);
            return stack.pop();
        }
        return null;
    }

    /**
     * Every forward screen change passes through here: it replaces the container's content, pushes
     * an element keyed by the view's simple class name, and enables the back arrow when len() is
     * above 0. It does not touch the menu button.
     */
    public void addView(View v) {
        mBaseChildView.removeAllViews();
        mBaseChildView.addView(v, 0, getChildViewParams());
        String clazzName = v.getClass().getSimpleName();
        ViewStack.Element toPushElement = new ViewStack.Element<>(clazzName, v);
        toPushElement.setName(v.getClass().getSimpleName());
        viewStack.push(toPushElement);
        tittleBarUtils.backEnable(viewStack.len() > 0);
    }

    /**
     * Pops the current screen and, if anything remains, redraws the new top through showView,
     * which does not push it again. When the pop empties the stack, the container is left as it
     * is. Guarded by lock.
     */
    public void back() {
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                viewStack.pop();
                if (!viewStack.isEmpty()) {
                    ViewStack.Element<FrameLayout> hoistElement = viewStack.peek();
                    showView(hoistElement.getT(), hoistElement.getName());
                    if (viewStack.len() <= 0) {
                        tittleBarUtils.backEnable(false);
                    }
                }
            }
        }

    }

    /**
     * Dispatches on the event code; msg carries the screen's input, such as the phone number for
     * the code screen or the account for the reset screens.
     */
    protected void changeView(LoginEvent event) {
        TwLogUtils.i(event.getMsg() + "," + event.getCode());
        if (event.getCode() == Contract.TYPE_DISMISS) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showPhoneLoginView();
        } else if (event.getCode() == Contract.TYPE_PHONE) {
            phoneLoginSelector();
        } else if (event.getCode() == Contract.TYPE_PHONE_CODE) {
            // Set before the screen is added because addView leaves the title bar as it is; a
            // later back goes through showView, which hides the title again.
            tittleBarUtils.imageEnable(false).tittleEnable(true).tittle("请填写手机短信验证码");
            showPhoneCodeView(event.getMsg());
        } else if (event.getCode() == Contract.TYPE_ACCOUNT) {
            showAccountLoginView();
        } else if (event.getCode() == Contract.TYPE_REGISTER) {
            showRegisterQuickView();
        } else if (event.getCode() == Contract.TYPE_WECHAT) {
            showWeChatLogin();
        } else if (event.getCode() == Contract.TYPE_PASSWORD_RESET_ACCOUNT_VERIFY) {
            showResetPwdAccountVerifyView(event.getMsg());
        } else if (event.getCode() == Contract.TYPE_PASSWORD_RESET_PHONE_VERIFY) {
            try {
                // msg must be JSON with "account" and "phone"; optString gives an empty string for
                // a missing key, and malformed JSON is only logged, with no screen change.
                JSONObject obj = new JSONObject(event.getMsg());
                showResetPwdPhoneVerifyView(obj.optString("account"), obj.optString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getCode() == Contract.TYPE_PASSWORD_RESET) {
            // Cleared first because showResetPwdView returns early on an empty account; an empty
            // msg therefore leaves the container blank.
            mBaseChildView.removeAllViews();
            showResetPwdView(event.getMsg());
        } else if (event.getCode() == Contract.TYPE_BACK) {
            back();
        } else if (event.getCode() == Contract.TYPE_FORGET_PASSWORD_SERVICE) {
            showResetPasswordServiceTipView();
        } else if (event.getCode() == Contract.TYPE_CLEAR_STACK_TO_REOPEN) {
            // The stack index is reset before the selector runs, so its findIndex check for the
            // one-tap screen runs against the reset stack.
            viewStack.resetIndex(-1);
            phoneLoginSelector();
        } else {
            TwLogUtils.i(event.getMsg() + "," + event.getCode());
        }
        // This runs after the branch above, so it overrides the menu visibility that showView or
        // showPhoneLoginView just set. For every code other than TYPE_PHONE, TYPE_ACCOUNT and TYPE_WECHAT,
        // including TYPE_BACK, the service button ends up hidden.
        if (event.getCode() == Contract.TYPE_ACCOUNT || event.getCode() == Contract.TYPE_PHONE || event.getCode() == Contract.TYPE_WECHAT) {
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);
        } else {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        }
    }


    /**
     * Scales by screen density and adds 0.5 so the int cast rounds: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss does not throw when the host activity has already saved its
        // state.
        this.dismissAllowingStateLoss();
    }

    /**
     * Replaces the spinner with the login area and rebuilds the account list. Entries from the
     * app's internal store are added newest-index first and skipped when contains already finds
     * them. Entries from the SD card are then added only if they are not already present, appear
     * in the filtered response, and have a non-empty getP(). A null response keeps only the
     * internal entries.
     */
    public void filterAccountSuccess(List<LoginInfo> accountListResponse) {
        mProgressBarLoading.setVisibility(View.GONE);
        mRelativeLayoutLoginView.setVisibility(View.VISIBLE);
        mCurrentGameLoginInfoList = new ArrayList<>();
        List<LoginInfo> dbList = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = dbList.size() - 1; i > -1; i--) {
            if (!mCurrentGameLoginInfoList.contains(dbList.get(i))) {
                mCurrentGameLoginInfoList.add(dbList.get(i));
            }
        }
        if (accountListResponse != null) {
            List<LoginInfo> reList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = reList.size() - 1; i > -1; i--) {
                if (!mCurrentGameLoginInfoList.contains(reList.get(i)) && accountListResponse.contains(reList.get(i))) {
                    if (!TextUtils.isEmpty(reList.get(i).getP())) {
                        mCurrentGameLoginInfoList.add(reList.get(i));
                    }
                }
            }
        }

        // Example: mOnlyAccountLogin 0 with an empty list ends in phoneLoginSelector, and 0 with
        // two accounts shows the fast screen.
        if (mOnlyAccountLogin == 1) {
            showAccountLoginView();
        } else if (mOnlyAccountLogin == 2) {
            showPhoneLoginView();
        } else {
            if (mCurrentGameLoginInfoList.size() > 0) {
                showFastLoginView();
            } else {
                phoneLoginSelector();
            }
        }


    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    @Override
    public void initView(View rootView) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
                // The animation style is looked up by name at runtime and applied only when a
                // positive id comes back.
                int animID = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                if (animID > 0) {//设置弹窗动画
                    getDialog().getWindow().getAttributes().windowAnimations = animID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered before the views exist, so events are matched to this dialog from here until
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        mRelativeLayoutLoginView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        mProgressBarLoading = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        tittleBarUtils = new TittleBarUtils(rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        mBaseChildView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));//用来切换注册登录界面
        mBack = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        mImageViewRightMenuButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_meun"));
        mBack.setOnClickListener(this);
        mImageViewRightMenuButton.setOnClickListener(this);
        mImageViewRightMenuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));
        // Must exist before filterCurrentPackageAccount, because the screen chosen after filtering
        // is pushed onto it.
        viewStack = new ViewStack(15);
        logindata = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(logindata)) {
                InitBean initBean = JsonUtils.fromJson(logindata, InitBean.class);
                if (initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    //注册信息展示 0 =  展示  1= 不展示
                    regHidden = true;
                }
                if (initBean != null && initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1 &&
                        TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                    //一键登录信息展示 0 = 关 1=开
                    mIsOneLogin = true;
                }
                //登录方式限制 1=账号登录 2=手机登录，非0时隐藏注册
                mOnlyAccountLogin = initBean.getData().getUiConfig().getOnlyAccountPwdLogin();
                // Any login-mode restriction hides registration, whatever regHidden the config
                // gives.
                if (mOnlyAccountLogin != 0) {
                    regHidden = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TwLogUtils.w("xieyi = " + BaseService.XIEYIHTML);

        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            //元数据开启时默认勾选自动登录
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Only starts the filtering; the first screen is chosen later in filterAccountSuccess.
        filterCurrentPackageAccount();
        try {
            // Parsed again to get the customer service URL; it stays null when the data is missing
            // or fails to parse.
            String json = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = " + json);
            InitBean bean = JsonUtils.fromJson(json, InitBean.class);
            if (bean != null) {
                mServiceUrl = bean.getData().getCustomer().getOnkf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The back arrow steps back one screen; the menu button opens TwCommonWebActivity with
     * mServiceUrl as the "url" extra.
     */
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            back();
        } else if (v == mImageViewRightMenuButton) {
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", mServiceUrl);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Clears the one-login listener so the anonymous listener installed by phoneLoginSelector,
     * which calls back into this dialog, is released, then stops event delivery and drops the
     * stack.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        EventBus.getDefault().unregister(this);
        viewStack = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so changeView
     * always touches views on the UI thread.
     */
    public void onEventMainThread(LoginEvent event) {
        changeView(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Guards back() only.
     */
    final Object lock = new Object();

    /**
     * One-tap login is tried only when it is enabled and the runtime is an actual phone or
     * unknown; everything else goes straight to the phone screen. If the one-tap screen is already
     * on the stack, the phone screen is shown instead, so it is not pushed twice. The listener is
     * installed before preGetToken so the result is not missed. Success shows the one-tap screen,
     * failure falls back to the phone screen, and both close the loading dialog.
     */
    public void phoneLoginSelector() {
        if (mIsOneLogin == true && ( TwBaseInfo.gRuntimeEnvironment.equals(TwBaseInfo.DeviceType.actual_phone) || TwBaseInfo.gRuntimeEnvironment.equals(TwBaseInfo.DeviceType.unknown))) {
            // 一键登录
            if (ViewStackWrap.findIndex(viewStack, PhoneOnceLoginView.class.getSimpleName()) == -1) {
                // 一键登录页不在返回栈中
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new TwOneLoginListenerImpl() {
                    @Override
                    public void onPreGetTokenFail(int code, String msg) {
                        super.onPreGetTokenFail(code, msg);
                        showPhoneLoginView();
                        TwLoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    public void onPreGetTokenSuccess(String data, boolean isCachedData) {
                        super.onPreGetTokenSuccess(data, isCachedData);
                        showOneLoginView();
                        TwLoadingDialog.cancelDialogForLoading();
                    }
                });
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    //上次预取号成功
                    showOneLoginView();
                } else {
                    //上次预取号失败，触发重新预取号
                    TwLoadingDialog.showDialogForLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();//开启新的预取号，结果回调到上面的监听
                }
            } else {
                showPhoneLoginView();
            }
        } else {
            showPhoneLoginView();
        }
    }

    @Override
    protected LoginDialogViewModel provide() {
        return new LoginDialogViewModel(this);
    }

    public void setShowType(int type) {
        this.mShowType = type;
    }

    public void showAccountLoginView() {
        // Reports interval point "95", reuses a stacked account screen when there is one, and
        // registers report "30" before the view is added.
        LogReportUtils.getDefault().onIntervalReport("95");
       ViewStack.Element<FrameLayout> top = tryMultiplex(viewStack, AccountLoginView.class.getSimpleName());
        AccountLoginView accountLoginView = null;
        if (top != null) {
            accountLoginView = (AccountLoginView)top.getT();
        } else {
            accountLoginView = new AccountLoginView(mContext, mCurrentGameLoginInfoList);
        }
        addViewInflateFinishReport(accountLoginView, new String[]{"30"});
        addView(accountLoginView);
    }

    public void showFastLoginView() {
        // Always builds a new instance with the current account list.
        addView(new FastLoginView(mContext, mCurrentGameLoginInfoList));
    }

    public void showOneLoginView() {
        // The flag is false only while len() is -1 or lower, as it is for a first screen on a
        // reset stack; otherwise it is true.
        addView(new PhoneOnceLoginView(mContext,viewStack.len() <= -1 ? false: true));
    }


    public void showPhoneCodeView(String mPhone) {
        addView(new PhoneLoginCodeView(mContext, mPhone));
    }

    public void showPhoneLoginView() {
        // Reports "70" and reuses a stacked phone screen. The menu button is shown here because
        // addView leaves it alone.
        LogReportUtils.getDefault().onIntervalReport("70");
        ViewStack.Element<FrameLayout> top = tryMultiplex(viewStack, PhoneLoginView.class.getSimpleName());
        PhoneLoginView phoneLoginView = null;
        if (top != null) {
            phoneLoginView = (PhoneLoginView)top.getT();
        } else {
            phoneLoginView = new PhoneLoginView(mContext, mOnlyAccountLogin, regHidden);
        }
        mImageViewRightMenuButton.setVisibility(View.VISIBLE);//显示客服按钮
        addView(phoneLoginView);


    }

    public void showRegisterQuickView() {
        // Always builds a new instance; report "20" is registered before it is added.
        RegisterView registerView = new RegisterView(mContext);
        addViewInflateFinishReport(registerView, new String[]{"20"});
        addView(registerView);
    }

    /**
     * Switches the title bar to close-button mode with a title and no back arrow, which overrides
     * the backEnable call inside addView. The close listener restores the normal bar, then back()
     * pops this tip and redraws the previous screen.
     */
    public void showResetPasswordServiceTipView() {
        ForgetPasswordServiceTipsView serviceTipsView = new ForgetPasswordServiceTipsView(mContext);
        addView(serviceTipsView);
        tittleBarUtils
                .closeEnable(true)
                .backEnable(false)
                .imageEnable(false)
                .tittleEnable(true)
                .tittle("温馨提示")
                .closeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tittleBarUtils
                                .closeEnable(false)
                                .backEnable(true)
                                .imageEnable(true)
                                .tittleEnable(false);
                        back();
                    }
                });
    }

    public void showResetPwdAccountVerifyView(String mAccount) {
        ResetPasswordAccountVerifyView accountVerifyView = new ResetPasswordAccountVerifyView(mContext, mAccount);
        addView(accountVerifyView);

    }

    public void showResetPwdPhoneVerifyView(final String mAccount, final String mPhone) {
        ResetPasswordPhoneVerifyView phoneVerifyView = new ResetPasswordPhoneVerifyView(mContext, mAccount, mPhone);
        addView(phoneVerifyView);

    }

    public void showResetPwdView(final String mAccount) {
        // An empty account leaves the current screen and stack unchanged.
        if (TextUtils.isEmpty(mAccount)) {
            return;
        }
        ResetPasswordView pwdView = new ResetPasswordView(mContext, mAccount);
        addView(pwdView);

    }


    public void showWeChatLogin() {
        LogUtil.e("eltator", "showWeChatLogin");
        ViewStack.Element<FrameLayout> top = tryMultiplex(viewStack, WeChatLoginView.class.getSimpleName());
        WeChatLoginView weChatLoginView = null;
        if (top != null) {
            weChatLoginView = (WeChatLoginView)top.getT();
        } else {
            // Built from getActivity() rather than mContext, unlike the other screens.
            weChatLoginView = new WeChatLoginView(getActivity());
        }

        addView(weChatLoginView);
    }


}
