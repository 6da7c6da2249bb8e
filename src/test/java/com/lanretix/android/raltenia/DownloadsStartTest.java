package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Profile;
import com.brivalor.video.library.objects.content.Video;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import clicklisteners.QualityDownloadDialog;

/** Downloads as a user makes them after a start from the launcher, on the backend replacement's data. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsStartTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void servers() throws Exception {
        StartDriver.startServers();
        BackendServer.reset();
    }

    @After
    public void end() {
        driver.end();
    }

    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the dialog on screen when its first choice is of that type. */
    private static ListView dialogList(Class<?> choice) {
        Dialog dialog = StartDriver.dialog();
        ListView list = dialog == null || dialog.getWindow() == null ? null : list(dialog.getWindow().getDecorView());
        return list != null && list.getCount() > 1 && choice.isInstance(list.getItemAtPosition(1)) ? list : null;
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * The download button's click on a video (what the detail screen's button runs), the device on
     * mobile data with free storage: the user adds it to the list to be downloaded on Wi-Fi, then
     * picks its quality.
     */
    static void addDownload(StartDriver driver, MainActivity main, int videoId) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(driver.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Fragment shown = main.getSupportFragmentManager().getFragments().get(0);
        new QualityDownloadDialog(main, shown, new Video(videoId), false).onClick(null);
        assertTrue(driver.describe(), driver.runUntil(d -> dialogList(String.class) != null, 15));
        pick(dialogList(String.class), 2);
        assertTrue(driver.describe(), driver.runUntil(d -> dialogList(Profile.class) != null, 15));
        pick(dialogList(Profile.class), 1);
        driver.runUntil(d -> DownloadService.getDownloadManager().containsDownload(videoId), 15);
    }

    static int stored(int videoId) {
        List<Download> rows = new ArrayList<>();
        DownloadService.getDownloadState().loadDownloads(rows);
        int count = 0;
        for (Download row : rows) {
            count += row.videoId == videoId ? 1 : 0;
        }
        return count;
    }

    /** A picked quality adds the video to the downloads: its manifest in the app's storage, its record in the database. */
    @Test
    public void aPickedQualityIsAddedWithItsManifestAndRecord() throws Exception {
        MainActivity main = driver.startFromLauncher();
        addDownload(driver, main, 2002);

        assertTrue(driver.describe(), DownloadService.getDownloadManager().containsDownload(2002));
        assertTrue(driver.runUntil(d -> stored(2002) == 1, 10));
        Download download = DownloadService.getDownloadManager().findDownload(2002);
        File manifest = new File(DownloadService.getDownloadManager().getDownloadDirectory(download), "manifest.mpd");
        assertTrue(manifest.getPath(), manifest.getPath().startsWith(main.getExternalFilesDir(null).getPath()));
        assertTrue(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8).contains("<Representation id=\"video\""));
    }
}
