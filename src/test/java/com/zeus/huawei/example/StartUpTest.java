/*
 * Runs ExampleActivity's start-up under Robolectric and checks how HMSAgent reacts to the stub
 * services: JosAppsClient's init status, HuaweiApiClient's connect result, BuoyClient's floating
 * ball, AppUpdateClient's offered update and HuaweiGame's certification state. Tests set those
 * static fields before startExample, then read activity.initReports, Robolectric's dialog and
 * process shadows, or a Recorder. Dialogs and their delayed closing go through the main looper, so
 * tests idle it before checking.
 */
package com.zeus.huawei.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.zeus.huawei.sdk.HMSAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

/**
 * Start-up, floating ball, update check and real-name certification, from ExampleActivity.
 */
public class StartUpTest extends HmsTestCase {

    @Test
    public void startUpReportsInitAndConnectionAndShowsTheBall() {
        ExampleActivity activity = startExample();

        // Init is reported before the connection, in that order.
        assertEquals(Arrays.asList("onInitSuccess", "onConnected"), activity.initReports);
        assertTrue(BuoyClient.shown);
    }

    @Test
    public void initFailing7400Or7401EndsTheApp() {
        for (int code : new int[]{7400, 7401}) {
            // The killed list is cleared on each pass, so a kill left from 7400 cannot satisfy the
            // check for 7401.
            ShadowProcess.clearKilledProcesses();
            JosAppsClient.initStatusCode = code;

            ExampleActivity activity = startExample();

            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertFalse(activity.initReports.contains("onInitSuccess"));
        }
    }

    @Test
    public void initFailureShowsItsBranchTextAndRetryRunsInitAgain() {
        // Each init failure code paired with the message its dialog must show: 907135003 and 8000
        // share one text, 7002 has its own, and any other code, such as 1234, gets the remaining
        // text.
        Object[][] cases = {
                {907135003, "华为初始化失败，需要安装或者升级华为HMS Core后才能使用，请重试！"},
                {8000, "华为初始化失败，需要安装或者升级华为HMS Core后才能使用，请重试！"},
                {7002, "华为初始化失败，请检查网络连接后再重试！"},
                {1234, "华为初始化失败，请检查网络连接，或者华为HMS Core是否安装！"},
        };
        for (Object[] c : cases) {
            JosAppsClient.initStatusCode = (Integer) c[0];
            ExampleActivity activity = startExample();
            // The dialog is shown through the main looper, so it exists only after idling.
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            // The dialog cannot be cancelled, so its retry button is the way out.
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(activity.initReports.contains("onInitSuccess"));

            // The code is reset before clicking retry so that the rerun init succeeds; the 500 ms
            // idle lets the delayed close run.
            JosAppsClient.initStatusCode = 0;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            assertTrue(activity.initReports.contains("onInitSuccess"));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void laterInitSuccessClosesTheDialogAfter500Ms() {
        JosAppsClient.initStatusCode = 7002;
        startExample();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        JosAppsClient.initStatusCode = 0;
        // A later successful init closes the dialog shown for the first start: it is still open at
        // 400 ms and closed by 500 ms.
        startExample();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedConnectReachesOnConnectedFailed() {
        // The stub's connect fails with this code, but init has already succeeded, so both reports
        // appear; the message text is built by the stub.
        HuaweiApiClient.connectErrorCode = 907135000;

        ExampleActivity activity = startExample();

        assertEquals(Arrays.asList("onInitSuccess", "onConnectedFailed 907135000 connect failed: 907135000"),
                activity.initReports);
    }

    @Test
    public void ballFollowsPauseAndResumeOnlyOnceInitSucceeded() {
        JosAppsClient.initStatusCode = 8000;
        ActivityController<ExampleActivity> failed = Robolectric.buildActivity(ExampleActivity.class).setup();
        assertFalse(BuoyClient.shown);
        // The ball is forced to shown, so the check after pause can tell whether pause hid it;
        // after a failed init it stays shown.
        BuoyClient.shown = true;
        failed.pause();
        assertTrue(BuoyClient.shown);

        JosAppsClient.initStatusCode = 0;
        ActivityController<ExampleActivity> started = Robolectric.buildActivity(ExampleActivity.class).setup();
        started.pause();
        assertFalse(BuoyClient.shown);
        started.resume();
        assertTrue(BuoyClient.shown);
    }

    @Test
    public void checkUpdateShowsTheDialogOnlyForAnOfferedUpdate() {
        ExampleActivity activity = startExample();

        // With no offered update, no dialog appears.
        HMSAgent.checkUpdate(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // An update built with 0 gives a dialog that can be cancelled, and one built with 1 gives
        // a dialog that cannot.
        AppUpdateClient.offeredUpdate = new ApkUpgradeInfo(0);
        HMSAgent.checkUpdate(activity);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertTrue(shadowOf(optional).isCancelable());

        AppUpdateClient.offeredUpdate = new ApkUpgradeInfo(1);
        HMSAgent.checkUpdate(activity);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void certifiedPlayerGetsTheirAge() {
        ExampleActivity activity = startExample();
        Recorder recorder = new Recorder();

        // A hasAdault of 0 reports age 16 and 1 reports age 18, whether through
        // realNameCertification or getRealNameCertificationInfo.
        HuaweiGame.hasAdault = 0;
        HMSAgent.realNameCertification(activity, recorder);
        HuaweiGame.hasAdault = 1;
        HMSAgent.getRealNameCertificationInfo(activity, recorder);

        assertEquals(Arrays.asList("age 16", "age 18"), recorder.heard);
    }

    @Test
    public void uncertifiedPlayerIsSentToCertificationAndItsResultComesOnce() {
        ExampleActivity activity = startExample();
        Recorder recorder = new Recorder();

        // The player is not certified by default, so the certification screen opens and nothing is
        // heard until it answers.
        HMSAgent.realNameCertification(activity, recorder);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HuaweiGame.CERTIFICATION_ACTION, screen.intent.getAction());
        assertTrue(recorder.heard.isEmpty());

        HuaweiGame.hasAdault = 1;
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        // The result reaches HMSAgent both through the activity and through a direct
        // onActivityResult call, yet age 18 is heard once.
        HMSAgent.onActivityResult(activity, screen.requestCode, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("age 18"), recorder.heard);
    }

    @Test
    public void certificationFailuresGiveTheirCodes() {
        Recorder recorder = new Recorder();
        ExampleActivity activity = startExample();
        // In order: the default state gives -5, certificationStatusCode 1 gives -4, a call after
        // destroy gives -1, and a start whose connect fails gives -2.
        HMSAgent.getRealNameCertificationInfo(activity, recorder);
        HuaweiGame.certificationStatusCode = 1;
        HMSAgent.getRealNameCertificationInfo(activity, recorder);
        HMSAgent.destroy();
        HMSAgent.getRealNameCertificationInfo(activity, recorder);

        HuaweiApiClient.connectErrorCode = 1;
        HMSAgent.getRealNameCertificationInfo(startExample(), recorder);

        assertEquals(Arrays.asList("failed -5", "failed -4", "failed -1", "failed -2"), recorder.heard);
    }
}
