/*
 * Tests HuaweiDatabaseManager directly against the Robolectric application's database, and
 * CipherUtil.doCheck with the keys from HmsTestCase. The first test shows that lookups return the
 * newest match and that update rewrites the row found by its id. The second shows that a signature
 * checks only for the same data under the store's key, with well-formed inputs.
 */
package com.zeus.huawei.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.pay.CipherUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The order cache and the purchase signature check that pay and order recovery rest on.
 */
public class OrderCacheTest extends HmsTestCase {

    private static HuaweiOrderCacheModel order(String zeusOrderId, String productId) {
        HuaweiOrderCacheModel model = new HuaweiOrderCacheModel();
        model.setZeusOrderId(zeusOrderId);
        model.setProductId(productId);
        return model;
    }

    @Test
    public void cachedOrdersAreFoundByEachIdAndUpdated() {
        HuaweiDatabaseManager cache = HuaweiDatabaseManager.getInstance();
        // init must come first, since the helper is null until then.
        cache.init(RuntimeEnvironment.getApplication());
        HuaweiOrderCacheModel first = order("Z1", "gem");
        // insert writes the new row id into first, and the update below relies on it.
        cache.insertHuaweiOrderCacheModel(first);
        cache.insertHuaweiOrderCacheModel(order("Z2", "gem"));

        first.setChannelOrderId("HW-1");
        first.setPrice(600);
        first.setPurchaseState(4);
        // first's unset fields, such as gameOrderId, are written back as null along with the three
        // new values.
        cache.updateHuaweiOrderCacheModel(first);

        HuaweiOrderCacheModel found = cache.queryOrderCacheModelByHuaweiOrderId("HW-1");
        assertEquals("Z1", found.getZeusOrderId());
        assertEquals(600, found.getPrice());
        assertEquals(4, found.getPurchaseState());
        assertEquals("HW-1", cache.queryHuaweiOrderCacheModel("Z1").getChannelOrderId());
        // Both rows have product gem; Z2 was inserted later, has the larger id and so is the one
        // returned.
        assertEquals("Z2", cache.queryOrderCacheModelByProductId("gem").getZeusOrderId());
        assertNull(cache.queryHuaweiOrderCacheModel("Z3"));
        assertNull(cache.queryOrderCacheModelByHuaweiOrderId("HW-2"));
        assertNull(cache.queryOrderCacheModelByProductId("coin"));
    }

    @Test
    public void onlyTheStoresSignatureOfTheSameDataChecks() throws Exception {
        String data = purchase("gem", "t1", "p");
        String signature = sign(data, STORE_KEYS);
        assertTrue(CipherUtil.doCheck(data, signature, PUBLIC_KEY));

        // Turning price 600 into 6 changes the signed bytes, so the original signature no longer
        // checks.
        assertFalse(CipherUtil.doCheck(data.replace("600", "6"), signature, PUBLIC_KEY));
        // The same data, signed by a different key.
        assertFalse(CipherUtil.doCheck(data, sign(data, newKeyPair()), PUBLIC_KEY));
        // The store's key, but a signature over different data.
        assertFalse(CipherUtil.doCheck(data, sign(data.replace("600", "6"), STORE_KEYS), PUBLIC_KEY));
        // Empty inputs each return false instead of throwing.
        assertFalse(CipherUtil.doCheck("", signature, PUBLIC_KEY));
        assertFalse(CipherUtil.doCheck(data, "", PUBLIC_KEY));
        assertFalse(CipherUtil.doCheck(data, signature, ""));
    }
}
