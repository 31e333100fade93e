// Stand-in for HMS Core's update SDK (can't be had here): an offered update.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final int mIsCompulsoryUpdate;

    public ApkUpgradeInfo(int isCompulsoryUpdate) {
        mIsCompulsoryUpdate = isCompulsoryUpdate;
    }

    public int getIsCompulsoryUpdate_() {
        return mIsCompulsoryUpdate;
    }
}
