package com.zeus.huawei.sdk.pay;

/**
 * A paid, consumed order as the game receives it.
 */
public class HuaweiPayResult {
    public String zeusOrderId;
    public String gameOrderId;
    public String huaweiOrderId;
    public int price;
    public String productId;
    public String productName;
    public String developerPayload;
    public String purchaseToken;
}
