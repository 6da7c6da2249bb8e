package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanretix.android.raltenia.activity.FragmentContentActivityOld;
import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The churn-out web page: a viewer whose plan the server says has ended. */
@RunWith(RobolectricTestRunner.class)
public class ChurnFlowStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    private static boolean churnPageShown(StartDriver d) {
        return d.activity() instanceof FragmentContentActivityOld && d.activity().findViewById(R.id.web_view) != null
                && shadowOf((WebView) d.activity().findViewById(R.id.web_view)).getLastLoadedUrl() != null;
    }

    /**
     * Signing in opens the churn page on the URL the server hands out; once closed, it does not
     * open again when Settings checks the plan.
     */
    @Test
    public void aChurnedOutViewerSeesTheChurnPageOnceAfterSignIn() throws Exception {
        BackendServer.setChurnedOut(true);
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");

        assertTrue(driver.describe(), driver.runUntil(ChurnFlowStartTest::churnPageShown, 30));
        WebView page = driver.activity().findViewById(R.id.web_view);
        assertEquals(BackendServer.start() + "/web/android/cancel", shadowOf(page).getLastLoadedUrl());

        driver.activity().finish();
        assertTrue(driver.runUntil(d -> d.activity() instanceof MainActivity, 10));
        SettingsStartTest.openSettingsFromMenu(driver);
        assertFalse(driver.describe(), driver.runUntil(ChurnFlowStartTest::churnPageShown, 3));
    }
}
