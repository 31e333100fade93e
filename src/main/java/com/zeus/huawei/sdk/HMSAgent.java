/*
 * Wraps Huawei Mobile Services for a game behind static calls. init wires up the sign-in and pay
 * managers, starts the JOS app initialization with an anti-addiction exit hook, connects a
 * HuaweiApiClient for the game API and logs the device AAID. Static fields carry state between
 * calls: sHasInit gates the floating buoy that onResume shows and onPause hides, sApiClient serves
 * the real-name certification queries, and sHuaweiErrorDialog holds the retry dialog for failed
 * initialization. A certification that opens the Huawei certification screen is finished later
 * through onActivityResult. The nested Game class forwards login and pay, and recovers unconsumed
 * purchases by matching them with cached orders, verifying their signature and consuming one
 * before reporting success.
 */
package com.zeus.huawei.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.pay.CipherUtil;
import com.zeus.huawei.sdk.pay.HuaweiPayCallback;
import com.zeus.huawei.sdk.pay.HuaweiPayInfo;
import com.zeus.huawei.sdk.pay.HuaweiPayManager;
import com.zeus.huawei.sdk.pay.HuaweiPayResult;
import com.zeus.huawei.sdk.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.huawei.sdk.signin.HuaweiSignInManager;
import com.zeus.huawei.sdk.signin.HuaweiSingInCallback;
import com.zeus.log.api.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so all state is shared across the process and callers never
 * need an instance.
 */
public class HMSAgent {
    private static final String TAG = HMSAgent.class.getName();
    /**
     * Request code passed to startActivityForResult for the certification screen; onActivityResult
     * compares against it, and any other request code leaves the pending certification callback
     * untouched.
     */
    private static final int HUAWEI_REAL_NAME_CERTIFICATION_CODE = 111111;
    /**
     * One retry dialog reused across init failures: created lazily on the main thread, and
     * dismissed and cleared once a later JOS init succeeds.
     */
    private static HuaweiErrorDialog sHuaweiErrorDialog = null;
    /**
     * Kept from init so the JOS success listener and the API client connection listeners can
     * report to it; each init call replaces it.
     */
    private static HuaweiInitCallback sHuaweiInitCallback = null;
    /**
     * Becomes true only inside the JOS init success listener; until then showFloatWindow and
     * hideFloatWindow do nothing.
     */
    private static boolean sHasInit = false;
    /**
     * Built and connected in init; null before init and after destroy, in which case certification
     * requests fail at once with code -1.
     */
    private static HuaweiApiClient sApiClient = null;

    //huawei 实名认证回调
    static HuaweiRealNameCertificationCallback sHuaweiRealNameCertificationCallback = null;

