/*
 * Initializes APPConfig's storage paths from the given activity.
 */
package com.eltator.cylc.data;

import android.app.Activity;

public class APPVersion {
    public static APPVersion ins = new APPVersion();

    public void init(Activity activity) {
        APPConfig.ins.init(activity);
    }


}
