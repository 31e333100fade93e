// Stand-in for HMS Core (can't be had here): what JosAppsClient.init is given.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    private final AccountAuthParams mAccountAuthParams;
    private final AntiAddictionCallback mAntiAddictionCallback;

    public AppParams(AccountAuthParams accountAuthParams, AntiAddictionCallback antiAddictionCallback) {
        mAccountAuthParams = accountAuthParams;
        mAntiAddictionCallback = antiAddictionCallback;
    }
}
