/*
 * Lazily creates the single manager in a synchronized getter; it owns exactly one
 * TwOneLoginHelper, so every caller shares the same listener and pre-fetch flag.
 */
package com.eltator.gamesdk.onelogin;

/**
 * 一键登录入口
 */
public class TwOneLoginManager {
    private static TwOneLoginManager instance;
    private final TwOneLoginHelper helper = new TwOneLoginHelper();

    public static synchronized TwOneLoginManager getInstance() {
        if (instance == null) {
            instance = new TwOneLoginManager();
        }
        return instance;
    }

    public TwOneLoginHelper getHelper() {
        return helper;
    }
}
