// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project).
// There is no GL view here: runOnGLThread runs the task at once, as the engine's GL thread would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Only records the activity and logs, whereas the engine's onCreate also builds its GL view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Log.d(TAG, "onCreate " + getClass().getName());
    }

    public void runOnGLThread(final Runnable runnable) {
        Log.d(TAG, "runOnGLThread");
        runnable.run();
    }
}
