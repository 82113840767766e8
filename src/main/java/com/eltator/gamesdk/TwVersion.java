/*
 * Fixed SDK version number; VERSION_CODE and getVersionCode give the same value.
 */
package com.eltator.gamesdk;

/**
 * SDK版本，随公共参数sdk_version上报。
 */
public class TwVersion {
    public static final int VERSION_CODE = 100;

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
