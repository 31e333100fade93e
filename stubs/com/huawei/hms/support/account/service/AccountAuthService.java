// Stand-in for HMS Core's account service (can't be had here): signs in signedInAccount.
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** Status code of a silent sign-in with nobody signed in. */
    public static final int SIGN_IN_REQUIRED = 2002;
    /** The account signed in on the device; null: nobody. Only tests set it. */
    public static AuthAccount signedInAccount = null;

    public Task<AuthAccount> silentSignIn() {
        if (signedInAccount != null) {
            return Task.forResult(signedInAccount);
        }
        return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
    }
}
