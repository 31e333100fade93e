package com.zeus.huawei.sdk.realname;

/**
 * The player's age (16 under age, 18 adult), or why it could not be had.
 */
public interface HuaweiRealNameCertificationCallback {
    void onRealNameCertificationSuccess(int age);

    void onRealNameCertificationFailed(int code, String msg);
}
