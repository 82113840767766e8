/*
 * Process-wide static fields shared across the SDK, with defaults of an empty app id and OAID,
 * channel "1", and environment unknown until assigned.
 */
package com.eltator.gamesdk.status;

import android.content.Context;

/**
 * SDK的全局状态。gSessionObj从initSDK起不为null，登录后由setInfoBean填入账号信息，登出时清空。
 */
public class TwBaseInfo {
    public enum DeviceType {
        actual_phone, emulator, unknown
    }

    public static TwSession gSessionObj;
    /** 游戏的appid，来自init返回 */
    public static String gAppId = "";
    /** 设备的OAID，取不到时为空 */
    public static String gOAId = "";
    /** 当前游戏Activity */
    public static Context gContext;
    /** SDK渠道号，"1"为官方渠道 */
    public static String gChannelId = "1";
    public static DeviceType gRuntimeEnvironment = DeviceType.unknown;
}
