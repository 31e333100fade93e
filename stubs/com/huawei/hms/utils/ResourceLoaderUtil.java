// Stand-in for HMS Core (can't be had here): the stand-in loads no resources of its own.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
