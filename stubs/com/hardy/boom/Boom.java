// Stand-in for the com.hardy.boom event tracker (an outside analytics SDK that can't be had here):
// only the members the SDK calls; events are written to the log instead of being sent.
package com.hardy.boom;

import android.util.Log;

public class Boom {
    private static final String TAG = "Boom";
    private final String event;
    private boolean status = true;
    private String message = "";

    private Boom(String event) {
        this.event = event;
    }

    public static Boom create(String event) {
        return new Boom(event);
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public void endEvent() {
        Log.i(TAG, event + " end status=" + status + " " + message);
    }

    public static void put(String event, String key, String value) {
        Log.i(TAG, event + " " + key + "=" + value);
    }

    public static void endEvent(String event) {
        Log.i(TAG, event + " end");
    }

    public static void endEvent(String event, boolean status, String message) {
        create(event).status(status).message(message).endEvent();
    }
}
