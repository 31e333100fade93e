/*
 * Plain holder for one order-cache row, filled by HuaweiDatabaseManager from a cursor and written
 * back through its toValues. Each field maps to the table column of the same meaning, and the
 * setters do no checks.
 */
package com.zeus.huawei.database.model;

/**
 * One cached order. purchaseState: 2 once the checkout screen answered, 4 once found among the
 * owned purchases.
 */
public class HuaweiOrderCacheModel {
    /**
     * 0 until insert stores the id SQLite returned, or -1 if that insert failed; update matches
     * rows on this value.
     */
    private long id;
    private String zeusOrderId;
    /**
     * gameOrderId and developerPayload are what paySuccess reads back to fill the game's result.
     */
    private String gameOrderId;
    /**
     * Left unset by pay; queryOrderCacheModelByHuaweiOrderId finds rows by this value once it is
     * set and saved.
     */
    private String channelOrderId;
    private int price;
    private String productId;
    private String productName;
    private String developerPayload;
    /**
     * The store's purchase JSON and its signature, kept as given; nothing in the cache checks
     * them.
     */
    private String inAppPurchaseData;
    private String inAppDataSignature;
    /**
     * Stays 0 in rows inserted by HuaweiPayManager.pay, which never sets it; the cache stores
     * whatever int is set.
     */
    private int purchaseState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
