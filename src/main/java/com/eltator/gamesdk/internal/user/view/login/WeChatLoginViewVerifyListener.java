/*
 * Starts WeChat login after verification has passed. It looks up the third-party login helper
 * registered under "wechat" and calls login with the view's context. If no such helper exists, it
 * shows a toast instead. A failed verification does nothing.
 */
package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;

class WeChatLoginViewVerifyListener implements VerificationCodeManager.VerifyAfterListern {
    final WeChatLoginView weChatLoginView;

    WeChatLoginViewVerifyListener(final WeChatLoginView weChatLoginView) {
        this.weChatLoginView = weChatLoginView;
    }

    @Override
    public void verificationFailed() {
    }

    @Override
    public void verifySuccessfully() {
        // The helper is looked up again for the call, so the null check covers only the first
        // lookup.
        if(TwConnectSDK.getInstance().getThirdLoginHelper("wechat") != null){
            TwConnectSDK.getInstance().getThirdLoginHelper("wechat").login(weChatLoginView.getContext());
        }else{
            ToastUtils.toastShow(weChatLoginView.getContext(), "微信插件加载异常");
        }
    }
}
