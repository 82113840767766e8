/*
 * User-center requests on the v2 interface, all from one shared instance. Each one is a thin
 * Remote.post call whose callback handles both success and failure. The two verification-code
 * calls send the same type value, with extra merged after the fixed keys.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

import java.util.HashMap;

/** 用户中心请求（v2 接口），登录会话随公共参数 sessionid 送出 */
public class BusinessRepository {
    private static final BusinessRepository INSTANCE = new BusinessRepository();

    public static BusinessRepository provide() {
        return INSTANCE;
    }

    /** type："2" 改密码、"5" 账号升级等，绑手机时是令牌；extra 可带 phone（发到新手机） */
    public void sendVerifyCode(String user, String type, HashMap<String, String> extra, Contract.GetDataCommonCallBack cb) {
        // Keys in extra are added after uname and type, so extra can override them.
        Remote.post("send_code", Remote.params(extra, "uname", user, "type", type), BaseDataV2.class, cb::onSuccess, cb);
    }

    public void checkVerifyCode(String code, String type, HashMap<String, String> extra, Contract.GetDataCommonCallBack cb) {
        // Takes no uname; the code and type, plus whatever extra holds, identify the check.
        Remote.post("check_code", Remote.params(extra, "code", code, "type", type), BaseDataV2.class, cb::onSuccess, cb);
    }

    public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback cb) {
        Remote.post("personal_center_config", PersonalCenterConfig.class, cb::onPersonalCenterConfigSuccess, cb);
    }

    public void loadVipRights(Contract.GetVipRightsCallBack cb) {
        Remote.post("vip_rights", VipRightsBean.class, cb::onVipRights, cb);
    }

    public void loadVipInfo(Contract.GetVipInfoCallBack cb) {
        Remote.post("vip_info", VipInfoBean.class, cb::onVipInfoSuccess, cb);
    }

    public void loadAnnouncement(int page, int size, Contract.GetAnnouncementListCallback cb) {
        // Page and size go as decimal strings. No range check happens here, so zero or negative
        // values reach the server unchanged.
        Remote.post("announcement", AnnouncementListBean.class, cb::onAnnouncementListLoad, cb, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public void loadRechargeRecord(String user, String uid, String appId, String start, String end, Contract.GetRechargeRecordCallBack cb) {
        // start and end are sent exactly as given, so their format is left to the caller.
        Remote.post("recharge_record", PayRecordBean.class, cb::onRechargeRecordLoad, cb, "uname", user, "uid", uid, "appid", appId, "start", start, "end", end);
    }
}
