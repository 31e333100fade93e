/*
 * Runs one in-app purchase through the Huawei IAP client for a single order, reports the outcome
 * to HuaweiPayManager, then finishes. onCreate reads the pay info from the launching intent and
 * takes one of two paths. The pms path checks the product through obtainProductInfo and then calls
 * pmsPay; the other path goes straight to noPMSPay with a priced request. Both paths feed pay,
 * which opens the payment screen through startResolutionForResult. The result returns in
 * onActivityResult, which verifies the signed purchase data, stores it in the order cache and
 * reports success, cancel or failure. The order id, public key and request set in onCreate are
 * shared by all later callbacks.
 */
package com.zeus.huawei.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.HuaweiBaseActivity;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Branches that end the purchase report through HuaweiPayManager.payFailed, payCancel or
 * paySuccess and then call finish(). The activity therefore lives for a single purchase attempt,
 * and the negative codes passed to payFailed tell the failure points apart.
 */
public class HuaweiPayActivity extends HuaweiBaseActivity {
    private static final String TAG = HuaweiPayActivity.class.getName();

    /**
     * Request code for the payment screen. onActivityResult uses it to tell the purchase result
     * apart from the login or agreement resolution launched with HUAWEI_PAY_CONTINUE.
     */
    private static final int HUAWEI_PAY_REQUEST_CODE = 110011;
    /**
     * Request code for the resolution started when the purchase intent fails with 60050 or 60055.
     * A result carrying returnCode 0 reruns the same request that onCreate built.
     */
    private static final int HUAWEI_PAY_CONTINUE = 100100;

    /**
     * Order id from the caller. It keys the cache row in HuaweiDatabaseManager and goes with every
     * report to HuaweiPayManager. It stays null if parsing the intent throws, and the failure
     * report in onCreate then carries null.
     */
    private String mZeusOrderId;
    /**
     * Key given to CipherUtil.doCheck to verify the signature on purchase data returned by the IAP
     * client.
     */
    private String mPublicKey;

    /**
     * onCreate sets only one of mReq and mPMSReq, chosen by payInfo.pms. Later code tells the two
     * paths apart by which one is non-null, both to rerun the purchase after login and to match
     * product ids in recovered purchases.
     */
    private PurchaseIntentWithPriceReq mReq;
    private PurchaseIntentReq mPMSReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from here on, including one thrown while parsing the intent, lands in
            // the catch below and ends the activity with code -2.
            HuaweiPayInfo payInfo = HuaweiIntentUtils.parsePayInfo(getIntent());
            mZeusOrderId = payInfo.zeusOrderId;
            mPublicKey = payInfo.publicKey;
            String developerPayload = payInfo.developerPayload;

            LogUtils.d(TAG, "[onCreate] zeusOrderId=" + mZeusOrderId);
            LogUtils.d(TAG, "[onCreate] developerPayload=" + developerPayload);

            if (payInfo.pms) {
                mPMSReq = new PurchaseIntentReq();
                mPMSReq.setProductId(payInfo.productId);
                mPMSReq.setPriceType(payInfo.priceType);
                // A null or empty payload is sent as an empty string, so the request never carries
                // null.
                mPMSReq.setDeveloperPayload(TextUtils.isEmpty(developerPayload) ? "" : developerPayload);
                // The product's status is checked before any purchase intent is created; pmsPay
                // runs only if that check passes.
                obtainProductInfo(mPMSReq, payInfo.publicKey);
            } else {
                mReq = new PurchaseIntentWithPriceReq();
                mReq.setPriceType(payInfo.priceType);
                mReq.setProductId(payInfo.productId);
                mReq.setProductName(payInfo.productName);
                mReq.setAmount(payInfo.amount);
                mReq.setCountry(payInfo.country);
                mReq.setCurrency(payInfo.currency);
                mReq.setSdkChannel(payInfo.sdkChannel);
                mReq.setServiceCatalog(payInfo.serviceCatalog);
                mReq.setDeveloperPayload(TextUtils.isEmpty(developerPayload) ? "" : developerPayload);
                // This path skips the product lookup and sends the name, amount, country and
                // currency with the request itself.
                noPMSPay(mReq, payInfo.publicKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HuaweiPayManager.payFailed(this, mZeusOrderId, -2, "[pay exception] " + e.getMessage());
            finish();
        }
    }

