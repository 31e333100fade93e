/*
 * Checks HMSAgent.Game.queryPayOrderInfo, which goes through the stub's owned purchases and
 * delivers each one that verifies to the game as a recovered line. It consumes that purchase and
 * records it in the HuaweiDatabaseManager order cache under its zeus order id. An earlier pay call
 * supplies cached details such as the game order id. A query with nothing owned, or only badly
 * signed purchases, reports failed -1.
 */
package com.zeus.huawei.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.iap.IapClient;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.pay.HuaweiPayInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * HMSAgent.Game.queryPayOrderInfo from ExampleActivity: owned purchases found again.
 */
public class QueryOrderTest extends HmsTestCase {
    private final Recorder recorder = new Recorder();

    @Test
    public void paidUndeliveredOrderIsDeliveredOnceAndConsumed() throws Exception {
        ExampleActivity activity = startExample();
        HuaweiPayInfo info = new HuaweiPayInfo();
        info.zeusOrderId = "Z1";
        info.gameOrderId = "G1";
        info.productId = "gem";
        info.developerPayload = "p";
        // Checkout is never answered; the purchase is made owned afterwards. The G1 in the
        // recovered line can come only from this pay call, since the uncached case shows an empty
        // game order id.
        HMSAgent.Game.pay(activity, info, recorder);
        own(purchase("gem", "t1", "{\"zeusOrderId\":\"Z1\",\"developerPayload\":\"p\"}"));

        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);
        // The second query finds nothing, because the first consumed the purchase, so the order is
        // delivered once.
        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);

        assertEquals(Arrays.asList("recovered Z1 G1 p gem Gems 600 HW-t1 t1", "failed -1 "), recorder.heard);
        HuaweiOrderCacheModel cached = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel("Z1");
        // The cached order ends in state 4, the same value the uncached case gets, with the
        // channel order id made for token t1.
        assertEquals(4, cached.getPurchaseState());
        assertEquals("HW-t1", cached.getChannelOrderId());
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }

    @Test
    public void uncachedPurchasesAreCachedAndDelivered() throws Exception {
        ExampleActivity activity = startExample();
        own(purchase("gem", "t2", "{\"zeusOrderId\":\"Z2\",\"developerPayload\":\"q\"}"));
        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);
        HuaweiOrderCacheModel cached = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel("Z2");
        assertEquals("HW-t2", cached.getChannelOrderId());
        assertEquals(4, cached.getPurchaseState());

        // Here the payload is not JSON: the zeus and game order ids come out empty, and the whole
        // string is passed on as the developer payload.
        own(purchase("coin", "t3", "not json"));
        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);

        // The Z2 line has an empty game order id, because no pay call cached one.
        assertEquals(Arrays.asList("recovered Z2  q gem Gems 600 HW-t2 t2",
                "recovered   not json coin Gems 600 HW-t3 t3"), recorder.heard);
    }

    @Test
    public void noOwnedOrNoSignedPurchaseFailsAndConsumesNothing() throws Exception {
        ExampleActivity activity = startExample();
        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);
        // Signed with a fresh key pair rather than the store key, so it fails verification, is not
        // delivered and stays owned.
        String forged = purchase("gem", "t4", "p");
        IapClient.ownedPurchases.add(forged);
        IapClient.ownedSignatures.add(sign(forged, newKeyPair()));
        HMSAgent.Game.queryPayOrderInfo(activity, PUBLIC_KEY, recorder);

        assertEquals(Arrays.asList("failed -1 ", "failed -1 "), recorder.heard);
        assertEquals(Collections.singletonList(forged), IapClient.ownedPurchases);
    }
}
