// Stand-in for HMS Core (can't be had here): a purchase, read from its JSON data.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject mData;

    public InAppPurchaseData(String data) throws JSONException {
        mData = new JSONObject(data);
    }

    public String getOrderID() {
        return mData.optString("orderId");
    }

    public String getPayOrderId() {
        return mData.optString("payOrderId");
    }

    public String getProductId() {
        return mData.optString("productId");
    }

    public String getProductName() {
        return mData.optString("productName");
    }

    public String getPurchaseToken() {
        return mData.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mData.optString("developerPayload");
    }

    /** 0: purchased. */
    public int getPurchaseState() {
        return mData.optInt("purchaseState", -1);
    }

    public long getPrice() {
        return mData.optLong("price");
    }
}
