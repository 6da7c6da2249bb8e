package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import com.lanretix.android.raltenia.activity.coldstart.view.ColdStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cognito.UserPoolStandIn;

/** Onboarding (cold start) as a new viewer reaches it: right after the first sign-in (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class ColdStartFromSignInTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void servers() throws Exception {
        StartDriver.startServers();
        BackendServer.reset();
        UserPoolStandIn.reset();
    }

    @After
    public void end() {
        driver.end();
    }

    /** A viewer who has not made the first-run picks is taken to them right after signing in. */
    @Test
    public void firstSignInOpensTheColdStart() throws Exception {
        BackendServer.setColdStartDone(false);
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");

        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> d.activity() instanceof ColdStartActivity, 40);

        assertTrue(driver.describe(), driver.activity() instanceof ColdStartActivity);
        assertTrue(driver.describe(), driver.activity().findViewById(R.id.layout_cold_start) != null);
    }
}
