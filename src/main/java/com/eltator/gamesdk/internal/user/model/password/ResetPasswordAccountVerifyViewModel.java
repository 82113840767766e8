/*
 * Looks up whether an account has a bound phone for the password-reset flow and reports the result
 * to a ResetPasswordAccountVerifyView. checkAccount shows a loading dialog, asks AccessRepository,
 * then closes the dialog and forwards either the CheckAccountHasPhoneBean or the failure code,
 * message and log id to the view.
 */
package com.eltator.gamesdk.internal.user.model.password;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class ResetPasswordAccountVerifyViewModel extends AbsViewModel<ResetPasswordAccountVerifyView> {

    public ResetPasswordAccountVerifyViewModel(ResetPasswordAccountVerifyView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // The view is active only while view.get() returns non-null; otherwise results are dropped
        // without any call.
        return view.get() != null;
    }

    public void checkAccount(Activity activity, String account) {
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountBean) {
                // The dialog is closed before the active check, so it never stays open after the
                // view is gone.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().checkAccountSuccess(checkAccountBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String logid) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().requestFail(code, msg, logid);
                }
            }
        });
    }
}
