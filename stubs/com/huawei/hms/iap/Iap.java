// Stand-in for HMS Core's in-app purchases (can't be had here): hands out the billing client.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
