// Stand-in for the channel SDK's entry point (the channel SDK is not part of this project).
// It keeps the game's listener, through which the stand-in plugins answer, and logs the calls it gets.
package com.yinhu.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class YHSDK {
    private static final String TAG = "YHSDK";
    private static YHSDK instance;
    private IYHActivitySDKListener listener;

    public static YHSDK getInstance() {
        if (instance == null) {
            instance = new YHSDK();
        }
        return instance;
    }

    public void setSDKListener(IYHActivitySDKListener listener) {
        this.listener = listener;
        Log.d(TAG, "setSDKListener");
    }

    public IYHActivitySDKListener getSDKListener() {
        return listener;
    }

    public void init(Activity context) {
        Log.d(TAG, "init " + context.getClass().getName());
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }
}
