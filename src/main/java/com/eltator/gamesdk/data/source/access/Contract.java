/*
 * Callback types for AccessRepository. LoginCallback stands alone because its failure also carries
 * the URL and the parameter text. Every other interface extends Remote.Fail, so one object can be
 * passed as both the success and the failure handler, with its single success method bound as
 * Remote.Ok.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

public interface Contract {
    /** errorCode 0，或 30050020 且带 data.dialog → onLoginSuccess；其余 → onLoginFail */
    interface LoginCallback {
        /**
         * url is the full v2 address of the login interface, and params is the parameter map's
         * text with pwd removed. code is the HTTP status on transport errors.
         */
        void onLoginFail(int code, String msg, String url, String params, String requestId);

        void onLoginSuccess(LoginInfoBean info);
    }

    interface OnAccountFilterCallback extends Remote.Fail {
        void onFilterSuccess(AccountFilterBean bean);
    }

    interface OnFcmCallback extends Remote.Fail {
        void onFcmSuccess(FcmBean bean);
    }

    interface OnCommonCallback extends Remote.Fail {
        void onRequestSuccess(BaseDataV2 data);
    }

    interface RegisterCallback extends Remote.Fail {
        void onRegistered(RegisterBean bean);
    }

    interface GetAccessCallback extends Remote.Fail {
        void onRandomAccessLoaded(FastRegisterBean bean);
    }

    interface OnCheckAccountHasPhone extends Remote.Fail {
        void onCheckResult(CheckAccountHasPhoneBean bean);
    }

    interface OnBindPhoneCallback extends Remote.Fail {
        void onBindPhoneSuccess(BaseDataV2 data);
    }
}
