// Stand-in for HMS Core's analytics (can't be had here): it records nothing.
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static final HiAnalytics INSTANCE = new HiAnalytics();

    public static HiAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
