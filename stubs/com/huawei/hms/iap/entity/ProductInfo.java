// Stand-in for HMS Core (can't be had here): a product on sale, and its status (0: valid).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String mProductId;
    private final int mStatus;

    public ProductInfo(String productId, int status) {
        mProductId = productId;
        mStatus = status;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getStatus() {
        return mStatus;
    }
}
