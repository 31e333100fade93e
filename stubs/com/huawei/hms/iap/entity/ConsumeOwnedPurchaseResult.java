// Stand-in for HMS Core (can't be had here): the purchase that was consumed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final String mConsumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        mConsumePurchaseData = consumePurchaseData;
    }

    public String getConsumePurchaseData() {
        return mConsumePurchaseData;
    }
}
