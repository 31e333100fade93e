/*
 * Shared base for the Robolectric tests. Before each test, resetHms puts the HMS test classes back
 * to their defaults and, by reflection, clears three private static fields of HMSAgent, so no
 * state carries over from one test to the next. One RSA key pair serves as the store's key for the
 * whole run: helpers build purchase JSON, sign it with the private half and register it as owned,
 * and PUBLIC_KEY is the Base64 X.509 form that CipherUtil.doCheck accepts. Recorder implements
 * four callback interfaces and turns each call into one text line.
 */
package com.zeus.huawei.example;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.pay.HuaweiPayCallback;
import com.zeus.huawei.sdk.pay.HuaweiPayResult;
import com.zeus.huawei.sdk.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.huawei.sdk.signin.HuaweiSingInCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * HMS answers at its defaults, HMSAgent as before the game's first start, and the store's key pair.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HmsTestCase {
    /**
     * Made once when the class loads, so every test in a run shares it; newKeyPair gives a fresh
     * pair when a test needs another key.
     */
    static final KeyPair STORE_KEYS = newKeyPair();
    /**
     * getEncoded on an RSA public key gives its X.509 bytes; the basic java.util.Base64 encoder
     * adds no line breaks, and android.util.Base64.DEFAULT decodes it.
     */
    static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(STORE_KEYS.getPublic().getEncoded());

    @Before
    public void resetHms() throws Exception {
        // These are static fields of the HMS classes on the test classpath, set back so that each
        // test starts from the same answers whatever an earlier test set.
        JosAppsClient.initStatusCode = 0;
        HuaweiApiClient.connectErrorCode = 0;
        HuaweiGame.certificationStatusCode = 0;
        HuaweiGame.hasAdault = -1;
        HuaweiGame.certificationIntentStatusCode = 0;
        AppUpdateClient.offeredUpdate = null;
        AccountAuthService.signedInAccount = null;
        IapClient.products.clear();
        IapClient.ownedPurchases.clear();
        IapClient.ownedSignatures.clear();
        IapClient.purchaseFailCode = 0;
        BuoyClient.shown = false;
        // These private statics would otherwise survive from one test into the next within the
        // same JVM.
        for (String name : new String[]{"sHasInit", "sHuaweiErrorDialog", "sHuaweiRealNameCertificationCallback"}) {
            Field field = HMSAgent.class.getDeclaredField(name);
            field.setAccessible(true);
            // Setting a boolean field by reflection needs a Boolean to unbox, and null there would
            // throw, so booleans get FALSE and every other field null.
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }

    static ExampleActivity startExample() {
        // setup() drives the activity through create, start and resume, so HMSAgent.init and
        // HMSAgent.onResume have run when this returns.
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    static KeyPair newKeyPair() {
        try {
            // The checked exception is wrapped so the static field initialiser can call this.
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Purchase data as the store writes it: a purchased product of price 600. */
    static String purchase(String productId, String purchaseToken, String developerPayload) throws Exception {
        // orderId is HW- plus the token, so token t1 gives HW-t1; every purchase has price 600 and
        // purchaseState 0.
        return new JSONObject().put("orderId", "HW-" + purchaseToken).put("productId", productId)
                .put("productName", "Gems").put("purchaseToken", purchaseToken).put("purchaseState", 0)
                .put("price", 600).put("developerPayload", developerPayload).toString();
    }

    /**
     * Same algorithm and UTF-8 bytes as CipherUtil.doCheck, so a signature made with STORE_KEYS
     * checks under PUBLIC_KEY.
     */
    static String sign(String data, KeyPair keys) throws Exception {
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The store holds this purchase, signed, as owned and not yet consumed. */
    static void own(String data) throws Exception {
        // Data and signature are appended together, so the same index in both lists belongs to one
        // purchase.
        IapClient.ownedPurchases.add(data);
        IapClient.ownedSignatures.add(sign(data, STORE_KEYS));
    }

    /** Writes down what each callback heard, a line a call. */
    static class Recorder implements HuaweiRealNameCertificationCallback, HuaweiSingInCallback,
            HuaweiPayCallback, HuaweiQueryOrderInfoCallback {
        /**
         * Lines in call order. Sign-in and real-name failures both read as failed plus the code,
         * so their text alone doesn't tell them apart.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onRealNameCertificationSuccess(int age) {
            heard.add("age " + age);
        }

        @Override
        public void onRealNameCertificationFailed(int code, String msg) {
            heard.add("failed " + code);
        }

        @Override
        public void onSignInSuccess(AuthAccount account) {
            heard.add("signed in " + account.getOpenId());
        }

        @Override
        public void onSignInFailed(int code, String msg) {
            heard.add("failed " + code);
        }

        @Override
        public void onPaySuccess(HuaweiPayResult result) {
            heard.add("paid " + describe(result));
        }

        @Override
        public void onPayFailed(int code, String msg) {
            heard.add("failed " + code + " " + msg);
        }

        @Override
        public void onPayCancel(int code, String msg) {
            heard.add("cancelled " + code);
        }

        @Override
        public void onQueryOrderSuccess(HuaweiPayResult result) {
            heard.add("recovered " + describe(result));
        }

        @Override
        public void onQueryOrderFailed(int code, String msg) {
            heard.add("failed " + code + " " + msg);
        }

        private static String describe(HuaweiPayResult r) {
            // Fields are joined by single spaces and a null prints as null, so an order missing
            // from the cache shows in the line.
            return r.zeusOrderId + " " + r.gameOrderId + " " + r.developerPayload + " " + r.productId + " "
                    + r.productName + " " + r.price + " " + r.huaweiOrderId + " " + r.purchaseToken;
        }
    }
}
