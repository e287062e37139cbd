// Stand-in for the channel SDK's listener interface (the channel SDK is not part of this project).
package com.yinhu.sdk;

import android.view.KeyEvent;

import com.yinhu.sdk.verify.UToken;

public interface IYHActivitySDKListener {
    void onInitResult(InitResult result);

    void onLoginResult(String uid);

    void onAuthResult(UToken authResult);

    void onPayResult(YHPayResult payResult);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(String paramString);

    void onResult(int code, String msg);

    void onCancelQuitResult();

    void onSureQuitResult();

    void onKeyDowns(int keyCode, KeyEvent event);
}
