/*
 * Keeps one static HMS account service, which init builds with the game sign-in parameters, and
 * uses it for a silent sign-in. The account, or the failure's status code, goes to the caller's
 * callback. login reads the same field that init sets and destroy nulls, so it needs init first
 * and throws a NullPointerException after destroy.
 */
package com.zeus.huawei.sdk.signin;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.zeus.log.api.LogUtils;

/**
 * Game sign-in through the HMS account service that init keeps.
 */
public class HuaweiSignInManager {
    private static final String TAG = HuaweiSignInManager.class.getName();
    private static AccountAuthService sAccountAuthService = null;

    public static void init(Context context) {
        sAccountAuthService = AccountAuthManager.getService(context, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
    }

    public static void login(Activity activity, final HuaweiSingInCallback callback) {
        // A silent sign-in shows no sign-in screen; a failure reports the ApiException status, or
        // -1 for any other exception.
        sAccountAuthService.silentSignIn()
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount account) {
                        LogUtils.d(TAG, "[silentSignIn success] " + account.getDisplayName());
                        callback.onSignInSuccess(account);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "[silentSignIn failed] " + e);
                        int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                        callback.onSignInFailed(code, e.getMessage());
                    }
                });
    }

    public static void destroy() {
        sAccountAuthService = null;
    }
}
