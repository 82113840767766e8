/*
 * Lets the user confirm the account, asks the view model whether it has a bound phone, and picks
 * the next screen by posting a LoginEvent. The view model reports back through checkAccountSuccess
 * or requestFail. An account with a phone moves to phone verification with a JSON payload; any
 * other account moves to the service tips screen. onClick sets the account field and
 * checkAccountSuccess reads it, so each reply should match the latest click.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordAccountVerifyViewModel;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * 找回密码第一步：确认账号。绑定了手机的进入手机验证（17），没有绑定的提示联系客服（20）
 */
public class ResetPasswordAccountVerifyView extends FrameLayout implements View.OnClickListener {
    /**
     * A weak reference, so this view does not keep the activity alive. get may return null once
     * the activity is gone, and that null goes to the view model.
     */
    private final WeakReference<Activity> activityRef;
    private final ResetPasswordAccountVerifyViewModel viewModel;
    private EditText accountEditText;
    private Button nextButton;
    /**
     * The last trimmed value submitted. The constructor argument only pre-fills the field and is
     * never stored here.
     */
    private String account;

    public ResetPasswordAccountVerifyView(Activity context, String account) {
        super(context);
        activityRef = new WeakReference<>(context);
        viewModel = new ResetPasswordAccountVerifyViewModel(this);
        View rootView = inflate(context, TwUtils.addRInfo(context, "layout", "eltator_view_reset_password_account_verify"), this);
        accountEditText = rootView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_account_verify_ev"));
        nextButton = rootView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_account_verify_btn_next"));
        nextButton.setOnClickListener(this);
        accountEditText.setText(account);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            account = accountEditText.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.toastShow(getContext(), "账号为空~");
                return;
            }
            viewModel.checkAccount(activityRef.get(), account);
        }
    }

    public void checkAccountSuccess(CheckAccountHasPhoneBean bean) {
        // A missing data object and an empty phone both lead to the customer service screen.
        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getPhone())) {
            try {
                // The event message is a JSON object with account and phone keys, as a string.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);
                jsonObject.put("phone", bean.getData().getPhone());
                EventBus.getDefault().post(new LoginEvent(jsonObject.toString(), Contract.TYPE_PASSWORD_RESET_PHONE_VERIFY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EventBus.getDefault().post(new LoginEvent("service tips", Contract.TYPE_FORGET_PASSWORD_SERVICE));
        }
    }

    public void requestFail(int code, String msg, String logid) {
        // logid is not used; only the code and message reach the toast.
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
    }
}
