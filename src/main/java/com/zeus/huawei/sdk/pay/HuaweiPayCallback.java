/*
 * The game's payment outcome: paid and consumed, failed, or cancelled.
 */
package com.zeus.huawei.sdk.pay;

public interface HuaweiPayCallback {
    void onPaySuccess(HuaweiPayResult result);

    void onPayFailed(int code, String msg);

    void onPayCancel(int code, String msg);
}
