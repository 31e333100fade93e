// Stand-in for HMS Core (can't be had here): a signed-in account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String mOpenId;
    private final String mDisplayName;

    public AuthAccount(String openId, String displayName) {
        mOpenId = openId;
        mDisplayName = displayName;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
