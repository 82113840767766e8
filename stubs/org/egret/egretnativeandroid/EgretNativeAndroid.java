// Stand-in for the Egret native runtime (a prebuilt engine library that can't be had here). It keeps the config the
// activity sets, the URL it loads and the JS interfaces it registers, records what native code sends to the game, shows
// a plain root view, and lets the game side (the start example, tests) send a message as the game's JavaScript would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /**
     * Nothing in this stub reads these settings; they are only stored, whereas the real runtime
     * applies them, such as showing the FPS panel.
     */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Every message native code sent to the game, as "name:value", in order. */
    public final List<String> sentToGame = new ArrayList<>();
    private final FrameLayout rootFrameLayout;
    private final TextView screen;
    private String url;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setBackgroundColor(Color.rgb(20, 40, 70));
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        rootFrameLayout.addView(screen);
    }

    public boolean checkGlEsVersion() {
        // Always true here, while the real runtime checks that the device supports the OpenGL ES
        // version the engine needs.
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        screen.setText("game: " + url);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        sentToGame.add(name + ":" + value);
        Log.i("EgretNativeAndroid", "to game " + name + ": " + value);
    }

    /** The game's JavaScript sends a message to a registered native interface; false if none is registered. */
    public boolean sendToNative(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
