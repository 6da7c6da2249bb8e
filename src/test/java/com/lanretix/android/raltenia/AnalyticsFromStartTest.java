package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivalor.video.KVApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import csa.CsaCollector;
import io.repro.android.Repro;
import playlog.core.LogFileWriter;

/**
 * Tracking from the launcher: the CSA's session and the form it sends reach the
 * collector; the screens the start shows reach GA360 and Repro; a play log goes up encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFromStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Test
    public void csaSessionOfTheStartSendsItsEventsToTheCollector() {
        driver.startFromLauncher();
        CsaCollector csa = ReflectionHelpers.getStaticField(StartDriver.class, "csa");

        // Bootstrap's vodid form, in the session that began with the device's info.
        assertTrue(csa.receivedEvents().toString(), driver.runUntil(d -> csa.receivedEvents().stream()
                .anyMatch(e -> "formvalues".equals(e.get("ap")) && "vodidForm".equals(e.get("tu"))), 15));
        Map<String, String> form = csa.receivedEvents().stream()
                .filter(e -> "formvalues".equals(e.get("ap"))).reduce((a, b) -> b).get();
        assertTrue(csa.receivedEvents().stream().anyMatch(e -> "navigatorinfo".equals(e.get("ap"))
                && form.get("session").equals(e.get("session"))));
    }

    @Test
    public void screensOfTheStartReachGaAndRepro() {
        driver.startFromLauncher();

        assertTrue(driver.runUntil(d -> ((KVApp) d.app).getGaTracker().getHits().stream()
                .anyMatch(hit -> "screenview".equals(hit.get("&t")) && "unlimited_tab".equals(hit.get("&cd"))), 10));
        assertTrue(Repro.getTrackedEvents().stream().anyMatch(e -> e.name.equals("【画面】利用規約同意画面")));
    }

    @Test
    public void playLogGoesUpSealedWithTheServersKeyAndTheServerOpensIt() {
        driver.startFromLauncher();
        new LogFileWriter(64 * 1024).write("PLAY_LOG", "video\t42\tplay\n", true);

        assertTrue(driver.runUntil(d -> !BackendServer.uploadedLogs().isEmpty(), 15));
        assertEquals(Collections.singletonList("video\t42\tplay"), BackendServer.uploadedLogs().get(0));
        // Uploaded, the log leaves the device.
        assertTrue(driver.runUntil(d -> new File(d.app.getFilesDir(), "playlog").list().length == 0, 5));
    }

    /** A screen view sent without extra variables still carries the login status. */
    @Test
    public void screenViewWithoutVariablesCarriesTheLoginStatus() {
        driver.startFromLauncher();
        jf.GoogleAnalyticsTracker.INSTANCE.sendScreenView("plain_screen", null);

        assertTrue(((KVApp) driver.app).getGaTracker().getHits().stream()
                .anyMatch(hit -> "plain_screen".equals(hit.get("&cd")) && "non_login".equals(hit.get("&cd102"))));
    }
}
