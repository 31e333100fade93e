// Stand-in for HMS Core (can't be had here): the AAID that getAAID gives.
package com.huawei.hms.aaid.entity;

public class AAIDResult {
    private final String mId;

    public AAIDResult(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
