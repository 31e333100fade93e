// Stand-in for HMS Core's game service (can't be had here): the player's certification as the
// public fields below say; only tests set them.
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
    public static final Object GAME_API = new Object();
    public static final String CERTIFICATION_ACTION = "com.huawei.hms.game.CERTIFICATION";

    /** Status of the certification info request. */
    public static int certificationStatusCode = 0;
    /** -1: not certified; 0: certified, under age; 1: certified, adult. */
    public static int hasAdault = -1;
    /** Status of the certification screen request. */
    public static int certificationIntentStatusCode = 0;

    public static class HuaweiGameApi {
        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            return new PendingResult<>(new PlayerCertificationInfo(new Status(certificationStatusCode), hasAdault));
        }

        public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
            return new PendingResult<>(new CertificateIntentResult(new Status(certificationIntentStatusCode),
                    new Intent(CERTIFICATION_ACTION)));
        }
    }
}
