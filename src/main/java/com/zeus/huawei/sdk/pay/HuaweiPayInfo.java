package com.zeus.huawei.sdk.pay;

import java.io.Serializable;

/**
 * One order to pay, as the game gives it to HMSAgent.Game.pay. pms: the product is kept in the
 * store's catalogue (PMS), so only its id and price type are sent; otherwise the request itself
 * carries the name, amount, country, currency, channel and catalog.
 */
public class HuaweiPayInfo implements Serializable {
    public String zeusOrderId;
    public String gameOrderId;
    public String publicKey;
    public boolean pms;
    public String productId;
    public String productName;
    public int priceType;
    public String amount;
    public String country;
    public String currency;
    public String sdkChannel;
    public String serviceCatalog;
    public String developerPayload;
}
