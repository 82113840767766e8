/*
 * Logs each one-click login callback at error level and does nothing else. Subclasses override
 * these methods to add screen behaviour.
 */
package com.eltator.gamesdk.internal.user;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * 登录弹窗用的一键登录监听，记录回调后由匿名子类处理界面
 */
public class TwOneLoginListenerImpl extends AbstractTwOneLoginListener {

    @Override
    public void onPreGetTokenSuccess(String operatorType, boolean requestTokenAuto) {
        LogUtil.e("预取号成功 " + operatorType);
    }

    @Override
    public void onPreGetTokenFail(int code, String msg) {
        LogUtil.e("预取号失败 " + code + " " + msg);
    }

    @Override
    public void onRequestTokenSuccess(String operatorType, String requestToken, String accessToken) {
        // Only the operator type is logged; the tokens are not written to the log.
        LogUtil.e("一键登录取号成功 " + operatorType);
    }

    @Override
    public void onOperationEvent(int event) {
        LogUtil.e("一键登录操作 " + event);
    }
}
