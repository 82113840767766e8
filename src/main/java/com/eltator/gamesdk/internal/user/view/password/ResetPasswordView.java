/*
 * Second step of a password reset: the user enters a new password twice, and it is submitted with
 * the account name and session passed on from the phone-verification step. The constructor parses
 * that JSON into params. The next button checks the two entries, reads uname and session back out
 * and asks the presenter to reset, and onReset receives the outcome. A non-empty message is shown
 * as a toast and the user stays on this screen; an empty one is taken as success, which turns off
 * the stored auto-login flag and posts an event to switch to account login. Each password field
 * has a checkbox that switches its text between plain and masked.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordViewModel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordView extends FrameLayout
        implements View.OnClickListener, ResetPasswordViewModel.IResetPassword {
    private View rootView;
    private Button nextButton;
    private EditText newPasswordEditText;
    private EditText repeatPasswordEditText;
    private CheckBox newPasswordCheckBox;
    private CheckBox repeatPasswordCheckBox;
    private ResetPasswordViewModel presenter;
    /**
     * Weak reference to the host activity; only the preference write in onReset checks it for null
     * before use.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Starts as an empty object, so when the incoming data cannot be parsed, optString below
     * returns empty strings and the reset is refused.
     */
    private JSONObject params = new JSONObject();

    /**
     * @param data    来自手机验证用以传递参数的,包含 uname,session
     */
    public ResetPasswordView(Activity context, String data) {
        super(context);
        // data is expected to be the JSON posted after phone verification, holding uname and
        // session. A malformed string is only logged here, and params stays empty.
        try {
            params = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter = new ResetPasswordViewModel(this);
        activityRef = new WeakReference<>(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with the activity from the weak reference, and ids are resolved
        // with the context argument; both are the constructor's activity at this point.
        rootView = inflate(activityRef.get(), TwUtils.addRInfo(context, "layout",
                "eltator_view_reset_password"), this);
        newPasswordEditText = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_view_reset_password_ev_new"));
        repeatPasswordEditText = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_view_reset_password_ev_new_repeat"));
        newPasswordCheckBox = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_view_reset_password_cb_new"));
        bindPasswordToggle(newPasswordCheckBox, newPasswordEditText);
        repeatPasswordCheckBox = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_view_reset_password_cb_new_repeat"));
        bindPasswordToggle(repeatPasswordCheckBox, repeatPasswordEditText);
        nextButton = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_view_reset_password_btn_next"));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            LogReportUtils.getDefault().onIntervalReport("128");
            // The two entries are compared after trimming, so "abc " and "abc" count as equal, and
            // two empty fields also match. The trimmed new-password text is what gets sent.
            if (!newPasswordEditText.getText().toString().trim().equals(repeatPasswordEditText.getText().toString().trim())) {
                ToastUtils.toastShow(activityRef.get(), "您两次输入的密码不一致!");
                return;
            }
            // optString gives an empty string for a missing key, so data without uname or session
            // leads to the error toast instead of a presenter call.
            String userName = params.optString("uname");
            String sessionId = params.optString("session");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(sessionId)) {
                // The loading dialog opened here is closed at the start of onReset, on both
                // outcomes.
                TwLoadingDialog.showDialogForLoading(activityRef.get(), "修改中...", false);
                presenter.reset(userName, newPasswordEditText.getText().toString().trim(), sessionId);
            } else {
                ToastUtils.toastShow(activityRef.get(), "参数异常~请返回上一层重试");
            }
        }
    }

    /**
     * 重置密码结果的回调
     *
     * @param baseDataV2 返回的数据
     * @param message    提示消息
     */
    @Override
    public void onReset(BaseDataV2 baseDataV2, String message) {
        TwLoadingDialog.cancelDialogForLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.toastShow(activityRef.get(), message);
        } else {
            if (activityRef.get() != null) {
                // Stores false under the isautologin preference key, and skips the write if the
                // activity is gone.
                SPUtils.put(activityRef.get(), "isautologin", false);
            }

            // On this path the success text comes from the response's error-message field, so
            // baseDataV2 must be non-null whenever message is empty.
            ToastUtils.toastShow(getContext(), baseDataV2.getErrorMessage());
            EventBus.getDefault().post(new LoginEvent("account login", Contract.TYPE_ACCOUNT));
        }
    }

    /**
     * Bind a password switch button and a password input box to handle the logic of password display and hiding
     *
     * @param checkBox The password switch checkbox
     * @param editText The password input box
     */
    private void bindPasswordToggle(CheckBox checkBox, final EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode switches.
                editText.setSelection(editText.length());
            }
        });
    }
}
