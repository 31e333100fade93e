// Stand-in for HMS Core (can't be had here): a purchase of a product kept in the store's catalogue.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String mProductId;
    private int mPriceType;
    private String mDeveloperPayload;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public int getPriceType() {
        return mPriceType;
    }

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
