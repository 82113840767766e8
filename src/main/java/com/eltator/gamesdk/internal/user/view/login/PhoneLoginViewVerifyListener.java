/*
 * Reacts to the verification-code check for PhoneLoginView. A failed check does nothing here. A
 * successful one reports "80" and posts a LoginEvent carrying the phone number typed in the view,
 * with the phone-code login type.
 */
package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

class PhoneLoginViewVerifyListener implements VerificationCodeManager.VerifyAfterListern {
    final PhoneLoginView phoneLoginView;

    PhoneLoginViewVerifyListener(final PhoneLoginView phoneLoginView) {
        this.phoneLoginView = phoneLoginView;
    }

    @Override
    public void verificationFailed() {}

    @Override
    public void verifySuccessfully() {
        LogReportUtils.getDefault().onIntervalReport("80");
        EventBus.getDefault().post(new LoginEvent(PhoneLoginView.getPhoneEditText(phoneLoginView).getText().toString(), Contract.TYPE_PHONE_CODE));
    }
}
