// Stand-in for the channel SDK's sign-in result (the channel SDK is not part of this project).
package com.yinhu.sdk.verify;

public class UToken {
    private final boolean suc;
    private final int userID;
    private final String suid;
    private final String token;

    public UToken(boolean suc, int userID, String suid, String token) {
        this.suc = suc;
        this.userID = userID;
        this.suid = suid;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSuid() {
        return suid;
    }

    public String getToken() {
        return token;
    }
}
