// Stand-in for HMS Core (can't be had here): the player's certification.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status mStatus;
    private final int mAdult;

    public PlayerCertificationInfo(Status status, int adult) {
        mStatus = status;
        mAdult = adult;
    }

    public Status getStatus() {
        return mStatus;
    }

    public int hasAdault() {
        return mAdult;
    }
}
