package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.request.TokenRequest;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import app.content.ui.DownloadListFragment;
import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Profile;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads as a user makes them after a start from the launcher on a device's build (the app makes
 * its downloader only there), on the backend replacement's data.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadsStartTest {
    @Rule
    public final StartDriver driver = StartDriver.onDevice();

    /**
     * The app's process ends: its settings (a process-wide store) would keep the viewer signed in
     * with a session the user pool no longer holds: they are cleared.
     */
    @After
    public void end() {
        SettingsPrefs.getInstance().clear();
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
     * A signed-in viewer on mobile data with free storage opens the video's detail (its link) and
     * taps its download button: the user adds it to the list to be downloaded on Wi-Fi (downloads
     * are on Wi-Fi only, the app's default, so it waits in the queue), then picks its quality.
     */
    static void addDownload(StartDriver driver, int videoId) throws Exception {
        signIn(driver);
        pickQuality(driver, videoId);
        driver.runUntil(d -> DownloadService.getDownloadManager().containsDownload(videoId), 15);
    }

    /** A viewer signed up for TELASA ID before signs in. */
    static void signIn(StartDriver driver) throws Exception {
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
    }

    private static void pickQuality(StartDriver driver, int videoId) throws Exception {
        shadowOf(driver.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        tapDownloadButton(driver, videoId);
        assertTrue(driver.describe(), driver.runUntil(d -> dialogList(String.class) != null, 15));
        pick(dialogList(String.class), 2);
        pickProfile(driver);
    }

    /** With free storage, the video's detail opened (its link) and its download button tapped. */
    static void tapDownloadButton(StartDriver driver, int videoId) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://video/" + videoId)));
        assertTrue(driver.describe(), driver.runUntil(d -> downloadButton(d, R.string.video_can_download) != null, 30));
        downloadButton(driver, R.string.video_can_download).performClick();
    }

    /** The quality dialog's first profile picked. */
    static void pickProfile(StartDriver driver) {
        assertTrue(driver.describe(), driver.runUntil(d -> dialogList(Profile.class) != null, 15));
        pick(dialogList(Profile.class), 1);
    }

    /**
     * The shown download button with that label on the detail opened last, once it takes a tap, or null
     * (the detail's first row shows before the detail has loaded, with the layout's "Download" and no listener).
     */
    private static View downloadButton(StartDriver d, int label) {
        View detail = null;
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            detail = f instanceof VideoContainerDetailFragmentV2 && f.getView() != null ? f.getView() : detail;
        }
        View button = detail == null ? null : StartDriver.withText(detail, d.app.getString(label));
        while (button != null && button.getId() != R.id.layout_download) {
            button = (View) button.getParent();
        }
        return button != null && button.hasOnClickListeners() ? button : null;
    }

    static int stored(int videoId) {
        List<Download> rows = new ArrayList<>();
        DownloadService.getDownloadListManager().loadDownloads(rows);
        int count = 0;
        for (Download row : rows) {
            count += row.videoId == videoId ? 1 : 0;
        }
        return count;
    }

    /**
     * The detail's download button: a picked quality adds the video to the downloads, its manifest
     * in the app's storage, its record in the database, and the button says it is being downloaded (it
     * stays queued here). A second tap asks, and its "delete" removes the record and the files, with
     * the toast saying so, and the button says it can be downloaded again.
     */
    @Test
    public void detailsDownloadButtonAddsTheDownloadAndASecondTapRemovesIt() throws Exception {
        MainActivity main = driver.startFromLauncher();
        addDownload(driver, 2002);

        assertTrue(driver.describe(), DownloadService.getDownloadManager().containsDownload(2002));
        assertTrue(driver.runUntil(d -> stored(2002) == 1, 10));
        Download download = DownloadService.getDownloadManager().findDownload(2002);
        File manifest = new File(DownloadService.getDownloadManager().getDownloadDirectory(download), "manifest.mpd");
        assertTrue(manifest.getPath(), manifest.getPath().startsWith(main.getExternalFilesDir(null).getPath()));
        assertTrue(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8).contains("<Representation id=\"video\""));

        assertTrue(driver.describe(), driver.runUntil(d -> downloadButton(d, R.string.video_is_downloading) != null, 10));
        downloadButton(driver, R.string.video_is_downloading).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> dialogList(String.class) != null, 15));
        pick(dialogList(String.class), 0);
        assertTrue(driver.runUntil(d -> stored(2002) == 0 && !manifest.getParentFile().exists(), 15));
        assertFalse(DownloadService.getDownloadManager().containsDownload(2002));
        assertEquals(main.getString(R.string.remove_from_download), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.describe(), driver.runUntil(d -> downloadButton(d, R.string.video_can_download) != null, 10));
    }

    /** The shown download list's row of the video: its title label, or null. */
    static TextView row(StartDriver driver, String name) {
        View decor = driver.activity().getWindow().getDecorView();
        ListView rows = list(decor);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.label_video_name);
            if (title != null && title.isShown() && name.contentEquals(title.getText())) {
                return title;
            }
        }
        return null;
    }

    static boolean shows(StartDriver driver, String text) {
        return StartDriver.texts(driver.activity().getWindow().getDecorView()).contains(text + "|");
    }

    /** The options menu's shown and enabled item of that id (the toolbar's action), or null. */
    static MenuItem menuItem(StartDriver driver, int id) {
        Menu menu = shadowOf(driver.activity()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id && item.isVisible() && item.isEnabled()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The download_list link (raltenia://download_list) opens the download list with the queued
     * video and the resume button; in edit mode the user picks it and deletes it: its record, its
     * files and the list entry go, edit mode ends and the bar reads the list's title again (the
     * account's other download keeps the list open).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadListLinkOpensTheListWhoseDeleteRemovesRecordAndFiles() throws Exception {
        BackendServer.account().addProperty("downloaded_videos_limit", 2);
        BackendServer.addPurchase(2001);
        MainActivity main = driver.startFromLauncher();
        addDownload(driver, 2002);
        pickQuality(driver, 2001);
        assertTrue(driver.describe(), driver.runUntil(d -> DownloadService.getDownloadManager().containsDownload(2001), 15));
        File dir = new File(DownloadService.getDownloadManager().getDownloadDirectory(
                DownloadService.getDownloadManager().findDownload(2002)));
        assertTrue(dir.getPath(), new File(dir, "manifest.mpd").exists());

        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://download_list")));
        // Its row shows the part downloaded of its size (nothing yet: it waits for Wi-Fi).
        assertTrue(driver.describe(), driver.runUntil(d -> row(d, "Quiet Signal") != null && shows(d, "0 MB/0.01 MB")
                && shows(d, main.getString(R.string.resume_downloads)), 20));

        assertTrue(driver.runUntil(d -> menuItem(d, R.id.edit) != null, 10));
        driver.activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(driver, R.id.edit));
        String editTitle = main.getString(R.string.edit_items);
        assertTrue(driver.runUntil(d -> shows(d, "0 " + editTitle) && row(d, "Quiet Signal") != null, 10));
        View rowView = row(driver, "Quiet Signal");
        while (rowView.getId() != R.id.layout_content_container) {
            rowView = (View) rowView.getParent();
        }
        rowView.performClick();
        assertTrue(driver.runUntil(d -> shows(d, "1 " + editTitle), 10));
        assertTrue(driver.runUntil(d -> menuItem(d, R.id.delete) != null, 10));
        driver.activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(driver, R.id.delete));
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null, 10));
        ((android.app.AlertDialog) StartDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(driver.runUntil(d -> stored(2002) == 0 && !dir.exists(), 15));
        assertFalse(DownloadService.getDownloadManager().containsDownload(2002));
        String title = main.getString(R.string.download_tab);
        assertTrue(driver.describe(), driver.runUntil(d -> row(d, "The Long Road") != null && row(d, "Quiet Signal") == null
                && StartDriver.texts(StartDriver.find(d.activity().getWindow().getDecorView(), Toolbar.class)).contains(title + "|"), 10));
        driver.screenshot("download-list-after-delete");
    }

    /**
     * Past the account's limit of downloaded videos the server refuses another download: the limit
     * dialog shows, and its button opens the download list (the download is not added).
     */
    @Test
    public void pastTheDownloadLimitTheDialogOpensTheList() throws Exception {
        MainActivity main = driver.startFromLauncher();
        BackendServer.addPurchase(2001);
        addDownload(driver, 2002);
        pickQuality(driver, 2001);
        String title = main.getString(R.string.unable_to_download_video);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null
                && StartDriver.texts(StartDriver.dialog().getWindow().getDecorView()).contains(title), 20));
        Dialog limit = StartDriver.dialog();
        View ok = limit instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) limit).getButton(DialogInterface.BUTTON_POSITIVE) : StartDriver.goOnButton(limit);
        ok.performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> row(d, "Quiet Signal") != null, 20));
        assertFalse(DownloadService.getDownloadManager().containsDownload(2001));
    }

    /** The server's refusal of a download past the limit leaves the viewer signed in. */
    @Test
    public void pastTheDownloadLimitTheViewerStaysSignedIn() throws Exception {
        driver.startFromLauncher();
        BackendServer.addPurchase(2001);
        addDownload(driver, 2002);
        pickQuality(driver, 2001);
        String title = driver.app.getString(R.string.unable_to_download_video);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null
                && StartDriver.texts(StartDriver.dialog().getWindow().getDecorView()).contains(title), 20));
        assertFalse(driver.describe(), TokenRequest.isTokenMissing());
    }

}
