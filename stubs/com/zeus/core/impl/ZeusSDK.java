// Stand-in for the host SDK's ZeusSDK (com.zeus.core, not part of this project): the members this
// library calls.
package com.zeus.core.impl;

import android.os.Handler;
import android.os.Looper;

public class ZeusSDK {
    private static final ZeusSDK INSTANCE = new ZeusSDK();

    private boolean mRealNameCertification;
    private int mPlayerAge = -1;

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable runnable) {
        runOnMainThread(runnable, 0);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void setRealNameCertification(boolean realNameCertification) {
        mRealNameCertification = realNameCertification;
    }

    public void setPlayerAge(int playerAge) {
        mPlayerAge = playerAge;
    }
}
