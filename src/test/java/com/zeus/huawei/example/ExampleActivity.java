/*
 * Plays a game activity's part for the tests. onCreate hands HMSAgent the application and calls
 * init, and the init callback appends each report to initReports in the order it arrives. Resume,
 * pause, activity results and destroy are forwarded to HMSAgent after the superclass call.
 */
package com.zeus.huawei.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.HuaweiInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a game's activity plays it: HMSAgent is set up in onCreate and hears of the
 * activity's life.
 */
public class ExampleActivity extends Activity {
    /** What the init callback reported, in order. */
    public final List<String> initReports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HMSAgent.setApplication(getApplication());
        HMSAgent.init(this, new HuaweiInitCallback() {
            @Override
            public void onInitSuccess() {
                initReports.add("onInitSuccess");
            }

            @Override
            public void onConnected() {
                initReports.add("onConnected");
            }

            @Override
            public void onConnectedFailed(int code, String msg) {
                // Keeps code and message in one entry so a test can match both.
                initReports.add("onConnectedFailed " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HMSAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HMSAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HMSAgent.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HMSAgent.destroy();
    }
}
