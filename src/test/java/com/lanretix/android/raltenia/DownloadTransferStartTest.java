package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cooperation.DownloadManager;
import backend.BackendServer;
import clicklisteners.QualityDownloadDialog;
import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Profile;
import com.brivalor.video.library.objects.content.Video;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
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

    /**
     * The app's process ends: its process-wide download manager keeps no download for the next
     * test, and its network monitor no receiver (the next start registers it again).
     */
    @After
    public void end() {
        DownloadService.getDownloadManager().cancelAllDownloads();
        DownloadService.getMediaHelper().setEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadManager manager() {
        return DownloadService.getDownloadManager();
    }

    /** The download's status in the app's database (0 waiting, 1 downloading, 3 failed), or -1. */
    private static int stored() {
        List<Download> rows = new ArrayList<>();
        DownloadService.getDownloadState().loadDownloads(rows);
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

    /** The download button's click on the video (what its detail runs) on Wi-Fi with free storage; the user picks a quality. */
    private void pickQuality(MainActivity main) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Fragment shown = main.getSupportFragmentManager().getFragments().get(0);
        new QualityDownloadDialog(main, shown, new Video(VIDEO), false).onClick(null);
        assertTrue(driver.describe(), driver.runUntil(d -> qualities() != null, 15));
        ListView list = qualities();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
    }

    private static ListView qualities() {
        Dialog dialog = StartDriver.dialog();
        ListView list = dialog == null || dialog.getWindow() == null ? null
                : StartDriver.find(dialog.getWindow().getDecorView(), ListView.class);
        return list != null && list.getCount() > 1 && list.getItemAtPosition(1) instanceof Profile ? list : null;
    }

    /** The download list (its link, also the download notifications' target), until the video's row shows. */
    private void openList() {
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://download_list")));
        assertTrue(driver.describe(), driver.runUntil(d -> row() != null, 20));
    }

    /** The list's row of the video (its title label), or null. */
    private TextView row() {
        return StartDriver.withText(driver.activity().getWindow().getDecorView(), NAME);
    }

    /** The list header's pause/resume button, once it says that. */
    private TextView listButton(int text) {
        TextView label = driver.activity().findViewById(R.id.label_download_action);
        return label != null && label.isShown() && driver.app.getString(text).contentEquals(label.getText()) ? label : null;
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
    public void aPickedQualityTransfersInTheForegroundWithItsProgress() {
        BackendServer.holdPart("video_1.pgm");
        MainActivity main = driver.startFromLauncher();
        pickQuality(main);

        assertTrue(driver.describe(), driver.runUntil(d -> transferring() && part("audio_1.wav").exists()
                && progressNotification() != null && progressNotification().extras.getInt(Notification.EXTRA_PROGRESS) == 50, 20));
        assertTrue(part("audio_1.wav").getPath(), part("audio_1.wav").getPath().startsWith(main.getExternalFilesDir(null).getPath()));
        assertTrue(part("audio_init.wav").exists() && part("video_init.pgm").exists() && !part("video_1.pgm").exists());
        DownloadService service = driver.service(DownloadService.class);
        assertNotNull(service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals(driver.app.getString(R.string.notification_downloading, "50%"),
                progressNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        openList();
        android.view.View rowView = row();
        while (rowView.findViewById(R.id.download_progress_bar) == null) {
            rowView = (android.view.View) rowView.getParent();
        }
        ProgressBar bar = rowView.findViewById(R.id.download_progress_bar);
        assertTrue(driver.runUntil(d -> bar.isShown() && bar.getProgress() == 50 && listButton(R.string.pause_downloads) != null, 10));
    }

    /**
     * The list's button pauses and resumes the transfer; it pauses when the network drops and goes
     * on when Wi-Fi is back, and pauses when the device leaves Wi-Fi for mobile data while downloads
     * are on Wi-Fi only (the app's default), telling it in a toast.
     */
    @Test
    public void pauseAndResumeFromTheListAndOnTheNetwork() {
        BackendServer.holdPart("video_1.pgm");
        MainActivity main = driver.startFromLauncher();
        pickQuality(main);
        assertTrue(driver.describe(), driver.runUntil(d -> transferring(), 20));

        openList();
        assertTrue(driver.runUntil(d -> listButton(R.string.pause_downloads) != null, 10));
        ((android.view.View) listButton(R.string.pause_downloads).getParent()).performClick();
        assertTrue(driver.runUntil(d -> waiting() && listButton(R.string.resume_downloads) != null
                && d.service(DownloadService.class) == null, 10));
        ((android.view.View) listButton(R.string.resume_downloads).getParent()).performClick();
        assertTrue(driver.runUntil(d -> transferring() && listButton(R.string.pause_downloads) != null
                && d.service(DownloadService.class) != null, 20));

        driver.setConnected(false);
        assertTrue(driver.runUntil(d -> waiting(), 10));
        driver.setConnected(true);
        assertTrue(driver.runUntil(d -> transferring(), 20));
        driver.setConnected(true, ConnectivityManager.TYPE_MOBILE);
        assertTrue(driver.runUntil(d -> waiting(), 10));
        // the toast goes out as the app's toast broadcast
        String toast = main.getString(R.string.download_pause_since_wifi_disconnected);
        assertTrue(shadowOf(driver.app).getBroadcastIntents().stream().anyMatch(i -> toast.equals(i.getStringExtra("message"))));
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
    public void aRefusedPartAndTheRefusedLicenceEndTheDownload() {
        BackendServer.setPartsRefused(true);
        MainActivity main = driver.startFromLauncher();
        pickQuality(main);
        assertTrue(driver.describe(), driver.runUntil(d -> manager().containsDownload(VIDEO) && waiting()
                && part("manifest.mpd").exists(), 20));
        assertFalse(part("audio_init.wav").exists());
        assertTrue(StartDriver.dialog() == null);

        BackendServer.setPartsRefused(false);
        openList();
        String error = main.getString(R.string.download_error, NAME, 4);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null
                && StartDriver.texts(StartDriver.dialog().getWindow().getDecorView()).contains(error), 30));
        assertEquals(3, manager().findDownload(VIDEO).retryCount);
        assertEquals(3, stored());
        assertFalse(part("manifest.mpd").exists());
        assertTrue(part("audio_1.wav").exists() && part("video_1.pgm").exists());
        assertFalse(manager().isVideoDownloaded(VIDEO));
    }
}
