// Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project).
// Settings are read from the engine's own store, the SharedPreferences file "Cocos2dxPrefsFile";
// what would go to the native engine is logged.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void end() {
        Log.d(TAG, "end");
    }

    /**
     * Only logs here, whereas the engine's version kills the app process.
     */
    public static void terminateProcess() {
        Log.d(TAG, "terminateProcess");
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    public static void notifyNetworkType(int type) {
        Log.d(TAG, "notifyNetworkType " + type);
    }
}
