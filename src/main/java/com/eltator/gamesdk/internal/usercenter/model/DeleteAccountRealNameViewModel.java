/*
 * Sends an account-deletion request carrying uid, session id, ID card number and real name, and
 * reports the outcome to the fragment. The loading indicator is raised before the request and
 * cleared in both callbacks. The callbacks then call requestFail or deleteAccountSuccess. Replies
 * are dropped once the fragment is gone or destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.DeleteAccountRealNameFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class DeleteAccountRealNameViewModel extends AbsViewModel<DeleteAccountRealNameFragment> {

    public DeleteAccountRealNameViewModel(DeleteAccountRealNameFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Unlike the other models here, this check also tests the reference field itself for null
        // before reading from it.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    /**
     * The fragment must be present when this is called, since setLoadingIndicator runs on
     * view.get() before the request with no check.
     */
    public void deleteAccount(String uid, String sessionId, String iDCard, String realName) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().deleteAccount(uid, sessionId, iDCard, realName, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().deleteAccountSuccess(dataV2);
                }
            }
        });
    }
}
