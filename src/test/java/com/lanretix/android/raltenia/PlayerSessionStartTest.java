package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivalor.toolkit.KKService;
import com.brivalor.video.library.objects.content.Video;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

/** The player's heartbeat, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSessionStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The same account starts the video on another device, as that device's play request does. */
    private static void playOnAnotherDevice(int videoId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + "/v1/playback/play?video_id=" + videoId).openConnection();
        c.setRequestProperty("X-Device-ID", "another-device");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * The player's heartbeat keeps its stream going; once another device streams on the account
     * (limit one device), the next heartbeat is refused and the player tells the user it stopped.
     */
    @Test
    public void heartbeatStopsThePlayerWhenAnotherDeviceStreams() throws IOException {
        Video video = new Video();
        video.videoId = 2002;
        driver.startFromLauncher().startPlayback(video, -1, 0, false, null);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        assertFalse(KKService.getDialogNotificationManager().isNotificationExists(R.id.notification_streaming_stop_by_streaming));

        playOnAnotherDevice(2002);

        assertTrue(driver.describe(), driver.runUntil(d -> KKService.getDialogNotificationManager()
                .isNotificationExists(R.id.notification_streaming_stop_by_streaming), 20));
    }
}
