// Stand-in for the channel SDK's logger (the channel SDK is not part of this project).
// Debug lines are written only while DEBUG_MODES is on.
package com.yinhu.sdk;

import android.util.Log;

public class YHLogger {
    public static boolean DEBUG_MODES = true;
    private static final YHLogger instance = new YHLogger();

    public static YHLogger getInstance() {
        return instance;
    }

    public void d(String msg) {
        if (DEBUG_MODES) {
            Log.d("YHLogger", msg);
        }
    }
}
