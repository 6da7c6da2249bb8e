package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogNotificationManager;
import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Profile;
import com.brivalor.video.library.objects.content.Video;
import com.google.gson.JsonObject;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import app.content.ui.DownloadListFragment;
import app.prefs.AppRatingPrefs;
import app.prefs.PlaybackDurationPrefs;
import backend.BackendServer;
import clicklisteners.QualityDownloadDialog;

/** App dialogs, the offline screen and a snackbar, shown from real conditions at the start. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsFromStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Test
    public void backendDownShowsTheNetworkErrorDialogWhoseRetryGoesOnOnceItIsBack() throws IOException {
        String backend = System.getProperty(BackendServer.SETTING);
        try (ServerSocket nothing = new ServerSocket(0)) {
            System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + nothing.getLocalPort());
        }
        Dialog dialog;
        try {
            dialog = driver.startFromLauncherUntilDialog(driver.app.getString(R.string.check_network_connection));
        } finally {
            System.setProperty(BackendServer.SETTING, backend);
        }

        StartDriver.goOnButton(dialog).performClick();
        assertTrue(driver.goOnToMainScreen() instanceof MainActivity);
    }

    /** What the dialog on screen says, or null. */
    private static String dialogMessage() {
        Dialog dialog = StartDriver.dialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** The quality list of the dialog on screen, once its profiles are there. */
    private static ListView qualities() {
        Dialog dialog = StartDriver.dialog();
        ListView list = dialog == null || dialog.getWindow() == null ? null : DownloadsStartTest.list(dialog.getWindow().getDecorView());
        return list != null && list.getCount() > 1 && list.getItemAtPosition(1) instanceof Profile ? list : null;
    }

    /** Launched without a network, the app does not start its checks: it offers the downloads only. */
    @Test
    public void launchedOfflineTheAppOffersTheDownloadsOnly() {
        driver.setConnected(false);
        driver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(driver.app.getPackageName()));

        String offline = driver.app.getString(R.string.no_video_can_play);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof Bootstrap
                && StartDriver.texts(d.activity().getWindow().getDecorView()).contains(offline), 20));
    }

    /** A quality picked for a download that the device's free storage can't hold: the storage-full dialog, nothing added. */
    @Test
    public void fullStorageTurnsAPickedDownloadAwayWithItsDialog() {
        MainActivity main = driver.startFromLauncher();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
        new QualityDownloadDialog(main, main.getSupportFragmentManager().getFragments().get(0), new Video(2002), false).onClick(null);
        assertTrue(driver.describe(), driver.runUntil(d -> qualities() != null, 15));
        ListView list = qualities();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));

        String full = driver.app.getString(R.string.downloader_io_error);
        assertTrue(driver.describe(), driver.runUntil(d -> full.equals(dialogMessage()), 10));
        assertFalse(DownloadService.getDownloadManager().containsDownload(2002));
    }

    /** The network drops: the main screen gives way to the offline download list until it is back. */
    @Test
    public void lostNetworkShowsTheOfflineDownloadsUntilItIsBack() {
        MainActivity main = driver.startFromLauncher();
        String offline = driver.app.getString(R.string.no_video_can_play);

        driver.setConnected(false);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.texts(main.findViewById(R.id.offline_fragment)).contains(offline), 15));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.offline_fragment) instanceof DownloadListFragment);

        driver.setConnected(true);
        assertTrue(driver.describe(), driver.runUntil(d -> main.getSupportFragmentManager().findFragmentById(R.id.offline_fragment) == null
                && StartProgram.tabsShown(main), 15));
    }

    /** Back pressed on the offline download list closes the list only: the main screen stays. */
    @Test
    public void backOnTheOfflineDownloadsLeavesTheMainScreenOpen() {
        MainActivity main = driver.startFromLauncher();
        String offline = driver.app.getString(R.string.no_video_can_play);
        driver.setConnected(false);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.texts(main.findViewById(R.id.offline_fragment)).contains(offline), 15));

        main.onBackPressed();

        assertTrue(driver.describe(), driver.runUntil(d -> main.getSupportFragmentManager().findFragmentById(R.id.offline_fragment) == null, 10));
        assertFalse(main.isFinishing());
    }

    /**
     * A viewer who watches a whole film (more than the prompt's half hour of play time) and comes
     * back from the player is asked to rate the app. A forced update that the main screen's
     * version check finds a quarter of an hour later, while the prompt is still open, waits in the
     * dialog queue behind it; "ask me next time" starts the play count again and the update shows.
     */
    @Test
    public void aFilmWatchedToItsEndBringsTheRatingPromptAndALaterDialogWaitsBehindIt() {
        String prompt = watchAFilmToItsEnd();

        JsonObject version = BackendServer.account().getAsJsonObject("version");
        version.addProperty("version", "99.0.0");
        version.addProperty("force_update", true);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        KKDialogNotificationManager queue = KKService.getDialogNotificationManager();
        assertTrue(driver.runUntil(d -> queue.isNotificationExists(R.id.notification_update), 20));
        assertEquals(prompt, dialogMessage());
        ((AlertDialog) StartDriver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String update = driver.app.getString(R.string.force_update);
        assertTrue(driver.describe(), driver.runUntil(d -> update.equals(dialogMessage()), 10));
        assertEquals(0L, new PlaybackDurationPrefs().getDuration());
        assertEquals(1, new AppRatingPrefs().getDisplayTimes());
    }

    /** "Give us five stars" on the rating prompt hands the store's page of the app to the browser. */
    @Test
    public void theRatingPromptsFiveStarsOpenTheStorePageOfTheApp() {
        watchAFilmToItsEnd();
        ((AlertDialog) StartDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(d -> !d.outside.isEmpty(), 10);

        Intent browser = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + driver.app.getPackageName(),
                browser.getDataString());
    }

    /**
     * From the start, a free 90-minute film played to its end (the device's clock moved on) and
     * left: the main screen shows the rating prompt, whose message is returned.
     */
    private String watchAFilmToItsEnd() {
        Video video = new Video();
        video.videoId = 2002;   // a free 90-minute film of the backend's data set
        driver.startFromLauncher().startPlayback(video, -1, 0, false, null);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof PlayerActivity, 20));
        // The film plays on while the device's clock moves 91 minutes on; its end shows the replay button.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(91));
        assertTrue(driver.runUntil(d -> d.activity().findViewById(R.id.view_replay).isShown(), 20));
        // Back: the player has no back handling of its own, so the platform finishes it.
        driver.activity().finish();
        String prompt = driver.app.getString(R.string.app_rating_message);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity && prompt.equals(dialogMessage()), 20));
        return prompt;
    }

    /** The reset-code link's span, once the countdown has put it back. */
    private static ClickableSpan resendLink(StartDriver driver) {
        TextView text = driver.activity().findViewById(R.id.resend_code_content);
        ClickableSpan[] spans = text != null && text.getText() instanceof Spanned
                ? ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * A viewer who forgot the password waits out the minute before the code may be sent again
     * and asks for it: a snackbar says it was sent.
     */
    @Test
    public void aResentResetCodeIsConfirmedByASnackbar() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.openTelasaIdLogin();
        driver.activity().findViewById(R.id.forget_password).performClick();
        assertTrue(driver.runUntil(d -> d.activity().findViewById(R.id.change_password) != null, 10));
        ((EditText) driver.activity().findViewById(R.id.email_edit)).setText("viewer@mail.example");
        driver.activity().findViewById(R.id.change_password).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.reset_code_edit) != null, 15));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(driver.runUntil(d -> resendLink(d) != null, 10));
        resendLink(driver).onClick(driver.activity().findViewById(R.id.resend_code_content));
        String sent = driver.app.getString(R.string.resend_code_sent);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.texts(d.activity().getWindow().getDecorView()).contains(sent), 15));
    }

    /**
     * A viewer at the limit of followed people answers OK: once the my page request completes,
     * the page opens in the browser and the loading dialog goes.
     */
    @Test
    public void personLimitOkOpensMyPageAndTheLoadingDialogGoes() {
        MainActivity main = driver.startFromLauncher();
        KKService.getDialogNotificationManager().addDialog(app.connectivity.DialogFactory.createSubscribePersonLimitDialog(main, null));
        assertTrue(driver.runUntil(d -> StartDriver.dialog() != null, 10));
        StartDriver.goOnButton(StartDriver.dialog()).performClick();

        String myPage = app.mypage.sections.MyPageTabList.getMyPageUrl();
        assertTrue(driver.runUntil(d -> d.outside.stream().anyMatch(i -> myPage.equals(String.valueOf(i.getData()))), 20));
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() == null, 10));
    }
}
