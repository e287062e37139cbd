// Stand-in for the channel SDK's sign-in plugin (the channel SDK is not part of this project).
// login signs a local user in and answers through the game's listener as the SDK does. It has no
// screens of its own, so it supports no method such as "exit" and the game's own dialog is used.
package com.yinhu.sdk.plugin;

import android.util.Log;

import com.yinhu.sdk.IYHActivitySDKListener;
import com.yinhu.sdk.UserExtraData;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.verify.UToken;

import java.util.UUID;

public class YinHuUser {
    private static final String TAG = "YinHuUser";
    private static final YinHuUser instance = new YinHuUser();
    private int lastUserID = 0;

    public static YinHuUser getInstance() {
        return instance;
    }

    public void login() {
        int userID = ++lastUserID;
        String suid = "local" + userID;
        String token = UUID.randomUUID().toString();
        Log.d(TAG, "login userID=" + userID + " suid=" + suid + " token=" + token);
        IYHActivitySDKListener listener = YHSDK.getInstance().getSDKListener();
        listener.onLoginResult(String.valueOf(userID));
        listener.onAuthResult(new UToken(true, userID, suid, token));
    }

    public void exit() {
        Log.d(TAG, "exit");
    }

    public boolean isSupport(String method) {
        return false;
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData " + data);
    }
}
