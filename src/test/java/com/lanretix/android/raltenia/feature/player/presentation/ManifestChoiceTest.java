/*
 * Calls PlayerActivity.manifestUrl directly, with either a JSON object of quality profiles or a
 * plain URL. A known quality picks its entry, an unknown one falls back to low, a plain URL comes
 * back trimmed, and malformed JSON gives an empty string.
 */
package com.lanretix.android.raltenia.feature.player.presentation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which manifest the player plays: the chosen quality's profile, else the "low" one; a plain URL as it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestChoiceTest {
    private static final String PROFILES = "{\"hd\":\"http://h/hd.mpd\",\"medium\":\"http://h/medium.mpd\",\"low\":\"http://h/low.mpd\"}";

    @Test
    public void qualityPicksItsProfileElseLow() {
        assertEquals("http://h/medium.mpd", PlayerActivity.manifestUrl(PROFILES, "medium"));
        assertEquals("http://h/low.mpd", PlayerActivity.manifestUrl(PROFILES, "unknown"));
        // The plain URL, padded with spaces, comes back trimmed, and the hd quality has no effect
        // on it.
        assertEquals("http://h/live.mpd", PlayerActivity.manifestUrl(" http://h/live.mpd ", "hd"));
        // Malformed profile JSON yields an empty string rather than an exception.
        assertEquals("", PlayerActivity.manifestUrl("{broken", "hd"));
    }
}
