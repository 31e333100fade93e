// Stand-in for HMS Core's billing client (can't be had here). It answers unpaid: no products, no
// owned purchases; what it sells and what is owned are the public fields below, set only by tests.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IapClient {
    public static final String CHECKOUT_ACTION = "com.huawei.hms.iap.CHECKOUT";
    public static final String SIGN_IN_ACTION = "com.huawei.hms.iap.SIGN_IN";
    /** Status code of a consume whose purchase is not owned. */
    public static final int NOT_OWNED = 60052;

    public static final List<ProductInfo> products = new ArrayList<>();
    /** Owned purchases' data, and their signatures at the same index. */
    public static final List<String> ownedPurchases = new ArrayList<>();
    public static final List<String> ownedSignatures = new ArrayList<>();
    /** 0: a purchase request opens the checkout screen; another code: it fails with that code. */
    public static int purchaseFailCode = 0;

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo product : products) {
            if (req.getProductIds().contains(product.getProductId())) {
                found.add(product);
            }
        }
        return Task.forResult(new ProductInfoResult(found));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return purchaseIntent(req.getProductId());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return purchaseIntent(req.getProductId());
    }

    private Task<PurchaseIntentResult> purchaseIntent(String productId) {
        if (purchaseFailCode != 0) {
            boolean signIn = purchaseFailCode == 60050 || purchaseFailCode == 60055;
            return Task.forException(new IapApiException(
                    new Status(purchaseFailCode, signIn ? new Intent(SIGN_IN_ACTION) : null)));
        }
        String paymentData = "{\"orderId\":\"" + UUID.randomUUID() + "\",\"productId\":" + JSONObject.quote(productId) + "}";
        Intent checkout = new Intent(CHECKOUT_ACTION).putExtra("productId", productId);
        return Task.forResult(new PurchaseIntentResult(new Status(0, checkout), paymentData));
    }

    /** The checkout screen answers with these extras. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(new ArrayList<>(ownedPurchases), new ArrayList<>(ownedSignatures)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (int i = 0; i < ownedPurchases.size(); i++) {
            try {
                if (new InAppPurchaseData(ownedPurchases.get(i)).getPurchaseToken().equals(req.getPurchaseToken())) {
                    ownedSignatures.remove(i);
                    return Task.forResult(new ConsumeOwnedPurchaseResult(ownedPurchases.remove(i)));
                }
            } catch (JSONException e) {
                // not a purchase: it can't be the one asked for
            }
        }
        return Task.forException(new IapApiException(new Status(NOT_OWNED)));
    }
}
