/*
 * Drives HMSAgent.Game.pay end to end under Robolectric. pay() starts ExampleActivity, calls pay
 * and builds the HuaweiPayActivity it asked to start; answer() then feeds that activity the result
 * of the screen it opened. Each test checks the lines its Recorder heard. The stub billing
 * client's static lists and purchaseFailCode are shared state that a test sets before paying, and
 * tests reset purchaseFailCode to 0 before answering where a retry must succeed.
 */
package com.zeus.huawei.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfo;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.pay.HuaweiPayActivity;
import com.zeus.huawei.sdk.pay.HuaweiPayInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/**
 * HMSAgent.Game.pay from ExampleActivity, the checkout screen answered by the test.
 */
public class PayTest extends HmsTestCase {
    /**
     * Payload carried in the purchase data; its zeusOrderId and developerPayload match payInfo,
     * and the tests expect them back in the PAID line as Z1 and p.
     */
    private static final String PAYLOAD = "{\"developerPayload\":\"p\",\"zeusOrderId\":\"Z1\"}";
    /**
     * The line heard for a delivered purchase: zeus order, game order, payload and product id,
     * then Gems, 600, HW-t1 and t1. QueryOrderTest shows that Gems and 600 come from the purchase
     * data even when HuaweiPayInfo sets neither, and that HW-t1 is the channel order id the cache
     * keeps for token t1.
     */
    private static final String PAID = "paid Z1 G1 p gem Gems 600 HW-t1 t1";

    /**
     * JUnit builds a new test object for each test, so each test starts with an empty heard list.
     */
    private final Recorder recorder = new Recorder();

    /**
     * With pms true, the product's status from the stub's obtainProductInfo decides whether
     * checkout opens, as pmsProductStatusDecidesWhetherCheckoutOpens shows.
     */
    private static HuaweiPayInfo payInfo(boolean pms) {
        HuaweiPayInfo info = new HuaweiPayInfo();
        info.zeusOrderId = "Z1";
        info.gameOrderId = "G1";
        info.publicKey = PUBLIC_KEY;
        info.pms = pms;
        info.productId = "gem";
        info.productName = "Gems";
        info.amount = "6.00";
        info.country = "CN";
        info.currency = "CNY";
        info.developerPayload = "p";
        return info;
    }

    /** The game pays; HuaweiPayActivity is started as HMSAgent asked. */
    private HuaweiPayActivity pay(boolean pms) {
        ExampleActivity activity = startExample();
        HMSAgent.Game.pay(activity, payInfo(pms), recorder);
        // The intent HMSAgent started from the game's activity is replayed into a Robolectric
        // build, so that setup runs the pay activity's create, start and resume.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaweiPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HuaweiPayActivity.class, started).setup().get();
    }

    /** The screen HuaweiPayActivity started for result answers with data. */
    private static void answer(HuaweiPayActivity payActivity, String action, Intent data) {
        // Takes the next screen the pay activity started for result and checks its action, so a
        // test fails if sign-in opened where checkout was expected, or the reverse.
        ShadowActivity.IntentForResult screen = shadowOf(payActivity).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        // RESULT_OK is always sent; the outcome is carried only by the extras in data, which may
        // be null.
        shadowOf(payActivity).receiveResult(screen.intent, Activity.RESULT_OK, data);
    }

    /**
     * These are the extras the stub's parsePurchaseResultInfoFromIntent reads; a missing
     * returnCode would read as -1 there.
     */
    private static Intent checkoutResult(int returnCode, String data, String signature) {
        return new Intent().putExtra("returnCode", returnCode).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", signature);
    }

