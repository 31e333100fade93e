/*
 * Links the game to HMS in-app purchases. pay caches the order, wraps the payload and starts
 * HuaweiPayActivity, while paySuccess, payFailed and payCancel report an outcome to the callback
 * that pay stored. paySuccess first verifies and consumes the purchase through consumePurchase,
 * then builds a HuaweiPayResult from the cached order and the purchase JSON. getPurchase lists the
 * owned consumable purchases. The callback lives in one static field, so a second pay replaces the
 * first one's listener, and destroy clears it so that later outcomes are only logged.
 */
package com.zeus.huawei.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.log.api.LogUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Starts a payment in HuaweiPayActivity and hands its outcome to the game's callback; also reads
 * and consumes the owned purchases.
 */
public class HuaweiPayManager {
    private static final String TAG = HuaweiPayManager.class.getName();
    /** Owned purchases of consumable products. */
    private static final int PRICE_TYPE_CONSUMABLE = 0;

    /**
     * Shared by every outcome method; null before pay and after destroy, and then outcomes are
     * only logged through payEvent.
     */
    private static HuaweiPayCallback sHuaweiPayCallback = null;

    public static void init(Activity activity) {
        // The application context outlives the activity, which the shared database helper would
        // otherwise hold on to.
        HuaweiDatabaseManager.getInstance().init(activity.getApplicationContext());
    }

    public static void destroy() {
        sHuaweiPayCallback = null;
    }

    /**
     * HuaweiPayActivity receives its own results; here they are only logged.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    /**
     * The order is cached first, so that it can be found again if the game closes during payment.
     * HMS is given {"zeusOrderId", "developerPayload"} as the payload, which queryPayOrderInfo
     * reads back.
     */
    public static void pay(Activity activity, HuaweiPayInfo payInfo, HuaweiPayCallback callback) {
        // Stored before anything else so this order's outcome reaches this callback; a later pay
        // call replaces it.
        sHuaweiPayCallback = callback;
        HuaweiOrderCacheModel model = new HuaweiOrderCacheModel();
        model.setZeusOrderId(payInfo.zeusOrderId);
        model.setGameOrderId(payInfo.gameOrderId);
        model.setProductId(payInfo.productId);
        model.setProductName(payInfo.productName);
        model.setDeveloperPayload(payInfo.developerPayload);
        // Only ids, product and payload are cached; the price, channel order id and purchase state
        // stay 0 or null in this row. insert also writes the new row id into model.
        HuaweiDatabaseManager.getInstance().insertHuaweiOrderCacheModel(model);

        JSONObject payload = new JSONObject();
        payload.put("zeusOrderId", payInfo.zeusOrderId);
        payload.put("developerPayload", payInfo.developerPayload);
        // Rewrites payInfo itself, so the caller's object now holds the wrapped JSON while the
        // cache keeps the original payload. Example: order Z1 with payload p gives a JSON object
        // with zeusOrderId Z1 and developerPayload p.
        payInfo.developerPayload = payload.toJSONString();

        Intent intent = new Intent(activity, HuaweiPayActivity.class);
        HuaweiIntentUtils.putPayInfo(intent, payInfo);
        // A plain startActivity returns no result to the calling activity; the outcome comes back
        // only through the static outcome methods.
        activity.startActivity(intent);
    }

