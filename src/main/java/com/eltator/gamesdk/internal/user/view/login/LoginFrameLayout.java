/*
 * Base class for the login views. It keeps the host activity behind a weak reference, loads
 * agreement keyword names and URLs from stored startup data, and provides the handlers a login
 * result goes to. handleLoginSuccess closes the loading dialog, stores the session and reports a
 * "login" event with the password stripped. The error paths close the same dialog, report a failed
 * event and show a toast or a dialog. Subclasses extend handleLoginSuccess and showAuthErrorDialog
 * and call super first.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class LoginFrameLayout extends FrameLayout {
    /**
     * A weak reference, so the view does not keep the activity reachable; get returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Parallel to keywordUrls: index i of both lists describes the same agreement link, and
     * subclasses pass the pair to the agreement dialog.
     */
    public List<String> keywordNames;
    public List<String> keywordUrls;

    public LoginFrameLayout(@NonNull Context context) {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        this((Activity) context);
    }

    public LoginFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The only constructor that sets activityRef and the keyword lists. The lists must exist
     * before loadAgreementKeywords clears and fills them.
     */
    public LoginFrameLayout(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        keywordNames = new ArrayList<>();
        keywordUrls = new ArrayList<>();
        loadAgreementKeywords();
    }


    /**
     * 从SP中读取启动请求保存的数据
     */
    public void loadAgreementKeywords() {
        try {
            // Reads the startup JSON saved under this key; an empty value leaves both lists as
            // they were.
            String initBeforeJson = (String) SPUtils.get(activityRef.get(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initBeforeJson)) {
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initBeforeJson, InitBeforeBean.class);
                if (initBeforeBean != null && initBeforeBean.getData() != null) {
                    // Clearing happens only after parsing yields data, so a reload that finds
                    // nothing keeps the earlier entries.
                    keywordNames.clear();
                    keywordUrls.clear();
                    // Game-specific tips take priority and their names and URLs are copied
                    // verbatim. Otherwise the userOnceDetail keywords are used.
                    InitBeforeBean.DataDTO.GameAgreementTips gameAgreementTips = initBeforeBean.getData().getGameAgreementTips();
                    if (gameAgreementTips != null) {
                        List<InitBeforeBean.DataDTO.GameAgreementTips.Keyword> keywordList = gameAgreementTips.getKeyword();
                        for (int i = 0; i < keywordList.size(); i++) {
                            InitBeforeBean.DataDTO.GameAgreementTips.Keyword keyword = keywordList.get(i);
                            keywordNames.add(keyword.getName());
                            keywordUrls.add(keyword.getUrl());
                        }
                    } else {
                        // 含“服务”或“隐私”的关键字统一显示为标准的协议名称
                        InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO = initBeforeBean.getData().getUserOnceDetail();
                        if (userOnceDetailDTO.getKeyword() != null) {
                            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList = userOnceDetailDTO.getKeyword();
                            for (int i = 0; i < keywordList.size(); i++) {
                                if (keywordList.get(i).getName().contains("服务")) {
                                    keywordNames.add("用户服务协议");
                                } else if (keywordList.get(i).getName().contains("隐私")) {
                                    keywordNames.add("隐私政策");
                                } else {
                                    keywordNames.add(keywordList.get(i).getName());
                                }
                                // The URL is added on every pass, whichever name branch ran, so
                                // both lists stay the same length.
                                keywordUrls.add(keywordList.get(i).getUrl());
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public Activity getActivityReference() {
        return activityRef.get();
    }

    /**
     * Closes the loading dialog, stores the bean in the global session object, then ends a "login"
     * event whose message is the JSON from toEventJson.
     */
    public void handleLoginSuccess(LoginInfoBean infoBean) {
        //关闭loading
        TwLoadingDialog.cancelDialogForLoading();

        TwBaseInfo.gSessionObj.setInfoBean(getContext(), infoBean);
        Boom.create("login").message(toEventJson(infoBean)).endEvent();
    }

    public static String toEventJson(LoginInfoBean infoBean) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Skips only the field named pwd declared in LoginInfoBean.Data. That keeps the
                // password returned by login out of the event message, while every other field is
                // serialized, including any pwd field in other classes.
                return f.getDeclaringClass() == LoginInfoBean.Data.class && "pwd".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return gson.toJson(infoBean);
    }

    /**
     * Shows the code and message in a toast and ends a failed event whose message is "code,msg";
     * for example, 401 and "expired" gives "401,expired".
     */
    public void handleLoginError(int code, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
    }

    public boolean isPassportCheckEnabled(Context context) {
        boolean enable = false;
        // Returns true only when the JSON stored under INITLOGINDATA parses and its uiConfig
        // passportCheck equals 1. An empty value, a null layer or any other number gives false.
        String initLoginDataStr = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initLoginDataStr)) {
            InitBean initBean = JsonUtils.fromJson(initLoginDataStr, InitBean.class);
            if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
                enable = initBean.getData().getUiConfig().getPassportCheck() == 1;
            }
        }
        return enable;
    }

    public void showAuthErrorDialog(int code, String msg, String requestId) {
        // Reports the failure and closes the loading dialog before any check, so both happen even
        // when no dialog can be shown.
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
        TwLoadingDialog.cancelDialogForLoading();
        // activityRef is null when one of the AttributeSet constructors built the view, and then
        // only a toast appears. If the activity has been collected, nothing is shown.
        if (activityRef == null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
            return;
        }
        if (activityRef.get() != null) {
            String errorMsg = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n" +
                    "错误码：" + code + "\n" + msg;
            TwCommomDialog dialog = new TwCommomDialog();
            dialog.setContent(errorMsg)
                    .setRequestId(requestId)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Exceptions from dismiss are printed rather than thrown out of
                                // the click handler.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show(activityRef.get().getFragmentManager(), "onAuthResult");
        }
    }
}
