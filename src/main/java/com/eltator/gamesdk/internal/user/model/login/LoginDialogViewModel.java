/*
 * Asks the server to filter the login dialog's list of accounts and passes the filtered user list
 * back to it. Each callback checks isActive first. Whenever the dialog is still active, it
 * receives filterAccountSuccess, with null standing for any kind of failure.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.LoginDialog;
import com.eltator.gamesdk.net.model.AccountFilterBean;

public class LoginDialogViewModel extends AbsViewModel<LoginDialog> {
    public LoginDialogViewModel(LoginDialog loginDialog) {
        super(loginDialog);
    }

    public void filterAccountList(String accountList) {
        AccessRepository.provide().filterAccountList(accountList, new Contract.OnAccountFilterCallback() {
            @Override
            public void onDataNotAvailable(int ret, String message, String requestId) {
                if(!isActive())return;
                view.get().filterAccountSuccess(null);
            }

            @Override
            public void onFilterSuccess(AccountFilterBean infos) {
                if(!isActive()) return;
                // Only error code 0 with both data and its user list present counts as success; a
                // response with code 0 but no user list still yields null, the same as a network
                // failure.
                if(infos.getErrorCode() == 0 && infos.getData() != null
                        && infos.getData().getUserList() != null){
                    view.get().filterAccountSuccess(infos.getData().getUserList());
                }else {
                    view.get().filterAccountSuccess(null);
                }
            }
        });
    }

    /**
     * False when the dialog is null, collected or destroyed, so late responses are dropped.
     */
    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
