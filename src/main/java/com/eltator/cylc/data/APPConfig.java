/*
 * Holds static game settings and derives the game page URL and the preload folder from them; init
 * must run first, or the folder path begins with the text null.
 */
package com.eltator.cylc.data;

import android.app.Activity;

public class APPConfig {
    public static APPConfig ins = new APPConfig();
    public static final String GAME_ID = "sqdk";
    public static String CHANNEL_ID = "5";
    public static String internalStorage;
    public static String externalStorage;

    public String getAPP_gameUrl() {
        // For example, channel 5 selects index5.html.
        return "https://cdn.game.example/h5_" + GAME_ID + "/index" + CHANNEL_ID + ".html";
    }

    public String getAPP_preloadPath() {
        return internalStorage + "/" + GAME_ID + "/preloadPath/";
    }

    public void init(Activity activity) {
        internalStorage = activity.getFilesDir().getAbsolutePath();
        externalStorage = internalStorage + "/external";
    }
}
