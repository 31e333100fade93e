// Stand-in for HMS Core (can't be had here): which owned purchase to consume.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String mPurchaseToken;

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }
}
