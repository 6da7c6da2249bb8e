package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.brivalor.video.KVApp;
import com.brivalor.video.library.objects.content.Video;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cooperation.TSVController;
import app.di2.AppService;
import app.util.PermissionUtils;
import backend.BackendServer;
import clicklisteners.PlaybackListener;

/** Playback as the program starts it: from the main screen's play request to the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Test
    public void playRequestOpensPlayerOnTheServersStream() {
        Video video = new Video();
        video.videoId = 2002;   // a free video of the backend's data set
        MainActivity main = driver.startFromLauncher();
        main.startPlayback(video, -1, 0, false, null);

        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        Bundle extras = ((PlayerActivity) driver.activity()).getPlayerBundle();
        assertEquals("Quiet Signal", extras.getString("video_name"));
        assertTrue(extras.getString("video_mpd_json"), extras.getString("video_mpd_json").replace("\\/", "/").contains("/media/video/2002/low/manifest.mpd"));
    }

    /** A universal link to a tier's video with playback on plays that video. */
    @Test
    public void tierVideoLinkWithPlaybackPlaysThatVideo() {
        driver.startFromLauncher();
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.raltenia.example/freemium/videos/2002?playback=true")));

        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        assertEquals("Quiet Signal", ((PlayerActivity) driver.activity()).getPlayerBundle().getString("video_name"));
    }

    /**
     * The player writes a play log from the start of playback; leaving the player ends it and the
     * log API takes the encrypted file (its row is dropped only once the upload returned).
     */
    @Test
    public void leavingThePlayerUploadsThePlayLog() {
        Video video = new Video();
        video.videoId = 2002;
        MainActivity main = driver.startFromLauncher();
        Set<String> before = playLogFiles();   // an earlier test's player, never left, keeps its log
        main.startPlayback(video, -1, 0, false, null);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        Set<String> mine = playLogFiles();
        mine.removeAll(before);
        assertEquals(1, mine.size());

        driver.activity().finish();

        assertTrue(driver.runUntil(d -> Collections.disjoint(playLogFiles(), mine), 20));
    }

    /** On a device set to Arabic, whose own digits differ, the play log's records keep a UTC timestamp in ASCII digits. */
    @Test
    @Config(qualifiers = "ar")
    public void playLogTimestampsKeepAsciiDigitsOnAnArabicDevice() {
        Video video = new Video();
        video.videoId = 2002;
        MainActivity main = driver.startFromLauncher();
        Set<String> before = playLogFiles();
        main.startPlayback(video, -1, 0, false, null);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        Set<String> mine = playLogFiles();
        mine.removeAll(before);
        driver.activity().finish();

        assertTrue(driver.runUntil(d -> !mine.isEmpty() && Collections.disjoint(playLogFiles(), mine), 20));
        for (List<String> log : BackendServer.uploadedLogs()) {
            for (String line : log) {
                String[] fields = line.split("\t");
                assertTrue(line, fields.length < 3 || fields[2].matches("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}Z"));
            }
        }
    }

    private static Set<String> playLogFiles() {
        Set<String> files = new HashSet<>();
        for (TSVController.RowLogger row : AppService.teleportationController.getLogDatabase()
                .queryLogs(TSVController.LogType.PLAYBACK.logName)) {
            files.add(row.filePath);
        }
        return files;
    }

    /** A trailer button (a section's or the detail header's) plays the server's trailer from its start. */
    @Test
    public void trailerButtonPlaysTheTrailer() {
        Video video = new Video();
        video.videoId = 2002;
        MainActivity main = driver.startFromLauncher();
        new PlaybackListener(main, video, -1, 0, true).onClick(null);

        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        Bundle extras = ((PlayerActivity) driver.activity()).getPlayerBundle();
        assertTrue(extras.getBoolean("play_trailer"));
        assertEquals(0L, extras.getLong("last_played"));
        assertTrue(extras.getString("video_mpd_json"), extras.getString("video_mpd_json").replace("\\/", "/").contains("/media/video/2002/manifest.mpd"));
    }

    /**
     * The cast notification opens the app: the Cast framework takes the notification's target from
     * the options provider the manifest names, and that activity hands over to the launcher, which
     * starts the app (here as after an earlier start: its permissions allowed, no screen left). The
     * framework itself stops at the missing Play services, so the app's cast controller has no
     * session and sends no cast event.
     */
    @Test
    public void castNotificationOpensTheApp() throws Exception {
        shadowOf(driver.app).grantPermissions(PermissionUtils.INSTANCE.getRequiredPermissions());
        String provider = driver.app.getPackageManager().getApplicationInfo(driver.app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        String target = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance())
                .getCastOptions(driver.app).getCastMediaOptions().getNotificationOptions().getTargetActivityClassName();

        driver.launch(new Intent().setClassName(driver.app, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        driver.goOnToMainScreen();
        assertFalse(KVApp.sharedComponent.isInitialized());
        assertEquals(Arrays.asList(target, SplashAndroid12.class.getName(), Bootstrap.class.getName()), driver.visited.subList(0, 3));
    }
}
