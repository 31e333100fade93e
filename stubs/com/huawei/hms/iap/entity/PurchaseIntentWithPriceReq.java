// Stand-in for HMS Core (can't be had here): a purchase whose price the request itself carries.
package com.huawei.hms.iap.entity;

/**
 * Only the product id and payload can be read back in this stub, while the HMS class has getters
 * for every field.
 */
public class PurchaseIntentWithPriceReq {
    private int mPriceType;
    private String mProductId;
    private String mProductName;
    private String mAmount;
    private String mCountry;
    private String mCurrency;
    private String mSdkChannel;
    private String mServiceCatalog;
    private String mDeveloperPayload;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setSdkChannel(String sdkChannel) {
        mSdkChannel = sdkChannel;
    }

    public void setServiceCatalog(String serviceCatalog) {
        mServiceCatalog = serviceCatalog;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
