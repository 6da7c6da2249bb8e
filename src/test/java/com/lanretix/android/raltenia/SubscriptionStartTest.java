package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plan: its status as the server tells it, shown in Settings; the Google Play plan
 * page on a device without the Play Store (billing unavailable) leaves with nothing bought.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    private boolean statusShows(int text) {
        android.widget.TextView status = driver.activity().findViewById(R.id.label_subscription_status);
        return status != null && status.isShown() && status.getText().toString().contains(driver.app.getString(text));
    }

    private String status() {
        return driver.describe() + " " + StartDriver.texts(driver.activity().findViewById(R.id.scroll_view_settings));
    }

    @Test
    public void unpaidStatusFromTheServerStaysAfterThePlayPlanPageWithoutPlayStore() throws Exception {
        SettingsStartTest.openSettings(driver);
        assertTrue(status(), driver.runUntil(d -> statusShows(R.string.non_subscriber), 20));

        // The Google Play plan page: this device has no Play Store, so billing is unavailable and
        // the page leaves with nothing bought.
        driver.launch(new Intent(driver.app, OpenIDSubscriptionActivity.class));
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null
                || !(d.activity() instanceof OpenIDSubscriptionActivity), 20));
        if (StartDriver.dialog() != null) {
            StartDriver.goOnButton(StartDriver.dialog()).performClick();
        }
        assertTrue(status(), driver.runUntil(d -> SettingsStartTest.settingsShown(d)
                && statusShows(R.string.non_subscriber), 20));
    }
}
