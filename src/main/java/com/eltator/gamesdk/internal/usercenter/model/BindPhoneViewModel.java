/*
 * Runs the phone-binding requests for BindPhoneView: sendSMS asks for a verification code for a
 * phone, verifyCode checks the code entered, and bindPhone ties the phone to the username. Each
 * success goes to its own On... method on the view, and every failure goes to OnFail. Unlike the
 * fragment-based models beside it, this class never touches a loading indicator. The class itself
 * enforces no order among the three calls.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

import java.util.HashMap;

public class BindPhoneViewModel extends AbsViewModel<BindPhoneView> {

    public BindPhoneViewModel(BindPhoneView view) {
        super(view);
    }

    /**
     * Only presence is tested, so replies are still delivered to a view that is referenced but no
     * longer on screen.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null;
    }


    /**
     * 绑定手机
     */
    public void bindPhone(String username, String phone) {
        // No view.get() is dereferenced before the request, so this call can be made even when the
        // view is already gone. The reply is then simply dropped by isActive().
        AccessRepository.provide().bingPhone(username, phone, new Contract.OnBindPhoneCallback() {
            @Override
            public void onBindPhoneSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().OnBindPhoneSuccess(baseDataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().OnFail(code, message, requestId);
                }
            }
        });
    }


    /**
     * 发送验证码
     */
    public void sendSMS(String twUserName, String phone, String type) {
        // The phone travels in the extra map under the key "phone". The caller's type is passed
        // where other screens pass a fixed value.
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("phone", phone);
        // Unlike the other screens, here the caller chooses the verification type, and it must be
        // the same value later given to verifyCode.
        BusinessRepository.provide().sendVerifyCode(twUserName, type, extraMap, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().OnFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {
                if (isActive()) {
                    view.get().OnSendCodeSuccess(dataBeanV2);
                }
            }
        });
    }

    /**
     * The int code in onDataNotAvailable hides this String code parameter, so inside that callback
     * code is the repository's error code.
     */
    public void verifyCode(String code, String type, String phone) {
        HashMap<String, String> extraMap = new HashMap<>();
        // Pass the same phone and type used for the matching sendSMS call, so both requests carry
        // the same values.
        extraMap.put("phone", phone);
        BusinessRepository.provide().checkVerifyCode(code, type, extraMap, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().OnFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {
                if (isActive()) {
                    view.get().OnVerifyCodeSuccess(dataBeanV2);
                }
            }
        });
    }


}
