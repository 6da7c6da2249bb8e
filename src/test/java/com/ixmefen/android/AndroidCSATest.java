/*
 * Runs a CsaCollector for each test, starts the CSA library against its URL and checks that a
 * form-values event and a button event arrive in one session. The collector is started before each
 * test and stopped after it. The library's static state is stopped in the same teardown. Events
 * arrive asynchronously, so awaitEvent polls the collector's list of received events.
 */
package com.ixmefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import csa.CsaCollector;

/** The CSA library's calls the app makes reach the collector: start, form values, button clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidCSATest {

    private CsaCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = new CsaCollector(0);
        collector.start();
    }

    @After
    public void tearDown() {
        // AndroidCSA is static, so its started state would outlive the test instance; it is
        // stopped first, then the collector.
        AndroidCSA.stop(true);
        collector.stop();
    }

    /**
     * Each pass scans every event received so far and returns the first whose attribute equals
     * value. Events lacking the attribute never match, since value.equals(null) is false. Between
     * passes it sleeps 10 ms and idles the main looper. After sixty seconds it fails, listing what
     * did arrive.
     */
    private Map<String, String> awaitEvent(String attribute, String value) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            List<Map<String, String>> events = collector.receivedEvents();
            for (Map<String, String> event : events) {
                if (value.equals(event.get(attribute))) {
                    return event;
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no event with " + attribute + "=" + value + " in " + collector.receivedEvents());
    }

    @Test
    public void startedCsaSendsFormValuesAndButtonClicksToTheCollector() throws Exception {
        // what the platform does: grant the manifest's normal permissions at install, and keep a
        // sticky connectivity broadcast, which tells the CSA it is on line
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidCSA.start("raltenia", collector.url(), activity, false, true);
        // start must report the library as started before any event is sent.
        assertTrue(AndroidCSA.isStarted());

        AndroidCSA.sendFormValues("vodidForm", "vodidForm", new FormValue("vodid", "vodid", "VOD-42", null));
        AndroidCSA.sendButtonClickEvent("https://example.test/page", "click_play_button", "", "", "");

        Map<String, String> form = awaitEvent("ap", "formvalues");
        assertTrue(form.toString(), form.toString().contains("VOD-42"));
        Map<String, String> click = awaitEvent("aT", "button");
        assertTrue(click.toString(), click.containsValue("click_play_button"));
        // Both events carry the same session value, showing they were sent in the one session
        // start() opened.
        assertEquals(form.get("session"), click.get("session"));
    }
}