    /**
     * Forwards the Application to HuaweiMobileServicesUtil; nothing is stored in this class.
     */
    public static void setApplication(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * Runs setup in a fixed order: the callback is stored first, sign-in gets the application
     * context, pay gets the activity, JOS init starts, then the API client is built and connected.
     * JOS init and the client connection both finish asynchronously and report through their own
     * listeners, so this method returns before either result is known.
     */
    public static void init(final Activity activity, HuaweiInitCallback huaweiInitCallback) {
        // Stored before any asynchronous work starts, so the JOS success listener and the
        // connection callbacks always see this call's callback rather than an older one.
        sHuaweiInitCallback = huaweiInitCallback;
        //初始化登录模块
        HuaweiSignInManager.init(activity.getApplicationContext());
        //初始化支付模块
        HuaweiPayManager.init(activity);
        // 初始化华为SDK
        initHMS(activity);

        //打印调试日志
        HiAnalyticsTools.enableLog();
        // The analytics instance is created for this activity but not kept here.
        HiAnalytics.getInstance(activity);

        // Static field initializers have already run when init executes, so both listener fields
        // declared at the end of the class are non-null here. onConnected and onConnectionFailed
        // forward to sHuaweiInitCallback.
        sApiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mOnConnectionFailedListener)
                .build();
        // Connecting is asynchronous, so isConnected can still be false right after this; the
        // certification methods check it and reconnect when needed.
        sApiClient.connect(activity);

        HmsInstanceId inst = HmsInstanceId.getInstance(activity);
        // The synchronous ID is only written to the log.
        final String id = inst.getId();
        LogUtils.d(TAG, "[getId] " + id);

        // Asynchronous AAID request; both outcomes are only logged, so a failure here does not
        // affect initialization.
        inst.getAAID()
                .addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
                    @Override
                    public void onSuccess(AAIDResult aaidResult) {
                        String appId = aaidResult.getId();
                        LogUtils.d(TAG, "[getAAID] success:" + appId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.w(TAG, "[getAAID] failure:" + e);
                    }
                });

    }

    /**
     * 初始化 HMS SDK
     */
    private static void initHMS(final Activity activity) {
        // Also the retry target of the error dialog, so it can run several times for one activity;
        // each run starts a fresh JOS init task and registers new listeners.
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        //init 接口调用时，需要调用方设置需要获取的basicAccountAuthParams
        AccountAuthParams basicAccountAuthParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        // The resource loader is given the activity as its context before appsClient.init is
        // called.
        ResourceLoaderUtil.setmContext(activity);
        // The anti-addiction callback's onExit closes the whole app through AppUtils.exitApp.
        Task<Void> task = appsClient.init(new AppParams(basicAccountAuthParams,
                new AntiAddictionCallback() {
                    @Override
                    public void onExit() {
                        LogUtils.e(TAG, "[JosAppsClient onExit] ");
                        AppUtils.exitApp();
                    }
                }));
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.d(TAG, "[JosAppsClient init success] ");
                // From here on the buoy calls in showFloatWindow and hideFloatWindow take effect.
                sHasInit = true;

                // Dialog work is posted to the main thread with a 500 ms delay; a dialog left open
                // by an earlier failed attempt is closed once a retry succeeds.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sHuaweiErrorDialog != null) {
                            sHuaweiErrorDialog.dismiss();
                            sHuaweiErrorDialog.cancel();
                            sHuaweiErrorDialog = null;
                        }
                    }
                }, 500);

                // Reported as soon as the dialog close is scheduled, so this callback can run
                // while the dialog is still visible.
                if (sHuaweiInitCallback != null)
                    sHuaweiInitCallback.onInitSuccess();

                // Shows the buoy right away, because onResume for this activity may already have
                // run while sHasInit was still false and skipped it.
                showFloatWindow(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "[JosAppsClient init failed] " + e);
                // Only ApiException failures are handled; any other exception is logged and
                // nothing more happens, leaving sHasInit false and no retry dialog shown.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    // These two status codes close the app without showing any dialog.
                    if (statusCode == 7400 || statusCode == 7401) {
                        AppUtils.exitApp();
                    } else if (statusCode == 907135003 || statusCode == 8000) {
                        // Status 907135003 or 8000 shows the dialog asking the user to install or
                        // upgrade HMS Core and retry.
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Created once and reused; the isShowing check keeps a second
                                // failure from reconfiguring a dialog already on screen.
                                if (sHuaweiErrorDialog == null) {
                                    sHuaweiErrorDialog = new HuaweiErrorDialog(activity);
                                }
                                if (sHuaweiErrorDialog != null && !sHuaweiErrorDialog.isShowing()) {
                                    sHuaweiErrorDialog.setMsg("华为初始化失败，需要安装或者升级华为HMS Core后才能使用，请重试！");
                                    sHuaweiErrorDialog.setOnRetryClickListener(new HuaweiErrorDialog.OnRetryClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Retry reruns only initHMS, not init, so the managers
                                            // and the API client are not rebuilt.
                                            initHMS(activity);
                                        }
                                    });
                                    sHuaweiErrorDialog.show();
                                }
                            }
                        });
                    } else if (statusCode == 7002) {
                        // Status 7002 shows the same dialog with a message asking the user to
                        // check the network connection.
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sHuaweiErrorDialog == null) {
                                    sHuaweiErrorDialog = new HuaweiErrorDialog(activity);
                                }
                                if (sHuaweiErrorDialog != null && !sHuaweiErrorDialog.isShowing()) {
                                    sHuaweiErrorDialog.setMsg("华为初始化失败，请检查网络连接后再重试！");
                                    sHuaweiErrorDialog.setOnRetryClickListener(new HuaweiErrorDialog.OnRetryClickListener() {
                                        @Override
                                        public void onClick() {
                                            initHMS(activity);
                                        }
                                    });
                                    sHuaweiErrorDialog.show();
                                }
                            }
                        });
                    } else {
                        // Any other ApiException status gets a combined message about the network
                        // connection or whether HMS Core is installed.
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sHuaweiErrorDialog == null) {
                                    sHuaweiErrorDialog = new HuaweiErrorDialog(activity);
                                }
                                if (sHuaweiErrorDialog != null && !sHuaweiErrorDialog.isShowing()) {
                                    sHuaweiErrorDialog.setMsg("华为初始化失败，请检查网络连接，或者华为HMS Core是否安装！");
                                    sHuaweiErrorDialog.setOnRetryClickListener(new HuaweiErrorDialog.OnRetryClickListener() {
                                        @Override
                                        public void onClick() {
                                            initHMS(activity);
                                        }
                                    });
                                    sHuaweiErrorDialog.show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The sign-in and pay managers are released and sApiClient is disconnected and dropped.
     * sHasInit and the stored callbacks keep their values.
     */
    public static void destroy() {
        HuaweiSignInManager.destroy();
        HuaweiPayManager.destroy();
        // The null check lets destroy run before init or twice in a row.
        if (sApiClient != null) {
            sApiClient.disconnect();
            sApiClient = null;
        }
    }

    /**
     * The check runs asynchronously; its result arrives in HuaweiCheckUpdateCallBack, which holds
     * the activity only through a WeakReference so a pending check does not keep it alive.
     */
    public static void checkUpdate(final Activity activity) {
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new HuaweiCheckUpdateCallBack(activity));
    }

    /**
     * The activity check covers the case where the WeakReference was cleared while the update
     * check was running.
     */
    private static void checkUpdatePop(Activity activity, ApkUpgradeInfo apkUpgradeInfo) {
        if (activity == null) {
            return;
        }
        if (apkUpgradeInfo == null) {
            return;
        }

        LogUtils.d(TAG, "[huawei check update pop show] ");
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        // A compulsory flag of exactly 1 makes the update dialog forced; any other value gives an
        // optional one.
        final boolean needForce = apkUpgradeInfo.getIsCompulsoryUpdate_() == 1;
        client.showUpdateDialog(activity, apkUpgradeInfo, needForce);
    }

    /**
     * Paired with onPause so the buoy is shown only while the activity is in the foreground.
     */
    public static void onResume(Activity activity) {
        showFloatWindow(activity);
    }

    /**
     * Before JOS init succeeds this does nothing, which is why the init success listener shows the
     * buoy itself.
     */
    private static void showFloatWindow(Activity activity) {
        if (sHasInit) {
            Games.getBuoyClient(activity).showFloatWindow();
            LogUtils.i(TAG, "[showFloatWindow] ");
        }
    }

    public static void onPause(Activity activity) {
        hideFloatWindow(activity);
    }

    private static void hideFloatWindow(Activity activity) {
        if (sHasInit) {
            Games.getBuoyClient(activity).hideFloatWindow();
            LogUtils.i(TAG, "[hideFloatWindow] ");
        }
    }

    /**
     * Every result goes to HuaweiPayManager first; only the certification request code continues
     * into the real-name flow.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        HuaweiPayManager.onActivityResult(activity, requestCode, resultCode, data);

        // After the certification screen closes, the status is queried again with toRealName
        // false, so no second screen opens; the answer goes to the callback that
        // getPlayerCertificationIntent stored.
        if (requestCode == HUAWEI_REAL_NAME_CERTIFICATION_CODE) {
            getRealNameCertificationInfo(activity, new HuaweiRealNameCertificationCallback() {
                @Override
                public void onRealNameCertificationSuccess(int age) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationSuccess(age);
                        // Cleared after one delivery so a later result with this request code and
                        // no pending flow reports to nobody.
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }

                @Override
                public void onRealNameCertificationFailed(int code, String msg) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationFailed(code, msg);
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }
            });
        }
    }

    /**
     * 实名认证
     */
    public static void realNameCertification(Activity activity, HuaweiRealNameCertificationCallback callback) {
        // Passing true lets a player who is not yet certified be sent to the certification screen.
        getCertificationInfo(activity, callback, true);
    }

    /**
     * 获取实名认证信息
     */
    public static void getRealNameCertificationInfo(Activity activity, HuaweiRealNameCertificationCallback callback) {
        // Passing false reports a player who is not certified as failure -5 without opening any
        // screen.
        getCertificationInfo(activity, callback, false);
    }

    /**
     * 获取实名认证信息
     */
    private static void getCertificationInfo(final Activity activity,
                                             final HuaweiRealNameCertificationCallback callback,
                                             final boolean toRealName) {
        // Failure codes from this method: -1 no client, -2 client not connected, -3 empty result
        // or status, -4 non-zero status code, -5 not certified while toRealName is false.
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                PendingResult<PlayerCertificationInfo> certification = HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(sApiClient);
                certification.setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                    @Override
                    public void onResult(final PlayerCertificationInfo playerCertificationInfo) {
                        if (playerCertificationInfo != null && playerCertificationInfo.getStatus() != null) {
                            int rstCode = playerCertificationInfo.getStatus().getStatusCode();
                            LogUtils.d(TAG, "[getCertificationInfo] rstCode:" + rstCode);
                            if (rstCode == 0) {
                                // Branches on hasAdault: -1 clears the real-name flag and age
                                // stored in ZeusSDK, 0 reports age 16 and 1 reports age 18.
                                int adult = playerCertificationInfo.hasAdault();
                                LogUtils.d(TAG, "[getCertificationInfo] hasAdult:" + adult);
                                if (adult == -1) {
                                    // Only the -1 branch writes to ZeusSDK; the 0 and 1 branches
                                    // report through the callback and leave ZeusSDK unchanged.
                                    ZeusSDK.getInstance().setRealNameCertification(false);
                                    ZeusSDK.getInstance().setPlayerAge(-1);
                                    if (toRealName) {
                                        getPlayerCertificationIntent(activity, callback);
                                    } else {
                                        if (callback != null)
                                            callback.onRealNameCertificationFailed(-5, "user is not real name");
                                    }
                                } else if (adult == 0) {
                                    //user isn't adult
                                    if (callback != null)
                                        callback.onRealNameCertificationSuccess(16);
                                } else if (adult == 1) {
                                    //user is adult
                                    if (callback != null)
                                        callback.onRealNameCertificationSuccess(18);
                                }
                            } else {
                                if (callback != null)
                                    callback.onRealNameCertificationFailed(-4, "certification failed");
                            }
                        } else {
                            if (callback != null)
                                callback.onRealNameCertificationFailed(-3, "certification request failed");
                        }
                    }
                });
            } else {
                // Starts a reconnect but still fails this request with -2, so the caller has to
                // ask again once the client is connected.
                sApiClient.connect(activity);
                if (callback != null)
                    callback.onRealNameCertificationFailed(-2, "sApiClient is not connected");
            }
        } else {
            if (callback != null)
                callback.onRealNameCertificationFailed(-1, "sApiClient is null");
        }
    }

    /**
     * Status 0 launches the returned intent and stores the callback for onActivityResult; status
     * 7016 is reported as success with age 18 and no screen; other codes fail with -5 and the code
     * in the message.
     */
    private static void getPlayerCertificationIntent(final Activity activity, final HuaweiRealNameCertificationCallback callback) {
        if (sApiClient != null) {
            if (sApiClient.isConnected()) {
                HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(sApiClient).setResultCallback(new ResultCallback<CertificateIntentResult>() {
                    @Override
                    public void onResult(CertificateIntentResult certificationIntentResult) {
                        if (certificationIntentResult != null && certificationIntentResult.getStatus() != null) {
                            int statusCode = certificationIntentResult.getStatus().getStatusCode();
                            LogUtils.d(TAG, "[getPlayerCertificationIntent] statusCode:" + statusCode);
                            if (statusCode == 0) {
                                Intent intent = certificationIntentResult.getCertificationIntent();
                                // The callback is stored right after the launch so that
                                // onActivityResult can finish the flow when the screen returns.
                                activity.startActivityForResult(intent, HUAWEI_REAL_NAME_CERTIFICATION_CODE);
                                sHuaweiRealNameCertificationCallback = callback;
                            } else if (statusCode == 7016) {
                                if (callback != null)
                                    callback.onRealNameCertificationSuccess(18);
                            } else {
                                if (callback != null)
                                    callback.onRealNameCertificationFailed(-5, "result failed:" + statusCode);
                            }
                        } else {
                            if (callback != null)
                                callback.onRealNameCertificationFailed(-4, "result is null");
                        }
                    }
                });
            } else {
                // Only a reconnect is started on this path.
                sApiClient.connect(activity);
            }
        }
    }

    /**
     * Static entry points for login, pay and order recovery; login and pay forward directly to the
     * sign-in and pay managers.
     */
    public static class Game {

        /**
         * 登录
         */
        public static void login(Activity activity, HuaweiSingInCallback callback) {
            HuaweiSignInManager.login(activity, callback);
        }

        /**
         * 支付
         */
        public static void pay(Activity activity, HuaweiPayInfo huaweiPayInfo, HuaweiPayCallback huaweiPayCallback) {
            HuaweiPayManager.pay(activity, huaweiPayInfo, huaweiPayCallback);
        }

        /**
         * 查询华为订单信息
         */
        public static void queryPayOrderInfo(final Context context,
                                             final String publicKey,
                                             final HuaweiQueryOrderInfoCallback callback) {
            // Walks the owned purchases in order and stops at the first one whose state is 0 and
            // whose signature verifies; that purchase is consumed and its outcome goes to the
            // callback. If none qualifies, or the list is null or empty, the callback receives -1
            // with an empty message once the loop ends.
            HuaweiPayManager.getPurchase(context, new HuaweiPayManager.OnGetPurchaseCallback() {
                @Override
                public void onGetPurchase(List<String> purchaseInfoList, List<String> signatureInfoList) {
                    if (purchaseInfoList != null && purchaseInfoList.size() > 0) {
                        for (int i = 0; i < purchaseInfoList.size(); i++) {
                            String purchase = purchaseInfoList.get(i);
                            // The signature list is read with the same index, so both lists must
                            // line up entry by entry.
                            String signature = signatureInfoList.get(i);

                            try {
                                LogUtils.d(TAG, "[queryPayOrderInfo] " + purchase);
                                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchase);

                                int purchaseState = inAppPurchaseData.getPurchaseState();
                                // The price is narrowed to int for the cache row and the result.
                                int price = (int) inAppPurchaseData.getPrice();
                                String productId = inAppPurchaseData.getProductId();
                                String productName = inAppPurchaseData.getProductName();
                                String purchaseToken = inAppPurchaseData.getPurchaseToken();

                                //商品订单号
                                String huaweiOrderId = inAppPurchaseData.getOrderID();
                                String developerPayload = inAppPurchaseData.getDeveloperPayload();
                                LogUtils.d(TAG, "[queryPayOrderInfo] huaweiOrderId=" + huaweiOrderId);
                                LogUtils.d(TAG, "[queryPayOrderInfo] developerPayload=" + developerPayload);

                                String zeusOrderId = "";
                                String gameOrderId = "";
                                // Defaults to the raw payload; when the payload is JSON with a
                                // developerPayload key, the inner value is what the game gets
                                // back. Example: {"zeusOrderId":"Z1","developerPayload":"abc"}
                                // gives zeusOrderId Z1 and game payload abc.
                                String gameDeveloperPayload = developerPayload;
                                if (!TextUtils.isEmpty(developerPayload)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(developerPayload);
                                        if (jsonObject.has("developerPayload")) {
                                            gameDeveloperPayload = jsonObject.getString("developerPayload");
                                        }
                                        // getString throws when zeusOrderId is missing; the catch
                                        // leaves zeusOrderId empty, while a game payload already
                                        // read stays set.
                                        zeusOrderId = jsonObject.getString("zeusOrderId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //查询本地订单
                                HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
                                // Lookup falls back from the Zeus order id to the Huawei order id
                                // and then to the product id, so a purchase whose payload carried
                                // no id can still match a cached order for the same product.
                                if (orderCacheModel == null) {
                                    orderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(huaweiOrderId);
                                }
                                if (orderCacheModel == null) {
                                    orderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByProductId(productId);
                                }
                                // A matched row supplies the game and Zeus order ids, overriding
                                // any taken from the payload, and is updated with the Huawei order
                                // id, purchase data, signature and state 4.
                                if (orderCacheModel != null) {
                                    gameOrderId = orderCacheModel.getGameOrderId();
                                    zeusOrderId = orderCacheModel.getZeusOrderId();

                                    orderCacheModel.setChannelOrderId(huaweiOrderId);
                                    orderCacheModel.setInAppPurchaseData(purchase);
                                    orderCacheModel.setInAppDataSignature(signature);
                                    orderCacheModel.setPurchaseState(4);
                                    HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(orderCacheModel);
                                } else {
                                    // With no match a new row is inserted; no game order id is
                                    // set, so a successful result reports gameOrderId as an empty
                                    // string.
                                    HuaweiOrderCacheModel newOrderCacheModel = new HuaweiOrderCacheModel();
                                    newOrderCacheModel.setZeusOrderId(zeusOrderId);
                                    newOrderCacheModel.setChannelOrderId(huaweiOrderId);
                                    newOrderCacheModel.setPrice(price);
                                    newOrderCacheModel.setProductId(productId);
                                    newOrderCacheModel.setProductName(productName);
                                    newOrderCacheModel.setDeveloperPayload(developerPayload);
                                    newOrderCacheModel.setInAppPurchaseData(purchase);
                                    newOrderCacheModel.setInAppDataSignature(signature);
                                    newOrderCacheModel.setPurchaseState(4);
                                    HuaweiDatabaseManager.getInstance().insertHuaweiOrderCacheModel(newOrderCacheModel);
                                }
                                // Logged for every purchase that parses, whether or not it is
                                // later verified and consumed.
                                HuaweiPayManager.payEvent("channel_query_pay_success", zeusOrderId, purchase);

                                //如果是已购买状态
                                if (purchaseState == 0) {
                                    // Only state 0 purchases are verified, using the caller's
                                    // publicKey against the raw purchase JSON and its signature; a
                                    // failed check moves on to the next purchase.
                                    boolean checkSuccess = CipherUtil.doCheck(purchase, signature, publicKey);
                                    if (checkSuccess) {
                                        HuaweiPayManager.payEvent("channel_query_pay_check_sign_success", zeusOrderId, purchase);

                                        // Copies into final locals because the anonymous callback
                                        // can capture only effectively final values, and these
                                        // variables were reassigned above.
                                        final String finalZeusOrderId = zeusOrderId;
                                        final String finalGameOrderId = gameOrderId;
                                        final String finalDeveloperPayload = gameDeveloperPayload;
                                        // Consumption finishes asynchronously; this callback
                                        // answers the query for this one purchase, with success or
                                        // failure.
                                        HuaweiPayManager.consumePurchase(context, publicKey, purchase, signature,
                                                new HuaweiPayManager.OnConsumePurchaseCallback() {
                                                    @Override
                                                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                                        //消耗产品成功，发货
                                                        HuaweiPayManager.payEvent("channel_query_pay_consume_success", finalZeusOrderId
                                                                , result.getConsumePurchaseData());
                                                        if (callback != null) {
                                                            HuaweiPayResult queryPayResult = new HuaweiPayResult();

                                                            queryPayResult.zeusOrderId = finalZeusOrderId;
                                                            queryPayResult.gameOrderId = finalGameOrderId;
                                                            queryPayResult.huaweiOrderId = huaweiOrderId;
                                                            queryPayResult.price = price;
                                                            queryPayResult.productId = productId;
                                                            queryPayResult.productName = productName;
                                                            queryPayResult.developerPayload = finalDeveloperPayload;
                                                            queryPayResult.purchaseToken = purchaseToken;

                                                            callback.onQueryOrderSuccess(queryPayResult);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String msg) {
                                                        HuaweiPayManager.payEvent("channel_query_pay_consume_failed", finalZeusOrderId, purchase);
                                                        if (callback != null) {
                                                            callback.onQueryOrderFailed(code, msg);
                                                        }
                                                    }
                                                });
                                        // Returning here skips the trailing -1 failure, so the
                                        // query is answered only by the consume callback, and any
                                        // remaining purchases are left for a later query.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // A purchase that fails to parse or process is skipped and the
                                // loop continues with the next one.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached only when no purchase was handed to consumePurchase.
                    if (callback != null) {
                        callback.onQueryOrderFailed(-1, "");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    // A failure to fetch the purchase list passes the manager's code and message
                    // straight through.
                    if (callback != null) {
                        callback.onQueryOrderFailed(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Only onUpdateInfo can lead to an update dialog; the three other callbacks just log.
     */
    private static class HuaweiCheckUpdateCallBack implements CheckUpdateCallBack {
        private final WeakReference<Activity> mReference;

        HuaweiCheckUpdateCallBack(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                try {
                    int status = intent.getIntExtra("status", -1);

                    int failCause = intent.getIntExtra("failcause", -1);

                    String failReason = intent.getStringExtra("failreason");

                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel",
                            false);

                    int buttonStatus = intent.getIntExtra("buttonstatus", -1);

                    // The update info extra decides the outcome: an ApkUpgradeInfo shows the
                    // dialog, anything else is logged as a failed check.
                    Serializable info = intent
                            .getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.d(TAG, "[huawei check update success] ");
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        // mReference.get() is null if the activity was already collected;
                        // checkUpdatePop then returns without showing anything.
                        checkUpdatePop(mReference.get(), upgradeInfo);
                    } else {
                        LogUtils.d(TAG, "[huawei check update failed] ");
                    }
                } catch (Exception e) {
                    // Any exception while reading the extras is caught and printed, ending the
                    // check.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogUtils.d(TAG, "[huawei check update failed] AppGallery is not installed");
        }

        @Override
        public void onMarketStoreError(int status) {
            LogUtils.d(TAG, "[huawei check update failed] onMarketStoreError, status: " + status);
        }

        @Override
        public void onUpdateStoreError(int status) {
            LogUtils.d(TAG, "[huawei check update failed] onUpdateStoreError, status: " + status);
        }
    }

    /**
     * Initialized when the class loads, so it exists before init passes it to the client builder.
     */
    private static HuaweiApiClient.ConnectionCallbacks mConnectionCallbacks
            = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnected");
            // Connection results reach the callback given to init; when none is set they are only
            // logged.
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int errorCode) {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionSuspended:" + errorCode);
        }
    };

    private static HuaweiApiClient.OnConnectionFailedListener mOnConnectionFailedListener
            = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // The error code and message are forwarded unchanged to the init callback.
            int rc = connectionResult.getErrorCode();
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionFailed:" + rc);
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.onConnectedFailed(rc, connectionResult.getErrorMessage());
            }
        }
    };
}
