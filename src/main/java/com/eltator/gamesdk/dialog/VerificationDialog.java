/*
 * Shows a captcha prompt that back and outside touches cannot close. The verify button passes
 * baseText to CaptchaClient.verify, and the close icon aborts. Success dismisses the dialog and
 * then calls verifySuccessfully. Failure re-enables the button and calls verificationFailed,
 * leaving the dialog open for another try. setBaseText and setVerifyAfterListern must run before
 * showing, because initView and onClick read them.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.captcha.sdk.CaptchaClient;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 安全验证（验证码）弹窗：通过后回调 verifySuccessfully，关闭或失败回调 verificationFailed
 */
public class VerificationDialog extends BaseDialogFragment implements View.OnClickListener {
    private VerificationCodeManager.VerifyAfterListern verifyAfterListern;
    /**
     * Used both as the visible prompt and as the argument to the captcha SDK. Empty keeps the
     * layout's own text.
     */
    private String baseText;
    private View verifyButton;
    private View closeView;

    public void setVerifyAfterListern(VerificationCodeManager.VerifyAfterListern verifyAfterListern) {
        this.verifyAfterListern = verifyAfterListern;
    }

    public void setBaseText(String baseText) {
        this.baseText = baseText;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verification";
    }

    @Override
    public void initView(View root) {
        // Not cancellable, so the only exits are the close icon or a successful check, and both
        // notify the listener.
        setCancelable(false);
        TextView textView = root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_verify_text"));
        if (!TextUtils.isEmpty(baseText)) {
            textView.setText(baseText);
        }
        verifyButton = root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_verify"));
        verifyButton.setOnClickListener(this);
        closeView = root.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_iv_close"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 验证弹窗只需包住内容
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == verifyButton) {
            // Disabled while the captcha runs, so repeated taps cannot start several checks. Only
            // onFailed enables it again.
            verifyButton.setEnabled(false);
            CaptchaClient.verify(mContext, baseText, new CaptchaClient.CaptchaListener() {
                @Override
                public void onVerified(String validate) {
                    // The validate token is not used here; success reaches the caller only as
                    // verifySuccessfully.
                    dismissAllowingStateLoss();
                    if (verifyAfterListern != null) verifyAfterListern.verifySuccessfully();
                }

                @Override
                public void onFailed(int code, String msg) {
                    verifyButton.setEnabled(true);
                    ToastUtils.toastShow(mContext, msg);
                    if (verifyAfterListern != null) verifyAfterListern.verificationFailed();
                }
            });
        } else if (v == closeView) {
            dismissAllowingStateLoss();
            // Closing counts as failure, so the caller gets the same callback whether the user
            // aborts or the captcha fails.
            if (verifyAfterListern != null) verifyAfterListern.verificationFailed();
        }
    }
}
