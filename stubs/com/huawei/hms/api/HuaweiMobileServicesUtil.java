// Stand-in for HMS Core (can't be had here): the stand-in needs no application to be set.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
    }
}
