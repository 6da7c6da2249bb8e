/*
 * Builds YoutubeActivity directly from an intent carrying a youtube_url extra, then checks what
 * its WebView loads and how its close button ends it. open() runs the activity through setup(), so
 * when it returns the layout exists and the URL is already in the shadowed WebView. The cases are
 * a full watch link, a short link, and a URL on another host that must pass through unchanged.
 */
package com.lanretix.android.raltenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.lanretix.android.raltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The YouTube trailer page, opened the way the play button opens a YouTube-sourced live video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YoutubeActivityTest {

    private ActivityController<YoutubeActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("youtube_url", url);
        // setup() drives create, start, resume and visible, so the views and the first load exist
        // once it returns.
        return Robolectric.buildActivity(YoutubeActivity.class, intent).setup();
    }

    @Test
    public void playsTheVideoInTheNoCookieEmbedAndClosesWithOk() {
        // The id is taken from the v parameter, and the underscore and hyphen in it survive into
        // the embed path.
        YoutubeActivity activity = open("https://www.youtube.com/watch?v=abc_DEF-1").get();
        WebView web = activity.findViewById(R.id.youtube_view);
        assertEquals("https://www.youtube-nocookie.com/embed/abc_DEF-1?rel=0", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.btn_close).performClick();
        // Closing must both finish the activity and hand RESULT_OK back to the caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shortLinksUseTheLastSegmentAndOtherUrlsStayAsTheyAre() {
        // For a short link, the last path segment, xyz123, becomes the embed id.
        WebView web = open("https://youtu.be/xyz123").get().findViewById(R.id.youtube_view);
        assertEquals("https://www.youtube-nocookie.com/embed/xyz123?rel=0", shadowOf(web).getLastLoadedUrl());
        // A URL that is not a YouTube link is loaded exactly as given, query included.
        web = open("https://example.com/live?id=1").get().findViewById(R.id.youtube_view);
        assertEquals("https://example.com/live?id=1", shadowOf(web).getLastLoadedUrl());
    }
}
