/*
 * Callback types for BusinessRepository. Each extends Remote.Fail, so one object can serve as both
 * handlers: its single success method becomes Remote.Ok, and onDataNotAvailable receives nonzero
 * error codes and transport failures.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

public interface Contract {
    interface GetDataCommonCallBack extends Remote.Fail {
        /**
         * Shared by sendVerifyCode and checkVerifyCode, so a caller cannot tell which request
         * replied unless it keeps its own state.
         */
        void onSuccess(BaseDataV2 data);
    }

    interface GetPersonalCenterConfigCallback extends Remote.Fail {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig config);
    }

    interface GetVipRightsCallBack extends Remote.Fail {
        void onVipRights(VipRightsBean bean);
    }

    interface GetVipInfoCallBack extends Remote.Fail {
        void onVipInfoSuccess(VipInfoBean bean);
    }

    interface GetAnnouncementListCallback extends Remote.Fail {
        void onAnnouncementListLoad(AnnouncementListBean bean);
    }

    interface GetRechargeRecordCallBack extends Remote.Fail {
        void onRechargeRecordLoad(PayRecordBean bean);
    }
}
