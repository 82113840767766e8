package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

class PhoneLoginViewVerifyListener implements VerificationCodeManager.VerifyAfterListern {
    final PhoneLoginView outer;

    PhoneLoginViewVerifyListener(final PhoneLoginView outer) {
        this.outer = outer;
    }

    @Override
    public void verificationFailed() {}

    @Override
    public void verifySuccessfully() {
        LogReportUtils.getDefault().onIntervalReport("80");
        EventBus.getDefault().post(new LoginEvent(PhoneLoginView.access$200(outer).getText().toString(), 15));
    }
}
