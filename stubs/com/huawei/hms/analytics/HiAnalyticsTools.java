// Stand-in for HMS Core's analytics (can't be had here): there is no analytics log to enable.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    public static void enableLog() {
    }
}
