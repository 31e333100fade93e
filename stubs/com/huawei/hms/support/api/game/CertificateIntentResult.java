// Stand-in for HMS Core (can't be had here): the certification screen to start.
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class CertificateIntentResult {
    private final Status mStatus;
    private final Intent mCertificationIntent;

    public CertificateIntentResult(Status status, Intent certificationIntent) {
        mStatus = status;
        mCertificationIntent = certificationIntent;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Intent getCertificationIntent() {
        return mCertificationIntent;
    }
}
