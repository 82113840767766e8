package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.internal.user.VerificationCodeManager;

class FastLoginView$2 implements VerificationCodeManager.VerifyAfterListern {
	final FastLoginView outer;

	FastLoginView$2(final FastLoginView outer) {
		this.outer = outer;
	}

	@Override
	public void verifySuccessfully() {
		FastLoginView.loginFromDialog(outer);
	}

	@Override
	public void verificationFailed() {

	}
}
