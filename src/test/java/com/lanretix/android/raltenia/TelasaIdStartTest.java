package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.LoginType;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import cognito.UserPoolStandIn;

/** TELASA ID sign-in as a user reaches it from the program's start (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class TelasaIdStartTest {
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

    @Test
    public void telasaIdSignInWithEmailAndPasswordSignsTheAppIn() throws Exception {
        MainActivity main = driver.startFromLauncher();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible());
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");

        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> !shadowOf(d.activity()).getOptionsMenu().findItem(R.id.login).isVisible(), 15);

        assertTrue(driver.describe(), driver.activity() == main);
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible());
        assertEquals(LoginType.TELASA_ID, SettingsPrefs.getInstance().getLoginType());
    }
}
