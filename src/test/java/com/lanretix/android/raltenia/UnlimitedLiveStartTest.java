/*
 * Checks, under Robolectric, that a subscribed and signed-in viewer's paid live detail opens the
 * unlimited live page. Its WebView loads the backend's live URL, and an error reported through the
 * page's JavaScript bridge makes the page show its error fragment. BackendServer is set to
 * subscribed before the launch, then the test signs in, opens the live detail, taps its key button
 * and drives the bridge directly.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.UnlimitedLiveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.FragmentNavigator;
import app.content.ui.UnlimitedLiveFragment;
import backend.BackendServer;

/** The unlimited live page, from the program's start (a signed-in subscriber). */
@RunWith(RobolectricTestRunner.class)
public class UnlimitedLiveStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * A subscriber's paid live detail opens the unlimited live page on the live's web player; the
     * page's LiveInterface bridge reporting a refusal shows the live error.
     */
    @Test
    public void paidLiveOpensTheUnlimitedLivePage() throws Exception {
        // Set before the launch, so the app's first requests already see a subscriber.
        BackendServer.setSubscribed(true);
        MainActivity main = driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        // Live 3002 is the id the web player's URL ends with below.
        FragmentNavigator.showLiveVideoDetail(main, 0, 3002, -1, null, true);
        // The key button exists before it is wired, so the wait also requires a click listener on
        // it.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.layout_key_button) != null
                && d.activity().findViewById(R.id.layout_key_button).hasOnClickListeners(), 20));

        driver.activity().findViewById(R.id.layout_key_button).performClick();

        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof UnlimitedLiveActivity
                && shadowOf((WebView) d.activity().findViewById(R.id.unlimited_live_view)).getLastLoadedUrl() != null, 20));
        WebView page = driver.activity().findViewById(R.id.unlimited_live_view);
        // The page URL is the backend's base followed by /web/live/3002.
        assertEquals(BackendServer.start() + "/web/live/3002", shadowOf(page).getLastLoadedUrl());
        ((UnlimitedLiveFragment.LiveJsBridge) shadowOf(page).getJavascriptInterface("LiveInterface")).onError("401");
        Fragment live = ((FragmentActivity) driver.activity()).getSupportFragmentManager().findFragmentById(R.id.unlimited_container);
        // The bridge's "401" makes the live fragment add a child fragment tagged "undefine"; the
        // wait checks for that child.
        assertTrue(driver.describe(), driver.runUntil(d -> live.getChildFragmentManager().findFragmentByTag("undefine") != null, 10));
    }
}
