/*
 * Static pass-through to TwConnectSDK.isEltator(); this class keeps no state of its own.
 */
package com.eltator.gamesdk.manager;

import com.eltator.game.sdk.connect.TwConnectSDK;

/**
 * 渠道控制
 */
public class ChannelControlManager {

    /**
     * 是否官方渠道（与 TwConnectSDK.isEltator() 为同一标志）
     */
    public static boolean isEltator() {
        return TwConnectSDK.isEltator();
    }
}
