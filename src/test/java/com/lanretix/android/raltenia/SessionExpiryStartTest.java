/*
 * Signs a TELASA ID viewer in, ends the user-pool session under the running app, then searches.
 * The search must lead the app to show the fragment tagged for a changed account setting, reset
 * the login type to NONE and leave no token.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request.TokenRequest;
import app.login.LoginType;
import app.prefs.SettingsPrefs;
import cognito.UserPoolStandIn;

/** A TELASA ID session that runs out, as the signed-in app notices it. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * The next search asks for the session: the app signs out (login type, device id) and shows its
     * session-expired dialog.
     */
    @Test
    public void expiredSessionSignsOutWithItsDialog() throws Exception {
        MainActivity main = driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        // Sign-in completes after the call returns, so the login type is polled until it reads
        // TELASA_ID before being asserted.
        driver.runUntil(d -> SettingsPrefs.getInstance().getLoginType() == LoginType.TELASA_ID, 15);
        assertEquals(LoginType.TELASA_ID, SettingsPrefs.getInstance().getLoginType());

        // The session is ended only after sign-in has settled, so the search below is the first
        // request to meet the expired session.
        UserPoolStandIn.expireSession();
        driver.exploreSearch().setQuery("harbor", true);
        // The fragment under this tag is the cue that the sign-out path has run; the asserts after
        // it check what that path left in prefs and tokens.
        driver.runUntil(d -> main.getSupportFragmentManager().findFragmentByTag("telasaIdAccountSettingChangedTag") != null, 20);

        assertNotNull(driver.describe(), main.getSupportFragmentManager().findFragmentByTag("telasaIdAccountSettingChangedTag"));
        assertEquals(LoginType.NONE, SettingsPrefs.getInstance().getLoginType());
        assertTrue("the signed-in user's device id is gone", TokenRequest.isTokenMissing());
    }
}