    @Test
    public void paidPurchaseIsConsumedAndReachesTheGame() throws Exception {
        HuaweiPayActivity payActivity = pay(false);
        String data = purchase("gem", "t1", PAYLOAD);
        // The purchase is made owned before checkout answers; the empty owned list afterwards
        // shows that the success path consumed it.
        own(data);

        answer(payActivity, IapClient.CHECKOUT_ACTION, checkoutResult(0, data, sign(data, STORE_KEYS)));

        assertEquals(Collections.singletonList(PAID), recorder.heard);
        assertTrue(IapClient.ownedPurchases.isEmpty());
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void pmsProductStatusDecidesWhetherCheckoutOpens() {
        // Status 0 lets checkout open; answering it with no data gives the -12 failure.
        IapClient.products.add(new ProductInfo("gem", 0));
        answer(pay(true), IapClient.CHECKOUT_ACTION, null);
        assertEquals(Collections.singletonList("failed -12 [pay result data is null] "), recorder.heard);

        recorder.heard.clear();
        // None of these is answered, because the failure is reported while the activity sets up.
        // Status 1, 3 and 2 give the first three messages in that order, and no matching product
        // at all gives the fourth.
        for (int status : new int[]{1, 3, 2}) {
            IapClient.products.clear();
            IapClient.products.add(new ProductInfo("gem", status));
            pay(true);
        }
        IapClient.products.clear();
        pay(true);
        assertEquals(Arrays.asList("failed -1 [obtainProductInfo] 商品已被删除", "failed -1 [obtainProductInfo] 商品已下线",
                "failed -1 [obtainProductInfo] 商品无效", "failed -1 [obtainProductInfo] 未找到商品信息"), recorder.heard);
    }

    @Test
    public void checkoutAnswersOtherThanSuccess() throws Exception {
        String data = purchase("gem", "t1", PAYLOAD);
        // Four checkouts, each reported once. Code 60000 gives cancelled -9, and a signature from
        // another key gives -10. A good signature for a purchase not yet owned makes the stub's
        // consume fail with NOT_OWNED, whose code appears twice because the exception message is
        // "status code " plus the code. returnCode 1 with nothing owned gives -11 and the raw
        // code.
        answer(pay(false), IapClient.CHECKOUT_ACTION, checkoutResult(60000, null, null));
        answer(pay(false), IapClient.CHECKOUT_ACTION, checkoutResult(0, data, sign(data, newKeyPair())));
        answer(pay(false), IapClient.CHECKOUT_ACTION, checkoutResult(0, data, sign(data, STORE_KEYS)));
        answer(pay(false), IapClient.CHECKOUT_ACTION, checkoutResult(1, null, null));
        // Once the purchase is owned, the same unknown returnCode 1 ends in the PAID line.
        own(data);
        answer(pay(false), IapClient.CHECKOUT_ACTION, checkoutResult(1, null, null));

        assertEquals(Arrays.asList("cancelled -9", "failed -10 [pay successful,sign failed] ",
                "failed " + IapClient.NOT_OWNED + " status code " + IapClient.NOT_OWNED,
                "failed -11 [pay result status unknown] 1", PAID), recorder.heard);
    }

    @Test
    public void shutDownReleasesThePayCallback() {
        HuaweiPayActivity payActivity = pay(false);
        // Shutting down between opening checkout and its answer drops the callback: the cancel is
        // not heard, yet the activity still finishes.
        HMSAgent.destroy();

        answer(payActivity, IapClient.CHECKOUT_ACTION, checkoutResult(60000, null, null));

        assertTrue(recorder.heard.isEmpty());
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void failedPurchaseRequests() throws Exception {
        own(purchase("gem", "t1", PAYLOAD));
        // With 60051 the purchase request fails, and the purchase already owned is then delivered
        // without any checkout being answered.
        IapClient.purchaseFailCode = 60051;
        pay(false);
        assertEquals(Collections.singletonList(PAID), recorder.heard);

        IapClient.purchaseFailCode = 60050;
        // With 60050 the stub attaches a sign-in intent. The code is reset before answering, so
        // the purchase request retried after a successful sign-in opens checkout.
        HuaweiPayActivity signedIn = pay(false);
        IapClient.purchaseFailCode = 0;
        answer(signedIn, IapClient.SIGN_IN_ACTION, new Intent().putExtra("returnCode", 0));
        assertEquals(IapClient.CHECKOUT_ACTION, shadowOf(signedIn).getNextStartedActivityForResult().intent.getAction());

        IapClient.purchaseFailCode = 60050;
        answer(pay(false), IapClient.SIGN_IN_ACTION, new Intent().putExtra("returnCode", 1));
        // A pay activity started from an empty intent reports -2; only the message prefix is
        // checked.
        Robolectric.buildActivity(HuaweiPayActivity.class, new Intent()).setup();
        assertEquals(3, recorder.heard.size());
        assertEquals(Arrays.asList(PAID, "failed -14 [pay failed] user cancel login,returnCode=1"), recorder.heard.subList(0, 2));
        assertTrue(recorder.heard.get(2).startsWith("failed -2 [pay exception] "));
    }
}
