// Stand-in for the channel SDK's pay plugin (the channel SDK is not part of this project).
// It takes no payment: every order is answered unpaid through the game's listener.
package com.yinhu.sdk.plugin;

import android.util.Log;

import com.yinhu.sdk.YHPayParams;
import com.yinhu.sdk.YHPayResult;
import com.yinhu.sdk.YHSDK;

public class YinHuPay {
    private static final String TAG = "YinHuPay";
    private static final YinHuPay instance = new YinHuPay();

    public static YinHuPay getInstance() {
        return instance;
    }

    public void pay(YHPayParams params) {
        Log.d(TAG, "pay " + params);
        YHSDK.getInstance().getSDKListener().onPayResult(new YHPayResult(params.getProductId(), false));
    }
}
