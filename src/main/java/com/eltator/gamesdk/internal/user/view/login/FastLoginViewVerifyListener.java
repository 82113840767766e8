/*
 * Passes the captcha result back to FastLoginView. A passed check resumes login through
 * FastLoginView.loginFromDialog, and a failure is ignored, leaving the view unchanged.
 */
package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.internal.user.VerificationCodeManager;

class FastLoginViewVerifyListener implements VerificationCodeManager.VerifyAfterListern {
	final FastLoginView fastLoginView;

	FastLoginViewVerifyListener(final FastLoginView fastLoginView) {
		this.fastLoginView = fastLoginView;
	}

	@Override
	public void verifySuccessfully() {
		FastLoginView.loginFromDialog(fastLoginView);
	}

	@Override
	public void verificationFailed() {

	}
}
