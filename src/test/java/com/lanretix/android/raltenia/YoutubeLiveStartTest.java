/*
 * Drives the app from a launcher start through a live's detail screen to the YouTube page, using
 * the StartDriver rule to start MainActivity, poll conditions and rotate the screen. Both tests
 * open the detail for live 3003, wait until its key button has a click listener, click it, and
 * then poll until the current activity is a YoutubeActivity with its WebView. The first test
 * checks the URL the WebView last loaded. The second turns the screen to landscape and checks that
 * the recreated page holds a single child in its container.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.YoutubeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.FragmentNavigator;

/** A live the server streams on YouTube, played from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLiveStartTest {
    /**
     * JUnit applies the rule around each test. Screens are read through driver.activity() rather
     * than a kept reference, because the current activity changes as pages open and rotate.
     */
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The live detail's play button opens the YouTube page on the live's no-cookie embed. */
    @Test
    public void youtubeLivePlaysInTheYoutubePage() {
        MainActivity main = driver.startFromLauncher();
        FragmentNavigator.showLiveVideoDetail(main, 0, 3003, -1, null, true);
        // The wait needs both the view and a click listener: performClick on a button whose
        // listener is not bound yet does nothing, and the next wait would run out. describe()
        // supplies the failure message.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.layout_key_button) != null
                && d.activity().findViewById(R.id.layout_key_button).hasOnClickListeners(), 30));

        driver.activity().findViewById(R.id.layout_key_button).performClick();

        // The activity switch, the inflation and the WebView load all arrive asynchronously, so
        // all three are polled. Reading getLastLoadedUrl before the load would give null.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof YoutubeActivity
                && d.activity().findViewById(R.id.youtube_view) != null
                && shadowOf((WebView) d.activity().findViewById(R.id.youtube_view)).getLastLoadedUrl() != null, 30));
        WebView page = driver.activity().findViewById(R.id.youtube_view);
        // The live's link is expected to be rewritten to the no-cookie embed with rel=0, the same
        // conversion YoutubeActivityTest checks directly.
        assertEquals("https://www.youtube-nocookie.com/embed/hLpremiere1?rel=0", shadowOf(page).getLastLoadedUrl());
    }

    /** The phone turned sideways on the YouTube page: the page still holds one player. */
    @Test
    public void turnedYoutubePageKeepsOnePlayer() {
        MainActivity main = driver.startFromLauncher();
        FragmentNavigator.showLiveVideoDetail(main, 0, 3003, -1, null, true);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.layout_key_button) != null
                && d.activity().findViewById(R.id.layout_key_button).hasOnClickListeners(), 30));
        driver.activity().findViewById(R.id.layout_key_button).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof YoutubeActivity
                && d.activity().findViewById(R.id.youtube_view) != null, 30));
        // The pre-rotation instance lets the wait below tell the recreated activity apart from the
        // old one.
        Activity before = driver.activity();

        driver.turn("land");

        // Without the d.activity() != before clause, this check could pass at once on the old
        // activity, before rotation replaces it.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() != before && d.activity() instanceof YoutubeActivity
                && d.activity().findViewById(R.id.youtube_view) != null
                && shadowOf((WebView) d.activity().findViewById(R.id.youtube_view)).getLastLoadedUrl() != null, 30));
        ViewGroup container = driver.activity().findViewById(R.id.youtube_container);
        // A count of 2 here would mean the player view was added twice after the turn.
        assertEquals(1, container.getChildCount());
    }
}
