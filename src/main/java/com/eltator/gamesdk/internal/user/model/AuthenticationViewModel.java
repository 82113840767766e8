/*
 * Runs the identity-confirmation request for an authentication dialog and reports the outcome back
 * to it. confirmInfo turns the dialog's loading indicator on and sends the id and name through
 * AccessRepository. Each callback first checks isActive, then turns the indicator off and calls
 * onConfirmed. On failure it passes a null bean with the server message; on success it passes the
 * bean with an empty message.
 */
package com.eltator.gamesdk.internal.user.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.AuthenticationDialog;
import com.eltator.gamesdk.net.model.FcmBean;

public class AuthenticationViewModel extends AbsViewModel<AuthenticationDialog> {
    public AuthenticationViewModel(AuthenticationDialog dialog) {
        super(dialog);
    }

    /**
     * Callbacks run after the request returns, when the dialog may be gone or destroyed, so false
     * here makes both callbacks drop the result.
     */
    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void confirmInfo(String name, String id) {
        view.get().setLoadingIndicator(true);
        // The repository takes the id first and the name second, the reverse of this method's
        // parameters.
        AccessRepository.provide().accountFcm(id, name, new Contract.OnFcmCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if(!isActive()) return;
                view.get().setLoadingIndicator(false);
                view.get().onConfirmed(null, msg, requestId);
            }

            @Override
            public void onFcmSuccess(FcmBean fcmBean) {
                if(!isActive()) return;
                view.get().setLoadingIndicator(false);
                view.get().onConfirmed(fcmBean, "",fcmBean.getRequestId());
            }
        });
    }
}
