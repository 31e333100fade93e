/*
 * Receives the signed-in HMS account, or the failure's status code and message.
 */
package com.zeus.huawei.sdk.signin;

import com.huawei.hms.support.account.result.AuthAccount;

public interface HuaweiSingInCallback {
    void onSignInSuccess(AuthAccount account);

    void onSignInFailed(int code, String msg);
}
