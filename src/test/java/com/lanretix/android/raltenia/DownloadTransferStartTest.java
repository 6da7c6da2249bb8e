package com.lanretix.android.raltenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cooperation.DownloadManager;
import app.prefs.SettingsPrefs;
import app.stream.MpdParser;
import backend.BackendServer;
import com.brivalor.video.DownloadService;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A download's transfer after a start from the launcher on a device's build (the app makes its
 * downloader only there), on the backend replacement's media and the refusing licence stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadTransferStartTest {
    private static final int VIDEO = 2002;
    private static final String NAME = "Quiet Signal";

    @Rule
    public final StartDriver driver = StartDriver.onDevice();

    /** The app's process ends: its settings (a process-wide store) keep no signed-in viewer. */
    @After
    public void end() {
        SettingsPrefs.getInstance().clear();
    }

    private static DownloadManager manager() {
        return DownloadService.getDownloadManager();
    }

    /** The download's status in the app's database (0 waiting, 1 downloading, 3 failed), or -1. */
    private static int stored() {
        List<Download> rows = new ArrayList<>();
        DownloadService.getDownloadListManager().loadDownloads(rows);
        for (Download row : rows) {
            if (row.videoId == VIDEO) {
                return row.retryCount;
            }
        }
        return -1;
    }

    private static boolean transferring() {
        return manager().hasCurrentDownload() && manager().findDownload(VIDEO).retryCount == 1 && stored() == 1;
    }

    private static boolean waiting() {
        return !manager().hasCurrentDownload() && manager().findDownload(VIDEO).retryCount == 0 && stored() == 0;
    }

    private static File part(String name) {
        return new File(manager().getDownloadDirectory(manager().findDownload(VIDEO)), name);
    }

    /** A signed-in viewer on Wi-Fi taps the video detail's download button and picks a quality. */
    private void pickQuality() throws Exception {
        DownloadsStartTest.signIn(driver);
        DownloadsStartTest.tapDownloadButton(driver, VIDEO);
        DownloadsStartTest.pickProfile(driver);
    }

    /** The download list (its link, also the download notifications' target), until the video's row shows. */
    private void openList() {
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://download_list")));
        assertTrue(driver.describe(), driver.runUntil(d -> row() != null, 20));
    }

    /** The list's row of the video (its title label), or null. */
    private TextView row() {
        return DownloadsStartTest.row(driver, NAME);
    }

    /** The list header's pause/resume button, once it says that. */
    private TextView listButton(int text) {
        TextView label = driver.activity().findViewById(R.id.label_download_action);
        return label != null && label.isShown() && driver.app.getString(text).contentEquals(label.getText()) ? label : null;
    }

    /**
     * Waits for the download's error dialog, answering what shows before it (the main screen's
     * notice), and checks that it is the refused licence's (code 4).
     */
    private Dialog licenceRefused() {
        assertTrue(driver.describe(), driver.runUntil(d -> {
            Dialog dialog = StartDriver.dialog();
            boolean shown = dialog != null && StartDriver.texts(dialog.getWindow().getDecorView()).contains(NAME);
            if (dialog != null && !shown && StartDriver.goOnButton(dialog) != null) {
                StartDriver.goOnButton(dialog).performClick();
            }
            return shown;
        }, 30));
        String texts = StartDriver.texts(StartDriver.dialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains(driver.app.getString(R.string.download_error, NAME, 4)));
        return StartDriver.dialog();
    }

    private Notification progressNotification() {
        return shadowOf(driver.app.getSystemService(NotificationManager.class)).getNotification(R.id.notification_status_bar_download);
    }

    /**
     * A picked quality transfers: DownloadService runs in the foreground, its notification shows the
     * progress, the parts are written in the app's download folder and the list shows the progress
     * (the media server holds the video's segment back, so the transfer stays half done).
     */
    @Test
    public void aPickedQualityTransfersInTheForegroundWithItsProgress() throws Exception {
        BackendServer.holdPart("video_1.pgm");
        MainActivity main = driver.startFromLauncher();
        pickQuality();

        assertTrue(driver.describe(), driver.runUntil(d -> transferring() && part("audio_init.wav").exists()
                && part("audio_1.wav").exists() && part("video_init.pgm").exists()
                && progressNotification() != null && progressNotification().extras.getInt(Notification.EXTRA_PROGRESS) == 50, 20));
        assertTrue(part("audio_1.wav").getPath(), part("audio_1.wav").getPath().startsWith(main.getExternalFilesDir(null).getPath()));
        assertFalse(part("video_1.pgm").exists());
        DownloadService service = driver.service(DownloadService.class);
        assertNotNull(service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals(driver.app.getString(R.string.notification_downloading, "50%"),
                progressNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        openList();
        android.view.View rowView = row();
        while (!(rowView.getParent() instanceof ListView)) {
            rowView = (android.view.View) rowView.getParent();
        }
        ProgressBar bar = rowView.findViewById(R.id.download_progress_bar);
        assertTrue(driver.runUntil(d -> bar.isShown() && bar.getProgress() == 50 && listButton(R.string.pause_downloads) != null, 10));
    }

    /**
     * The transfer pauses when the network drops and goes on when Wi-Fi is back, and pauses when the
     * device leaves Wi-Fi for mobile data while downloads are on Wi-Fi only (the app's default),
     * telling it in a toast; back on Wi-Fi, the download list's button pauses and resumes it.
     */
    @Test
    public void pauseAndResumeOnTheNetworkAndFromTheList() throws Exception {
        BackendServer.holdPart("video_1.pgm");
        MainActivity main = driver.startFromLauncher();
        pickQuality();
        assertTrue(driver.describe(), driver.runUntil(d -> transferring(), 20));

        driver.setConnected(false);
        assertTrue(driver.runUntil(d -> waiting(), 10));
        driver.setConnected(true);
        assertTrue(driver.runUntil(d -> transferring(), 20));
        driver.setConnected(true, ConnectivityManager.TYPE_MOBILE);
        String toast = main.getString(R.string.download_pause_since_wifi_disconnected);
        assertTrue(driver.runUntil(d -> waiting() && toast.equals(ShadowToast.getTextOfLatestToast()), 10));
        driver.setConnected(true);
        assertTrue(driver.runUntil(d -> transferring(), 20));

        openList();
        assertTrue(driver.runUntil(d -> listButton(R.string.pause_downloads) != null, 10));
        ((android.view.View) listButton(R.string.pause_downloads).getParent()).performClick();
        assertTrue(driver.runUntil(d -> waiting() && listButton(R.string.resume_downloads) != null
                && d.service(DownloadService.class) == null, 10));
        ((android.view.View) listButton(R.string.resume_downloads).getParent()).performClick();
        assertTrue(driver.runUntil(d -> transferring() && listButton(R.string.pause_downloads) != null
                && d.service(DownloadService.class) != null, 20));
    }

    /**
     * The licence step: a part the media server refuses ends the transfer as the code ends a
     * network error (no dialog; the download waits in the queue, nothing kept of the part). Once the
     * parts are served, the next activity's start (the download list) takes the queue up again and
     * the transfer ends at the licence, which the licence stand-in refuses: the download error
     * shows, the download is failed in the list and the database, its manifest is deleted and its
     * parts stay. Nothing behind the licence (a downloaded video) is reached.
     */
    @Test
    public void aRefusedPartAndTheRefusedLicenceEndTheDownload() throws Exception {
        BackendServer.setPartsRefused(true);
        driver.startFromLauncher();
        pickQuality();
        assertTrue(driver.describe(), driver.runUntil(d -> manager().containsDownload(VIDEO) && waiting()
                && part("manifest.mpd").exists(), 20));
        assertFalse(part("audio_init.wav").exists());
        assertTrue(StartDriver.dialog() == null);

        BackendServer.setPartsRefused(false);
        openList();
        licenceRefused();
        assertEquals(3, manager().findDownload(VIDEO).retryCount);
        assertEquals(3, stored());
        assertFalse(part("manifest.mpd").exists());
        assertTrue(part("audio_1.wav").exists() && part("video_1.pgm").exists());
        assertFalse(manager().isVideoDownloaded(VIDEO));
    }

    /**
     * A part held back when the network drops is fetched again once Wi-Fi is back: the cancelled
     * fetch no longer deletes it when the transfer ends (at the licence).
     */
    @Test
    public void aPartFetchedAgainAfterAPauseIsKeptAtTheEnd() throws Exception {
        BackendServer.holdPart("video_1.pgm");
        driver.startFromLauncher();
        pickQuality();
        assertTrue(driver.describe(), driver.runUntil(d -> transferring() && BackendServer.heldRequests() == 1, 20));
        driver.setConnected(false);
        assertTrue(driver.runUntil(d -> waiting(), 10));
        driver.setConnected(true);
        assertTrue(driver.runUntil(d -> transferring() && BackendServer.heldRequests() == 2, 20));

        BackendServer.holdPart(null);
        licenceRefused();
        assertTrue(part("video_1.pgm").exists());
    }

    /** The error dialog's Retry after the refused licence transfers the download again, to the licence again. */
    @Test
    public void aRetryAfterTheRefusedLicenceEndsAtTheLicenceAgain() throws Exception {
        driver.startFromLauncher();
        pickQuality();
        Dialog refused = licenceRefused();
        StartDriver.goOnButton(refused).performClick();
        assertTrue(driver.runUntil(d -> !refused.isShowing(), 10));
        licenceRefused();
    }

    /**
     * A manifest that gives the Widevine key once for an adaptation set, before its
     * representations, is read as the downloader reads it: the set's video carries the key, and
     * the next set's audio none.
     */
    @Test
    public void aKeyGivenForTheAdaptationSetReachesItsVideo() throws Exception {
        File file = new File(driver.app.getCacheDir(), "manifest.mpd");
        Files.write(file.toPath(), ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\">\n"
                + "  <Period>\n"
                + "    <AdaptationSet mimeType=\"video/mp4\">\n"
                + "      <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">\n"
                + "        <cenc:pssh>AQID</cenc:pssh>\n"
                + "      </ContentProtection>\n"
                + "      <Representation id=\"video\" mimeType=\"video/mp4\" bandwidth=\"2048\"/>\n"
                + "    </AdaptationSet>\n"
                + "    <AdaptationSet mimeType=\"audio/mp4\">\n"
                + "      <Representation id=\"audio\" mimeType=\"audio/mp4\" bandwidth=\"64000\"/>\n"
                + "    </AdaptationSet>\n"
                + "  </Period>\n"
                + "</MPD>\n").getBytes(StandardCharsets.UTF_8));
        MpdParser manifest = new MpdParser(file.getPath());
        Boolean[] parsed = {null};
        manifest.parseAsync(driver.app, (parser, success) -> parsed[0] = success);
        assertTrue(driver.runUntil(d -> parsed[0] != null, 10));
        assertTrue(parsed[0]);
        assertArrayEquals(new byte[]{1, 2, 3}, manifest.getVideoList().get(0).widevineData);
        assertNull(manifest.getAudioList().get(0).widevineData);
    }
}
