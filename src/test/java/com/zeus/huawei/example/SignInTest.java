/*
 * Checks HMSAgent.Game.login against the stub account service. With no signed-in account the game
 * hears SIGN_IN_REQUIRED as a failure; once an account is set, it hears that account's open id.
 */
package com.zeus.huawei.example;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.zeus.huawei.sdk.HMSAgent;

import org.junit.Test;

import java.util.Arrays;

public class SignInTest extends HmsTestCase {

    @Test
    public void loginHandsTheGameTheSignedInAccountOrTheFailure() {
        ExampleActivity activity = startExample();
        Recorder recorder = new Recorder();

        HMSAgent.Game.login(activity, recorder);
        AccountAuthService.signedInAccount = new AuthAccount("open-1", "Player One");
        HMSAgent.Game.login(activity, recorder);

        assertEquals(Arrays.asList("failed " + AccountAuthService.SIGN_IN_REQUIRED, "signed in open-1"), recorder.heard);
    }
}
