/*
 * Receives a recovered order's result, or a failure code and message.
 */
package com.zeus.huawei.sdk.pay;

public interface HuaweiQueryOrderInfoCallback {
    void onQueryOrderSuccess(HuaweiPayResult result);

    void onQueryOrderFailed(int code, String msg);
}
