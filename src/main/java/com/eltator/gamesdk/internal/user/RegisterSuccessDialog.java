/*
 * Confirms a new registration by showing the account and password, and closes itself after three
 * seconds or when the button is pressed. startDialog packs the values into fragment arguments and
 * adds the fragment, and initView reads them back and renders them in a resource colour. initView
 * also starts the countdown and, depending on a storage permission check, saves a screenshot once
 * the layout is drawn. When the dialog is destroyed it cancels the timer and reports the login and
 * retention events, using the SDK's current user when one exists and the passed username and uid
 * otherwise.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class RegisterSuccessDialog extends AbsDialogFragmentViewController implements View.OnClickListener
{
    public static final  String DIALOG_TAG    = "twRegisterSuccessDialog";
    private static final String ACCOUNT       = "account";
    private static final String PASSWORD      = "password";
    private static final String USER_NAME     = "username";
    private static final String UID           = "uid";
    private              String mUserName;
    private              String mUid;
    private              Button mButtonOk;
    private              TextView mTextViewTips;
    private              TextView          mTextViewAccount;
    private              TextView          mTextViewPassword;
    private              CountDownTimer    mCountDownTimer;

    private void initCountDown()
    {
        // A three-second timer that ticks every second. onTick shows the whole seconds left,
        // truncated, so 2999 ms reads as 2s, and onFinish dismisses the dialog.
        mCountDownTimer = new CountDownTimer(3 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                int second = (int) (millisUntilFinished / 1000);
                mButtonOk.setText("进入游戏" + "（" + second + "s" + "）");
            }

            @Override
            public void onFinish()
            {
                dismiss();
            }
        };
        mCountDownTimer.start();
    }


    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, but the transaction is lost if that state is later restored.
     */
    public static void startDialog(Activity activity, String account, String psd, String username, String uid)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, psd);
        bundle.putString(USER_NAME, username);
        bundle.putString(UID, uid);
        RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog();
        registerSuccessDialog.setArguments(bundle);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(registerSuccessDialog, DIALOG_TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId()
    {
        return "eltator_dialog_register_success";
    }

    @Override
    public void initView(View view)
    {

        mTextViewTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_tips"));
        mTextViewAccount = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_account"));
        mTextViewPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_password"));
        mButtonOk = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

        mButtonOk.setOnClickListener(this);
        // The dialog cannot be cancelled, so only the button or the countdown closes it.
        this.setCancelable(false);

        String account = getArguments().getString(ACCOUNT);
        String password = getArguments().getString(PASSWORD);
        mUserName = getArguments().getString(USER_NAME);
        mUid = getArguments().getString(UID);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour such as 0xFF3A7BD5 becomes
        // "#3A7BD5", the six-digit form the font tag expects.
        String color = String.format("#%06X", 0xFFFFFF & getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_forget_password")));
        // htmlEncode escapes characters such as < and & in the credentials, so they show as typed
        // instead of being read as markup.
        mTextViewAccount.setText(Html.fromHtml("账号：" + "<font color='" + color + "'>" + TextUtils.htmlEncode(account) + "</font>"));
        mTextViewPassword.setText(Html.fromHtml("密码：" + "<font color='" + color + "'>" + TextUtils.htmlEncode(password) + "</font>"));

        initCountDown();
        // The screenshot path runs only when this check returns false. Otherwise the tips line is
        // made invisible but keeps its space in the layout.
        if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity()))
        {
            // Save a screenshot of the credentials once the layout is drawn
            mTextViewTips.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    try
                    {
                        if (ScreenshotUtils.copytocustompicturelib(getActivity()))
                        {
                            ToastUtils.toastShow(getActivity(), "截图已存至相册");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Removing the listener after the first layout pass takes the screenshot only
                    // once, whether or not it succeeded.
                    mTextViewTips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else
        {
            mTextViewTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == mButtonOk)
        {
            dismiss();
        }
    }

    @Override
    protected AbsViewModel provide()
    {
        // This dialog uses no view model.
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
        // Reports use the logged-in SDK user when one exists. The username and uid from the
        // arguments are used when no user is set yet.
        if (TWSDK.getInstance().getUser() != null)
        {
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
        } else
        {
            LogReportUtils.getDefault().onLoginResult(mUserName, mUid);
            LogReportUtils.getDefault().onRetainedReport(mUserName, mUid);
        }
    }
}
