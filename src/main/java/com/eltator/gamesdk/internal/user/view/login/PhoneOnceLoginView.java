/*
 * Shows the one-key phone login screen and drives its flow. Each time the view becomes visible, it
 * reads the cached init config, registers a listener on TwOneLoginManager's helper and requests a
 * token. The listener shrinks the "logindialog" fragment while the authorization screen is open,
 * and restores it when the user picks an action or a token arrives. A token goes to
 * PhoneOneLoginViewModel through submitLogin, and the result lands in onLoginSuccess or
 * onLoginFailed. Other login choices are forwarded as LoginEvent posts on EventBus.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.model.login.PhoneOneLoginViewModel;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.lang.ref.WeakReference;

public class PhoneOnceLoginView extends FrameLayout {

    private FragmentManager fragmentManager;
    private  WeakReference<Activity> activityRef;
    private PhoneOneLoginViewModel presenter;

    /**
     * Full window size of the login dialog, recorded by the first shrinkDialog call. Both stay
     * zero until then, and animateDialog scales these values.
     */
    private int dialogWidth;
    private int dialogHeight;

    private boolean regHidden = false;//是否隐藏注册
    private boolean authFlag = false;
    private boolean pendingFlag = false;


    /**
     * Keeps the activity only through a weak reference and takes its FragmentManager to find the
     * login dialog later. The layout is inflated into this view before the presenter is built with
     * it.
     */
    public PhoneOnceLoginView(@NonNull Activity context,boolean authFlag) {
        super(context);
        this.authFlag = authFlag;
        activityRef = new WeakReference(context);;
        fragmentManager = activityRef.get().getFragmentManager();
        FrameLayout.inflate(context, TwUtils.addRInfo("layout","eltator_view_phone_one_login"), this);
        presenter = new PhoneOneLoginViewModel(this);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
        if (isVisible) {
            startOneKeyLogin();
        }
    }

    /**
     * Grows the login dialog from 70% back to full size. Only shrinkDialog records that size, so
     * this restores the original size only after a shrink has run.
     */
    public void reset() {
        BaseDialogFragment dialogFragment = (BaseDialogFragment)fragmentManager.findFragmentByTag("logindialog");
        if(dialogFragment != null)
            animateDialog(dialogFragment, ValueAnimator.ofFloat(.7f, 1f));
    }

    private void startOneKeyLogin() {
        //获取初始化信息
        try {
            // A missing or unparsable config, or any exception in the chained getters, is caught
            // below and leaves regHidden as it was.
            String configInfo = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(configInfo)) {
                InitBean initBean = JsonUtils.fromJson(configInfo, InitBean.class);
                if (initBean != null) {
                    // regHidden is only ever set to true, never back to false, so once a config
                    // hides registration it stays hidden for this view.
                    if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                        regHidden = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //一键登录
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onPreGetTokenSuccess(String operatorType, boolean requestTokenAuto) {
                LogUtil.e("预取号成功 = " + operatorType + " 是否需要拉起授权 = " + requestTokenAuto);
                // When the helper asks for it, a second token request is made with the same
                // agreement page and flags, read through the static accessors.
                if (requestTokenAuto)
                    TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML, isRegHidden(PhoneOnceLoginView.this),isAuthFlag(PhoneOnceLoginView.this));
            }

            @Override
            public void onPreGetTokenFail(int operatorType, String reason) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onRequestTokenFail(int reason, String error) {
                super.onRequestTokenFail(reason, error);
                LogReportUtils.getDefault().onIntervalReport("740");
            }

            @Override
            public void onRequestTokenSuccess(String operatorType, String requestToken, String accessToken) {
                LogReportUtils.getDefault().onIntervalReport("740");
                // Restores the dialog before logging in. The operator type fills submitLogin's
                // accessCode slot and the request token fills phoneToken.
                reset();
                submitLogin(operatorType,requestToken,accessToken);
            }

            @Override
            public void onOperationEvent(int event) {
                Log.i("ONEONE", "onOperationEvent = " + event);
                // Each code selects the LoginEvent its branch posts. Only the phone branch also
                // reports "750". Every branch except 5 restores the dialog size first, and any
                // other code is ignored.
                if (event == 3) {
                    LogReportUtils.getDefault().onIntervalReport("750");
                    reset();
                    EventBus.getDefault().post(new LoginEvent("phone login", Contract.TYPE_PHONE));
                }//phone login
                else if (event == 1) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account login", Contract.TYPE_ACCOUNT));
                } else if (event == 2) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account register", Contract.TYPE_REGISTER));
                } else if (event == 7) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("wechat login", Contract.TYPE_WECHAT));
                } else if (event == 4) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("back", Contract.TYPE_BACK));
                } else if (event == 5) {
                    // Posts without calling reset, so the dialog keeps whatever size it has.
                    EventBus.getDefault().post(new LoginEvent("dismiss", Contract.TYPE_DISMISS));

                }
            }

            @Override
            public void onAuthActivityCreate() {
                LogReportUtils.getDefault().onIntervalReport("730");
                // Shrinks the login dialog to 70% when the authorization screen opens, but only if
                // that fragment is found.
                BaseDialogFragment dialogFragment = (BaseDialogFragment)fragmentManager.findFragmentByTag("logindialog");
                if(dialogFragment != null)
                    shrinkDialog(dialogFragment);
            }
        });
        // The listener is registered before this request so the callbacks above already apply to
        // it. regHidden here reflects the config just read.
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML,regHidden,authFlag);
    }


    private void submitLogin(String accessCode, String phoneToken, String accessToken)
    {
        // Both onLoginSuccess and onLoginFailed cancel this loading dialog, so it stays up until
        // one of them runs.
        TwLoadingDialog.showDialogForLoading(activityRef.get(), "登录中...", true);
        presenter.oneLogin(accessCode, phoneToken, accessToken);
    }

    public void onLoginSuccess(LoginInfoBean bean) {
        TwLoadingDialog.cancelDialogForLoading();
        //这里加入登录信息到文件中
        LoginInfoUtils.addLoginInfoToSDCard(getContext(),bean.getData().getUname(), bean.getData().getPwd(), true);
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        //保存登录信息
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), bean);

        // Uses TwBaseInfo.gContext cast to Activity rather than this view's activity, and passes
        // login type "onelogin" plus the bean's reset-login and fcm fields.
        TwLoginControl.getInstance().startFloatViewService(
                (Activity)TwBaseInfo.gContext,
                bean.getData().getUname(),
                bean.getData().getPwd(),
                true,
                "onelogin",
                "1",
                bean.getData().getCancelResetLogin(),
                bean.getData().getCancelResetMsg(),
                bean.getData().isFcm());
    }

    public void onLoginFailed(int code, String msg, String operatorType, String accessToken) {
        TwLoadingDialog.cancelDialogForLoading();
        // Posts the same dismiss event that operation event 5 posts, then shows the message and
        // reports the failure with its code, operator type and token.
        EventBus.getDefault().post(new LoginEvent("dismiss", Contract.TYPE_DISMISS));
        ToastUtils.toastShow(getContext(), msg);
        LogReportUtils.getDefault().onLoginErrorReport(1,code,msg,operatorType,accessToken);
    }


    /**
     * These static accessors let code holding a PhoneOnceLoginView reach its flags and sizes, or
     * call its private submitLogin and shrinkDialog.
     */
    public static boolean isRegHidden(PhoneOnceLoginView view) {
        return view.regHidden;
    }

    public static boolean isAuthFlag(PhoneOnceLoginView view) {
        return view.authFlag;
    }

    public static int getDialogWidth(PhoneOnceLoginView view) {
        return view.dialogWidth;
    }

    public static int getDialogHeight(PhoneOnceLoginView view) {
        return view.dialogHeight;
    }

    public static void submitLoginFor(PhoneOnceLoginView view, String accessCode, String phoneToken, String accessToken) {
        view.submitLogin(accessCode, phoneToken, accessToken);
    }


    public static WeakReference getActivityRef(PhoneOnceLoginView view) {
        return view.activityRef;
    }
    public static FragmentManager getFragmentManager(PhoneOnceLoginView view) {
        return view.fragmentManager;
    }

    public static void shrinkDialogFor(PhoneOnceLoginView view, BaseDialogFragment dialogFragment) {
        view.shrinkDialog(dialogFragment);
    }

    private void shrinkDialog(BaseDialogFragment dialogFragment) {
        WindowManager.LayoutParams params = dialogFragment.getDialog().getWindow().getAttributes();
        // Records the full size only when none is stored, so repeated shrinks scale from the
        // original size. For example, 1000×600 becomes 700×420 each time, not 490×294 on a second
        // shrink.
        if(dialogWidth == 0 || dialogHeight == 0) {
            dialogWidth = params.width;
            dialogHeight = params.height;
        }
        animateDialog(dialogFragment, ValueAnimator.ofFloat(1f, .7f));
    }

    private void animateDialog(BaseDialogFragment dialog, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // The animated value arrives as an Object, so it is turned into a float through
                // its string form.
                float value = Float.valueOf("" + valueAnimator.getAnimatedValue());
                // Each frame rechecks the fragment, its dialog and window, and is skipped if any
                // is null. The stored full size is scaled, e.g. 0.85 × 1000 gives a width of 850.
                if(dialog != null && dialog.getDialog() != null && dialog.getDialog().getWindow() != null)
                    dialog.getDialog().getWindow().setLayout((int)(value * getDialogWidth(PhoneOnceLoginView.this)), (int)(value * getDialogHeight(PhoneOnceLoginView.this)));
            }
        });
        valueAnimator.setTarget(dialog);
        // A 10 ms duration makes the resize nearly instant.
        valueAnimator.setDuration(10);
        valueAnimator.start();
    }
}
