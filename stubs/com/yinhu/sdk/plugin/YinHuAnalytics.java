// Stand-in for the channel SDK's analytics plugin (the channel SDK is not part of this project).
// It logs what it would report to the SDK's servers.
package com.yinhu.sdk.plugin;

import android.util.Log;

public class YinHuAnalytics {
    private static final String TAG = "YinHuAnalytics";
    private static final YinHuAnalytics instance = new YinHuAnalytics();

    public static YinHuAnalytics getInstance() {
        return instance;
    }

    public void login(String userID) {
        Log.d(TAG, "login " + userID);
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void pay(int money, int coinNum) {
        Log.d(TAG, "pay " + money + " " + coinNum);
    }
}
