// Stand-in for HMS Core (can't be had here): the checkout screen to start, and the order's data.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status mStatus;
    private final String mPaymentData;

    public PurchaseIntentResult(Status status, String paymentData) {
        mStatus = status;
        mPaymentData = paymentData;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getPaymentData() {
        return mPaymentData;
    }
}
