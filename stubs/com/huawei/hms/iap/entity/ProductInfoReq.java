// Stand-in for HMS Core (can't be had here): asks for products by id.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private int mPriceType;
    private List<String> mProductIds;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public List<String> getProductIds() {
        return mProductIds;
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }
}
