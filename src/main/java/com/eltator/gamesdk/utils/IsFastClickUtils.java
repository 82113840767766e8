/*
 * The last allowed click time is stored per tag in one shared map guarded by the class lock.
 */
package com.eltator.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防重复点击：isFastClick返回true表示距上次放行不足interval毫秒，应忽略这次点击。
 * 带tag的形式各tag分开计时，setFastClickTrue(tag)立即放开该tag。
 */
public class IsFastClickUtils {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    /**
     * Untagged callers all share a single default timer.
     */
    public static boolean isFastClick(long interval) {
        return isFastClick(interval, DEFAULT_TAG);
    }

    public static synchronized boolean isFastClick(long interval, String tag) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(tag);
        // A blocked click does not update the time, so the window counts from the last allowed
        // click; e.g. with interval 1000, clicks at 0, 600 and 1100 ms allow 0 and 1100.
        if (last != null && now - last < interval) {
            return true;
        }
        lastClickTimes.put(tag, now);
        return false;
    }

    public static synchronized void setFastClickTrue(String tag) {
        lastClickTimes.remove(tag);
    }
}