    public static void getPurchase(Context context, final OnGetPurchaseCallback callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // Only consumable purchases are asked for.
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        Iap.getIapClient(context).obtainOwnedPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // Both lists are handed on exactly as the result holds them.
                        callback.onGetPurchase(result.getInAppPurchaseDataList(), result.getInAppSignature());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "[getPurchase onFailure] " + e);
                        callback.onFailed(statusCode(e), e.getMessage());
                    }
                });
    }

    /**
     * Consumes the purchase whose token the data holds, only when the data verifies under
     * publicKey.
     */
    public static void consumePurchase(Context context, String publicKey, String inAppPurchaseData,
                                       String inAppDataSignature, final OnConsumePurchaseCallback callback) {
        // The signature is checked before anything reaches the store, so a bad signature, key or
        // undecodable input stops here with -1 and no consume call.
        if (!CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, publicKey)) {
            callback.onFailed(-1, "[consumePurchase] sign check failed");
            return;
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            // The JSON is parsed only to take purchaseToken; malformed data reports -1 with the
            // parser's message.
            req.setPurchaseToken(new InAppPurchaseData(inAppPurchaseData).getPurchaseToken());
        } catch (JSONException e) {
            callback.onFailed(-1, "[consumePurchase] " + e.getMessage());
            return;
        }
        Iap.getIapClient(context).consumeOwnedPurchase(req)
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        callback.onSuccess(result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "[consumePurchase onFailure] " + e);
                        callback.onFailed(statusCode(e), e.getMessage());
                    }
                });
    }

    /**
     * The same code scheme as sign-in: the ApiException status, otherwise -1, the code the local
     * signature and JSON failures also report.
     */
    private static int statusCode(Exception e) {
        return e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
    }

    /**
     * Only logs; it has no other effect.
     */
    public static void payEvent(String event, String zeusOrderId, String data) {
        LogUtils.d(TAG, "[payEvent] " + event + ",zeusOrderId=" + zeusOrderId + ",data=" + data);
    }

    /**
     * The purchase is consumed before the game hears of it; the game's order id and payload come
     * from the cached order.
     */
    public static void paySuccess(final Activity activity, String publicKey, final String inAppPurchaseData,
                                  String inAppDataSignature, final String huaweiOrderId,
                                  final String zeusOrderId, final String purchaseToken) {
        // Nothing reaches the game until the consume succeeds; a failed check or a failed consume
        // is reported as a pay failure with its code.
        consumePurchase(activity, publicKey, inAppPurchaseData, inAppDataSignature, new OnConsumePurchaseCallback() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                payEvent("channel_pay_consume_success", zeusOrderId, result.getConsumePurchaseData());
                HuaweiPayResult payResult = new HuaweiPayResult();
                payResult.zeusOrderId = zeusOrderId;
                payResult.huaweiOrderId = huaweiOrderId;
                payResult.purchaseToken = purchaseToken;
                // Newest cached row for this order. If it was never cached, gameOrderId and
                // developerPayload stay null and the game still gets the result. The payload here
                // is the game's original, not the wrapped JSON.
                HuaweiOrderCacheModel model = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
                if (model != null) {
                    payResult.gameOrderId = model.getGameOrderId();
                    payResult.developerPayload = model.getDeveloperPayload();
                }
                // Price and product come from the signed purchase data, not the cache; if that
                // JSON fails to parse, price stays 0 and the product fields null, and the result
                // is still delivered.
                try {
                    InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
                    payResult.price = (int) data.getPrice();
                    payResult.productId = data.getProductId();
                    payResult.productName = data.getProductName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After destroy, or without a prior pay, the consumed purchase is only logged.
                if (sHuaweiPayCallback != null) {
                    sHuaweiPayCallback.onPaySuccess(payResult);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                payFailed(activity, zeusOrderId, code, msg);
            }
        });
    }

    /**
     * Logs code and message together, then forwards them unchanged to the stored callback if there
     * is one.
     */
    public static void payFailed(Activity activity, String zeusOrderId, int code, String msg) {
        payEvent("channel_pay_failed", zeusOrderId, code + " " + msg);
        if (sHuaweiPayCallback != null) {
            sHuaweiPayCallback.onPayFailed(code, msg);
        }
    }

    public static void payCancel(Activity activity, String zeusOrderId, int code, String msg) {
        payEvent("channel_pay_cancel", zeusOrderId, code + " " + msg);
        if (sHuaweiPayCallback != null) {
            sHuaweiPayCallback.onPayCancel(code, msg);
        }
    }

    /**
     * Results of getPurchase: the two lists, or an HMS status code, which is -1 for an exception
     * that is not an ApiException.
     */
    public interface OnGetPurchaseCallback {
        void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList);

        void onFailed(int code, String msg);
    }

    /**
     * Results of consumePurchase; onFailed also carries -1 for a failed signature check or
     * purchase data that does not parse.
     */
    public interface OnConsumePurchaseCallback {
        void onSuccess(ConsumeOwnedPurchaseResult result);

        void onFailed(int code, String msg);
    }
}
