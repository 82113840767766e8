/*
 * Drives the account-upgrade screen with three independent requests: sending a verification code,
 * checking that code, and upgrading the account to a new username and password. Each method first
 * turns on the fragment's loading indicator, then sends one request through BusinessRepository or
 * AccessRepository. When the reply arrives, it turns the indicator off and hands the result to a
 * matching fragment method. A reply is acted on only while isActive() holds, so a fragment that is
 * gone or destroyed gets nothing and its indicator is left as it was. The class keeps no state of
 * its own and enforces no order among the three calls.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.fragment.AccountUpgradeFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * Declares no fields; the fragment is reached only through the view reference held by
 * AbsViewModel.
 */
public class AccountUpgradeModel extends AbsViewModel<AccountUpgradeFragment> {

    public AccountUpgradeModel(AccountUpgradeFragment view) {
        super(view);
    }

    /**
     * Every callback in this class passes through this gate, so a late network reply never calls
     * into a fragment that is missing or already destroyed.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * The fragment must be present when this is called, because view.get() is dereferenced before
     * the request with no null check. On failure, code, message and requestId go to requestFail;
     * on success, the whole BaseDataV2 goes to accountUpgradeSuccess.
     */
    public void accountUpgrade(String username, String uid, String newUsername, String newPassword) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountUpgrade(username, uid, newUsername, newPassword
                , new Contract.OnCommonCallback() {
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
                            view.get().accountUpgradeSuccess(dataV2);
                        }
                    }
                });

    }

    public void sendVerifyCode(String username) {
        view.get().setLoadingIndicator(true);
        // The type "5" is fixed and sent with a null extra map; verifyCode sends the same "5", so
        // the send and check requests carry one type.
        BusinessRepository.provide().sendVerifyCode(username, "5", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().sendVerifyCodeSuccess(dataBeanV2);
                }
            }
        });
    }

    /**
     * Inside onDataNotAvailable, the int parameter named code hides this method's String code, so
     * there code means the error code from the repository.
     */
    public void verifyCode(String code) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(code, "5", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {

                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().verifyCodeSuccess(dataBeanV2);
                }
            }
        });
    }
}