    /**
     * Creates a purchase intent that carries its own price and hands the pending task to pay.
     * onActivityResult also calls it again, reusing mReq, after a successful login.
     */
    private void noPMSPay(final PurchaseIntentWithPriceReq req, final String publicKey) {
        LogUtils.d(TAG, "[noPMSPay] " + req.getDeveloperPayload());
        LogUtils.d(TAG, "[createPurchaseIntentWithPrice] " + req);
        Task<PurchaseIntentResult> hmsTask = Iap.getIapClient(this).createPurchaseIntentWithPrice(req);
        pay(hmsTask, req.getProductId(), publicKey);
    }

    /**
     * Asks the IAP client about the one requested product, using the same price type, and calls
     * pmsPay only when the matching product reports status 0. Status 1 and status 3 each fail with
     * their own message, and any other status fails as an invalid product. A null or empty list,
     * or a list without the requested id, fails as not found. Every failure here uses code -1 and
     * finishes the activity.
     */
    private void obtainProductInfo(final PurchaseIntentReq purchaseIntentReq, final String publicKey) {
        LogUtils.d(TAG, "[obtainProductInfo] " + purchaseIntentReq);
        final List<String> productIdList = new ArrayList<>();
        productIdList.add(purchaseIntentReq.getProductId());
        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setPriceType(purchaseIntentReq.getPriceType());
        productInfoReq.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(productInfoReq);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                LogUtils.d(TAG, "[obtainProductInfo onSuccess] " + result);
                List<ProductInfo> productList = result.getProductInfoList();
                if (productList != null && productList.size() > 0) {
                    for (ProductInfo productInfo : productList) {
                        String productId = productInfo.getProductId();

                        // The return below stops at the first entry whose id matches. The
                        // not-found report after the loop therefore runs only when no entry
                        // matches.
                        if (purchaseIntentReq.getProductId().equals(productId)) {
                            int status = productInfo.getStatus();
                            LogUtils.d(TAG, "[obtainProductInfo onSuccess] status=" + status);
                            if (status == 0) {
                                pmsPay(purchaseIntentReq, publicKey);
                            } else if (status == 1) {
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo] 商品已被删除");
                                finish();
                            } else if (status == 3) {
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo] 商品已下线");
                                finish();
                            } else {
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo] 商品无效");
                                finish();
                            }
                            return;
                        }
                    }
                }
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo] 未找到商品信息");
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "[obtainProductInfo onFailure] " + e);
                // An IapApiException adds its status code and message to the failure text; any
                // other exception fails with a generic message.
                if (e instanceof IapApiException) {
                    IapApiException iapException = (IapApiException) e;
                    int returnCode = iapException.getStatusCode();
                    String msg = iapException.getMessage();
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo onFailure] 获取商品信息失败：code=" + returnCode + ",msg=" + msg);
                    finish();
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -1, "[obtainProductInfo onFailure] 获取商品信息失败");
                    finish();
                }
            }
        });
    }

    /**
     * Creates a purchase intent from the product id, price type and payload only, with no price
     * fields, and hands the task to pay. It is reached from obtainProductInfo on status 0, or from
     * onActivityResult after login.
     */
    private void pmsPay(final PurchaseIntentReq req, final String publicKey) {
        LogUtils.d(TAG, "[pmsPay] " + req.getDeveloperPayload());
        LogUtils.d(TAG, "[createPurchaseIntent] " + req);
        Task<PurchaseIntentResult> hmsTask = Iap.getIapClient(this).createPurchaseIntent(req);
        pay(hmsTask, req.getProductId(), publicKey);
    }

    /**
     * Attaches listeners to a pending purchase-intent task. On success it records the channel
     * request id in the cached order and opens the payment screen with HUAWEI_PAY_REQUEST_CODE;
     * the outcome arrives in onActivityResult. On failure it launches a login resolution, recovers
     * an owned purchase through getPurchase, or reports failure. id is the requested product id,
     * and publicKey verifies any recovered purchase.
     */
    private void pay(final Task<PurchaseIntentResult> hmsTask, final String id, final String publicKey) {
        hmsTask.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.d(TAG, "[PurchaseIntentResult onSuccess] " + result);
                if (result != null) {
                    LogUtils.d(TAG, "[PurchaseIntentResult onSuccess] " + result.getPaymentData());
                    try {
                        // The payment data is parsed as JSON only to get an id for the cache:
                        // requestId if present, otherwise orderId. Any exception here is swallowed
                        // so the payment screen still opens. If no cache row exists for the order,
                        // nothing is written.
                        JSONObject jsonObject = JSON.parseObject(result.getPaymentData());
                        String requestId = jsonObject.getString("requestId");
                        if (TextUtils.isEmpty(requestId)) {
                            requestId = jsonObject.getString("orderId");
                        }
                        HuaweiOrderCacheModel model = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(mZeusOrderId);
                        if (null != model) {
                            model.setChannelOrderId(requestId);
                            HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(model);
                        }
                    } catch (Exception e) {

                    }

                    // The call_channel_pay event is sent whether or not the cache update above
                    // worked.
                    HuaweiPayManager.payEvent("call_channel_pay", mZeusOrderId, result.getPaymentData());
                    Status status = result.getStatus();
                    // If the status has no resolution or the launch throws, the payment screen
                    // never opens. Failure -3 is then reported and the activity closes instead of
                    // waiting for a result that will not come.
                    boolean isSuccess = startResolutionForResult(HuaweiPayActivity.this, status, HUAWEI_PAY_REQUEST_CODE);
                    if (!isSuccess) {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -3, "[PurchaseIntentWithPriceReq] startResolutionForResult failed");
                        finish();
                    }
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -5, "[PurchaseIntentWithPriceReq] result is null.");
                    finish();
                }
            }
        }).

                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "[PurchaseIntentResult onFailure] " + e);
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            int returnCode = apiException.getStatusCode();
                            // Per the log text, 60050 and 60055 mean the account is not signed in
                            // or the IAP agreement is not accepted. The status's resolution is
                            // launched with HUAWEI_PAY_CONTINUE so onActivityResult can retry the
                            // same request; if the launch fails, -6 is reported.
                            if (60050 == returnCode || 60055 == returnCode) {
                                LogUtils.e(TAG, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                                Status status = apiException.getStatus();
                                boolean isSuccess = startResolutionForResult(HuaweiPayActivity.this, status, HUAWEI_PAY_CONTINUE);
                                if (!isSuccess) {
                                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -6, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                                    finish();
                                }
                            } else if (60051 == returnCode || returnCode == -1) {
                                HuaweiPayManager.getPurchase(HuaweiPayActivity.this, new HuaweiPayManager.OnGetPurchaseCallback() {
                                    @Override
                                    public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList) {
                                        // Walks both lists in step, so signature i must belong to
                                        // data entry i. The first entry that passes the test below
                                        // is written to the cache with purchase state 4 and
                                        // reported as success. Entries that fail JSON parsing are
                                        // skipped. For example, with two entries where only the
                                        // second matches, the first is passed over and the second
                                        // ends the activity. If none match, or the list is empty,
                                        // failure -7 follows the loop.
                                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                            String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                            String inAppDataSignature = inAppSignatureList.get(i);
                                            try {
                                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                                long price = inAppPurchaseDataBean.getPrice();
                                                //商品号id,用于标识商品的唯一性
                                                String productId = inAppPurchaseDataBean.getProductId();
                                                String productName = inAppPurchaseDataBean.getProductName();
                                                //订单号
                                                String huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                                String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();

                                                LogUtils.d(TAG, "[getPurchase success] huaweiOrderId=" + huaweiOrderId);
                                                LogUtils.d(TAG, "[getPurchase success] developerPayload=" + developerPayload);

                                                // The product id is compared with id, the one
                                                // requested in this attempt, so owned purchases of
                                                // other products are ignored. The entry also needs
                                                // purchase state 0 and a signature that verifies
                                                // against publicKey.
                                                if (id.equals(productId) && purchaseState == 0
                                                        && CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, publicKey)) {
                                                    HuaweiOrderCacheModel model = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(mZeusOrderId);
                                                    if (null != model) {
                                                        model.setChannelOrderId(huaweiOrderId);
                                                        model.setProductId(productId);
                                                        model.setProductName(productName);
                                                        model.setInAppPurchaseData(inAppPurchaseData);
                                                        model.setInAppDataSignature(inAppDataSignature);
                                                        model.setPurchaseState(4);
                                                        HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(model);
                                                    }
                                                    HuaweiPayManager.paySuccess(HuaweiPayActivity.this, publicKey, inAppPurchaseData, inAppDataSignature, huaweiOrderId, mZeusOrderId, purchaseToken);
                                                    finish();
                                                    return;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[onGetPurchase success] purchase state error");
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(int code, String errorMsg) {
                                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[getPurchase onFailed] code=" + code + ",msg=" + errorMsg);
                                        finish();
                                    }
                                });
                            } else {
                                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[PurchaseIntentResult onFailure] returnCode=" + returnCode);
                                finish();
                            }
                        } else {
                            // Exceptions that are not IapApiException fail with -8 and the
                            // exception message.
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -8, "[PurchaseIntentResult onFailure] other error:" + e.getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * Launches the resolution attached to an IAP status under the given request code and returns
     * whether it started. It returns false when the status is null, has no resolution, or the
     * launch throws SendIntentException. Callers treat false as a failed purchase and finish,
     * since no onActivityResult will follow.
     */
    private boolean startResolutionForResult(Activity activity, Status status, int code) {
        if (status != null) {
            if (status.hasResolution()) {
                try {
                    status.startResolutionForResult(activity, code);
                    return true;
                } catch (IntentSender.SendIntentException exp) {
                    LogUtils.e(TAG, "[startResolutionForResult SendIntentException] " + exp.getMessage());
                    return false;
                }
            } else {
                LogUtils.e(TAG, "[startResolutionForResult] intent is null");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (requestCode == HUAWEI_PAY_REQUEST_CODE) {
            if (data != null) {
                PurchaseResultInfo resultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
                int returnCode = resultInfo.getReturnCode();
                String inAppPurchaseData = resultInfo.getInAppPurchaseData();
                String inAppDataSignature = resultInfo.getInAppDataSignature();
                LogUtils.d(TAG, "[returnCode] " + returnCode);
                LogUtils.d(TAG, "[inAppPurchaseData] " + inAppPurchaseData);

                // The order id and token are declared outside the try, so the reports below still
                // run, with null values, if parsing fails.
                InAppPurchaseData inAppPurchaseDataBean;
                String huaweiOrderId = null;
                String purchaseToken = null;

                try {
                    inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                    purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    String payOrderId = inAppPurchaseDataBean.getPayOrderId();
                    String productId = inAppPurchaseDataBean.getProductId();
                    String productName = inAppPurchaseDataBean.getProductName();
                    String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                    long price = inAppPurchaseDataBean.getPrice();

                    LogUtils.d(TAG, "[inAppPurchaseDataBean.getOrderID()] " + huaweiOrderId);
                    LogUtils.d(TAG, "[inAppPurchaseDataBean.getPayOrderId()] " + payOrderId);
                    LogUtils.d(TAG, "[inAppPurchaseDataBean.getDeveloperPayload()] " + developerPayload);

                    // The cache row is written before the return code is checked, so it holds the
                    // purchase data even for cancelled or unknown results. An existing row is
                    // updated; a missing one is created with the price, payload and zeus order id.
                    // Both cases set purchase state 2. An exception here is only printed, and the
                    // return code is still handled.
                    HuaweiOrderCacheModel model = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(mZeusOrderId);
                    if (null != model) {
                        model.setChannelOrderId(huaweiOrderId);
                        model.setProductId(productId);
                        model.setProductName(productName);
                        model.setInAppPurchaseData(inAppPurchaseData);
                        model.setInAppDataSignature(inAppDataSignature);
                        model.setPurchaseState(2);
                        HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(model);
                    } else {
                        model = new HuaweiOrderCacheModel();
                        model.setZeusOrderId(mZeusOrderId);
                        model.setChannelOrderId(huaweiOrderId);
                        model.setPrice((int) price);
                        model.setProductId(productId);
                        model.setProductName(productName);
                        model.setDeveloperPayload(developerPayload);
                        model.setInAppPurchaseData(inAppPurchaseData);
                        model.setInAppDataSignature(inAppDataSignature);
                        model.setPurchaseState(2);
                        HuaweiDatabaseManager.getInstance().insertHuaweiOrderCacheModel(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The return event is sent for every result before branching.
                HuaweiPayManager.payEvent("channel_pay_return", mZeusOrderId, inAppPurchaseData);
                // 判断returnCode：0支付成功，60000取消支付，其它查询已购商品确认结果。
                if (returnCode == 60000) {
                    HuaweiPayManager.payEvent("channel_pay_return_cancel", mZeusOrderId, inAppPurchaseData);
                    HuaweiPayManager.payCancel(HuaweiPayActivity.this, mZeusOrderId, -9, "[pay cancel] ");
                    finish();
                } else if (returnCode == 0) {
                    HuaweiPayManager.payEvent("channel_pay_return_success", mZeusOrderId, inAppPurchaseData);
                    // A return code of 0 alone is not enough: success also needs the signature to
                    // verify against mPublicKey, otherwise failure -10 is reported.
                    boolean isSuccess = CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, mPublicKey);
                    if (isSuccess) {
                        HuaweiPayManager.payEvent("channel_pay_check_sign_success", mZeusOrderId, inAppPurchaseData);
                        HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, inAppDataSignature, huaweiOrderId, mZeusOrderId, purchaseToken);
                        finish();
                    } else {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -10, "[pay successful,sign failed] ");
                        finish();
                    }
                } else {
                    // Any other return code is settled by querying owned purchases. Each parsed
                    // entry is written to the cache row with state 4 before it is tested. The
                    // first entry matching the requested product, with purchase state 0 and a
                    // valid signature, is reported as success. If nothing matches, or the query
                    // itself fails, failure -11 is reported and its message ends with the original
                    // return code.
                    HuaweiPayManager.getPurchase(this, new HuaweiPayManager.OnGetPurchaseCallback() {
                        @Override
                        public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppSignatureList) {
                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                String inAppDataSignature = inAppSignatureList.get(i);
                                try {
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                    String productId = inAppPurchaseDataBean.getProductId();
                                    String productName = inAppPurchaseDataBean.getProductName();
                                    String huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                    String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();

                                    LogUtils.d(TAG, "[getPurchase success] huaweiOrderId=" + huaweiOrderId);
                                    LogUtils.d(TAG, "[getPurchase success] developerPayload=" + developerPayload);

                                    HuaweiOrderCacheModel model = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(mZeusOrderId);
                                    if (null != model) {
                                        model.setChannelOrderId(huaweiOrderId);
                                        model.setProductId(productId);
                                        model.setProductName(productName);
                                        model.setInAppPurchaseData(inAppPurchaseData);
                                        model.setInAppDataSignature(inAppDataSignature);
                                        model.setPurchaseState(4);
                                        HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(model);
                                    }
                                    // Only one of mReq and mPMSReq is non-null, so this compares
                                    // the product id against whichever request this attempt made.
                                    if (((mReq != null && mReq.getProductId().equals(productId)) || (mPMSReq != null && mPMSReq.getProductId().equals(productId))) && purchaseState == 0
                                            && CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, mPublicKey)) {
                                        HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, inAppDataSignature, huaweiOrderId, mZeusOrderId, purchaseToken);
                                        finish();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                            finish();
                        }
                    });
                }
            } else {
                // Without result data the outcome is unknown, and it is reported as -12.
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -12, "[pay result data is null] ");
                finish();
            }
        } else if (requestCode == HUAWEI_PAY_CONTINUE) {
            // loginResult starts at 1 so that a missing data intent counts as not signed in; a
            // data intent without the returnCode extra gives -1. Only 0 retries the purchase. The
            // retry goes back through pay, so another 60050 or 60055 would launch the resolution
            // again.
            int loginResult = 1;
            if (data != null) {
                loginResult = data.getIntExtra("returnCode", -1);
            }
            if (loginResult == 0) {
                // Reuses the request built in onCreate. If neither request is set, failure -13 is
                // reported.
                if (mReq != null) {
                    noPMSPay(mReq, mPublicKey);
                } else if (mPMSReq != null) {
                    pmsPay(mPMSReq, mPublicKey);
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -13, "[pay failed] pay params error after login,returnCode=" + loginResult);
                    finish();
                }
            } else {
                // Any nonzero login result, for example 1 when no data came back, ends the order
                // with -14.
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -14, "[pay failed] user cancel login,returnCode=" + loginResult);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
