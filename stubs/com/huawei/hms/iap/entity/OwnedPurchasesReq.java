// Stand-in for HMS Core (can't be had here): asks for the owned purchases of one kind.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int mPriceType;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }
}
