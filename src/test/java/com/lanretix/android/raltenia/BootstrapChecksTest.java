/*
 * Each test changes one input before the start: the backend's account JSON (its system or version
 * object) or the static rooted flag on the root-check shadow. It then lets the driver run the
 * launcher until a dialog with the expected text shows. Where the dialog has a go-on button, the
 * test presses it and idles the main looper, so the work the click posted runs before the
 * activity's state is checked. The rooted flag is process-wide, so the after-test step puts it
 * back.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import rootcheck.ShadowRootDetectionHelper;

/**
 * Bootstrap's checks from the launcher, each on what the backend's system status, its
 * current version or the device says: maintenance, a blocked IP location, a forced update, a rooted
 * device; each shows its dialog and keeps the user from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapChecksTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * The flag is static on the shadow, so it outlives a test in the same process; without this
     * reset, every later start would also be turned away as rooted.
     */
    @After
    public void end() {
        ShadowRootDetectionHelper.rooted = false;
    }

    @Test
    public void maintenanceShowsItsNoticeAndOkLeavesTheApp() {
        // Set before the start because Bootstrap reads the system status during its checks;
        // setting it later would leave the start unaffected.
        BackendServer.account().getAsJsonObject("system").addProperty("maintenance", true);

        Dialog dialog = driver.startFromLauncherUntilDialog(driver.app.getString(R.string.under_maintenance));
        StartDriver.goOnButton(dialog).performClick();
        // The click's effects are posted to the main looper; idling runs them, so isFinishing is
        // already true when the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(driver.describe(), driver.activity() instanceof Bootstrap && driver.activity().isFinishing());
    }

    @Test
    public void blockedIpLocationShowsItsNotice() {
        JsonArray blocked = new JsonArray();
        // One blocked address in the system object is enough here for the IP check to show its
        // notice.
        blocked.add("127.0.0.1");
        BackendServer.account().getAsJsonObject("system").add("blocked_ips", blocked);

        driver.startFromLauncherUntilDialog(driver.app.getString(R.string.ip_location_not_allow));
        // No button is pressed: the test only shows that the start stops at Bootstrap behind the
        // notice.
        assertTrue(driver.describe(), driver.activity() instanceof Bootstrap);
    }

    @Test
    public void forcedUpdateSendsTheUserToTheStore() {
        JsonObject version = BackendServer.account().getAsJsonObject("version");
        // The version is set together with force_update, so the start stops at the forced-update
        // dialog that the next line waits for.
        version.addProperty("version", "99.0.0");
        version.addProperty("force_update", true);
        version.addProperty("url", "https://store.example/raltenia");

        Dialog dialog = driver.startFromLauncherUntilDialog(driver.app.getString(R.string.force_update));
        StartDriver.goOnButton(dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow application records started intents; the next one is the store page, built
        // from the version's url.
        Intent store = shadowOf(driver.app).getNextStartedActivity();
        assertEquals("https://store.example/raltenia", store.getDataString());
        assertTrue(driver.activity().isFinishing());
    }

    @Test
    public void rootedDeviceIsTurnedAway() {
        // Set before the start, because the root check runs while Bootstrap starts.
        ShadowRootDetectionHelper.rooted = true;

        Dialog dialog = driver.startFromLauncherUntilDialog(driver.app.getString(R.string.root_detected));
        StartDriver.goOnButton(dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(driver.activity().isFinishing());
    }
}
