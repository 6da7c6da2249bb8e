/*
 * Exercises the Settings screen reached through the side menu for TELASA ID, au ID and guest
 * viewers. The static helpers are package-private and work on a StartDriver. openSettings signs in
 * and then calls openSettingsFromMenu, which expects the main screen to be the current activity.
 * Each test clicks views and then polls with runUntil until prefs, the backend or the current
 * activity show the result, since the work finishes after the click returns.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.android.raltenia.activity.FragmentContentActivityOld;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.SettingsActivity;
import com.lanretix.android.raltenia.activity.SidebarActivityBase;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;
import com.amplifyframework.core.Amplify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request.TokenRequest;
import app.di2.AppService;
import app.login.LoginType;
import app.prefs.LoginPrefs;
import app.prefs.SettingsPrefs;
import auid.AuIdProvider;
import auid.ChromeStandIn;
import backend.BackendServer;

/** Settings, opened from the side menu by a signed-in viewer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * Signs in with TELASA ID, then opens Settings from the side menu until its rows show; returns
     * the viewer's user name.
     */
    static String openSettings(StartDriver driver) throws Exception {
        driver.startFromLauncher();
        String userName = StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        openSettingsFromMenu(driver);
        return userName;
    }

    /** From the main screen: the side menu's settings row, until the rows of Settings show. */
    static void openSettingsFromMenu(StartDriver driver) {
        // The cast throws ClassCastException if the current activity is not the main screen, so
        // callers must return there first.
        MainActivity main = (MainActivity) driver.activity();
        ((SidebarActivityBase) main).onHamburgerClicked(main.findViewById(R.id.drawer_layout));
        // The drawer list fills after the hamburger click, and the settings row is found by its
        // title rather than by a fixed position.
        ListView menu = main.findViewById(R.id.synapse_drawer_listview);
        String title = main.getString(R.string.menu_settings);
        assertTrue(driver.describe(), driver.runUntil(d -> rowOf(menu.getAdapter(), title) >= 0, 20));
        // The row view comes fresh from getView and is not attached to the list, so the click
        // reaches only the row's own click listener, not the ListView's item listener.
        menu.getAdapter().getView(rowOf(menu.getAdapter(), title), null, menu).performClick();
        assertTrue(driver.describe(), driver.runUntil(SettingsStartTest::settingsShown, 20));
    }

    /** Settings shows its rows, fetched (neither loading nor its error view). */
    static boolean settingsShown(StartDriver d) {
        // Hidden error and loading views plus a non-empty app version label show that the fetched
        // rows were bound, not just that the activity started.
        return d.activity() instanceof SettingsActivity
                && !d.activity().findViewById(R.id.error_view).isShown()
                && !d.activity().findViewById(R.id.settings_loading).isShown()
                && ((TextView) d.activity().findViewById(R.id.label_app_version)).length() > 0;
    }

    private static int rowOf(ListAdapter adapter, String title) {
        // Gives -1 while the adapter is still null or while no ContentItem has this title; items
        // of other types are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof app.content.ContentItem && title.equals(((app.content.ContentItem) item).title)) {
                return i;
            }
        }
        return -1;
    }

    /** The main screen as a guest's: its tabs without My page, the toolbar's login button shown. */
    static boolean guestMainScreen(StartDriver d) {
        // A guest has no My page tab, so that lookup returns null, and the toolbar's login item is
        // visible.
        return d.activity() instanceof MainActivity && StartProgram.tabsShown(d.activity())
                && d.activity().findViewById(R.id.tab_my_page) == null
                && shadowOf(d.activity()).getOptionsMenu().findItem(R.id.login).isVisible();
    }

    /** The row shows its title and holds its shown control or value. */
    private static void assertRow(Activity settings, int row, int title, int control) {
        View view = settings.findViewById(row);
        // The title is matched with a trailing bar, so a longer text that only starts with the
        // title does not pass.
        assertTrue(StartDriver.texts(view), StartDriver.texts(view).contains(settings.getString(title) + "|"));
        // isShown also needs every ancestor to be visible, so a control inside a hidden row fails
        // here too.
        assertTrue(StartDriver.texts(view), view.findViewById(control).isShown());
    }

    /**
     * A signed-in viewer's settings: rows with their titles and controls, a switch kept in prefs,
     * the default speed in prefs and on the server, the licences page; leaving marks the backup;
     * signing out leaves the main screen a guest's, signed out of the user pool, whose login button
     * signs another user in, whom the main screen's user info names.
     */
    @Test
    public void changesAreKeptLeavingMarksTheBackupAndSignOutLeavesAGuestsMainScreen() throws Exception {
        String first = openSettings(driver);
        Activity settings = driver.activity();
        assertRow(settings, R.id.layout_download_wifi_only, R.string.settings_download_wifi_only, R.id.checkbox_download_wifi_only);
        assertRow(settings, R.id.layout_auto_skip_op_ed, R.string.settings_auto_skip_op_ed_title, R.id.checkbox_auto_skip_op_ed);
        assertRow(settings, R.id.layout_autoplay_next_episode, R.string.settings_autoplay_next_episode_title, R.id.checkbox_autoplay_next_episode);
        assertRow(settings, R.id.layout_push_notification, R.string.settings_push_notification_title, R.id.checkbox_push_notification);
        assertRow(settings, R.id.layout_speed_selection, R.string.default_playback_speed, R.id.description);
        CheckBox autoplay = settings.findViewById(R.id.checkbox_autoplay_next_episode);
        // The toggle is compared with its value before the click rather than a fixed value, so the
        // check holds for either default.
        boolean autoplayWas = SettingsPrefs.getInstance().isAutoplayNextEpisode();
        // The click goes to the whole row layout; both the pref flip and the checkbox's checked
        // state are expected to follow it.
        settings.findViewById(R.id.layout_autoplay_next_episode).performClick();
        assertTrue(driver.runUntil(d -> SettingsPrefs.getInstance().isAutoplayNextEpisode() != autoplayWas, 10));
        assertEquals(!autoplayWas, autoplay.isChecked());

        settings.findViewById(R.id.layout_speed_selection).performClick();
        // The label is built from the app's own format string with "1.5", so it matches the text
        // of the dialog row as the app shows it.
        String speed = settings.getString(R.string.default_playback_speed_value, "1.5");
        assertTrue(driver.describe(), driver.runUntil(d -> speedRow(d, speed) != null, 10));
        speedRow(driver, speed).performClick();
        // The choice must reach the prefs as the string "1.5" and the backend as the float 1.5f
        // before the wait ends.
        assertTrue(driver.runUntil(d -> "1.5".equals(SettingsPrefs.getInstance().getPlaybackSpeed())
                && BackendServer.playbackSpeed() == 1.5f, 10));

        settings.findViewById(R.id.label_open_source_license).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof FragmentContentActivityOld
                && d.activity().findViewById(R.id.open_source_license_text) != null, 10));
        assertFalse(((TextView) driver.activity().findViewById(R.id.open_source_license_text)).getText().toString().isEmpty());

        // Two finishes step back from the licences page to Settings and then to the main screen;
        // by then leaving Settings must have marked backup data changed in Robolectric's
        // BackupManager shadow.
        driver.activity().finish();
        assertTrue(driver.runUntil(d -> d.activity() instanceof SettingsActivity, 10));
        driver.activity().finish();
        assertTrue(driver.runUntil(d -> d.activity() instanceof MainActivity
                && shadowOf(new BackupManager(d.app)).isDataChanged(), 10));

        openSettingsFromMenu(driver);
        // Asserting a login type other than NONE here shows that the NONE checked after logout
        // comes from the sign-out.
        assertNotEquals(LoginType.NONE, SettingsPrefs.getInstance().getLoginType());
        driver.activity().findViewById(R.id.label_logout).performClick();
        assertTrue(driver.describe(), driver.runUntil(SettingsStartTest::guestMainScreen, 20));
        assertTrue(TokenRequest.isTokenMissing() && SettingsPrefs.getInstance().getLoginType() == LoginType.NONE);
        // The one-element array lets the callback write the result; it starts true, so a callback
        // that does not run before the assertion leaves the test failing.
        boolean[] poolSignedIn = {true};
        Amplify.Auth.fetchAuthSession(session -> poolSignedIn[0] = session.isSignedIn(), e -> { });
        assertFalse(poolSignedIn[0]);

        // A second, distinct account shows that the service state names the newly signed-in user
        // and not the first one.
        String second = StartDriver.signedUpTelasaIdUser("second@mail.example", "Other-5678");
        driver.signInWithTelasaId("second@mail.example", "Other-5678");
        // Signed in again means that the My page tab is present, a token is held and the login
        // item is hidden, all at the same time.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && d.activity().findViewById(R.id.tab_my_page) != null && !TokenRequest.isTokenMissing()
                && !shadowOf(d.activity()).getOptionsMenu().findItem(R.id.login).isVisible(), 20));
        assertNotEquals(first, second);
        // channelId must equal the user name returned at sign-up, and extraInfo the email.
        assertEquals(second, AppService.serviceState.channelId);
        assertEquals("second@mail.example", AppService.serviceState.extraInfo);
    }

    /** An au ID viewer's sign-out from Settings drops the au ID tokens and leaves the main screen a guest's. */
    @Test
    public void auIdSignOutLeavesAGuestsMainScreen() throws Exception {
        AuIdProvider.start();
        AuIdProvider.reset();
        AuIdProvider.addAccount("au-viewer", "Secret-1234");
        ChromeStandIn.install(driver.app);
        driver.startFromLauncher();
        // The login item is an action view, so its click goes to getActionView and not to the menu
        // item.
        shadowOf(driver.activity()).getOptionsMenu().findItem(R.id.login).getActionView().performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.au_id_sign_in_button) != null, 10);
        driver.activity().findViewById(R.id.au_id_sign_in_button).performClick();
        // The sign-in page is expected to leave the app as an intent to the ChromeStandIn.PACKAGE
        // package, recorded in driver.outside.
        driver.runUntil(d -> d.outside.stream().anyMatch(i -> ChromeStandIn.PACKAGE.equals(i.getPackage())), 15);
        Intent page = driver.outside.stream().filter(i -> ChromeStandIn.PACKAGE.equals(i.getPackage())).findFirst().get();
        // The page URL from that intent goes to signInInBrowser, whose redirect URI is delivered
        // back as a browsable VIEW intent to finish the sign-in.
        Uri redirect = Uri.parse(AuIdProvider.signInInBrowser(page.getData().toString(), "au-viewer", "Secret-1234"));
        driver.launch(new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && d.activity().findViewById(R.id.tab_my_page) != null, 20));

        openSettingsFromMenu(driver);
        driver.activity().findViewById(R.id.label_logout).performClick();
        assertTrue(driver.describe(), driver.runUntil(SettingsStartTest::guestMainScreen, 20));
        // Both au ID tokens must read back as empty strings; a null token would throw here rather
        // than fail the assertion.
        assertTrue(new LoginPrefs().getLolaAccessToken().isEmpty() && new LoginPrefs().getAuOneToken().isEmpty());
    }

    /** A guest's Settings: the login row shows its text and opens the sign-in choice. */
    @Test
    public void aGuestsLoginRowOpensTheSignInChoice() {
        // Without a sign-in, Settings opens for a guest and shows the login row.
        driver.startFromLauncher();
        openSettingsFromMenu(driver);
        TextView login = driver.activity().findViewById(R.id.label_login);
        assertTrue(login.isShown());
        assertEquals(driver.activity().getString(R.string.login), login.getText().toString());
        login.performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof LoginPageActivity
                && d.activity().findViewById(R.id.telasa_id_sign_in) != null, 10));
    }

    /** The row of the speed dialog's list that shows {@code speed}, once it is bound. */
    private static View speedRow(StartDriver driver, String speed) {
        // When StartDriver.dialog() gives null, the speed list is searched in dialog fragments one
        // level below the activity's fragments; top-level fragments themselves are not checked.
        if (StartDriver.dialog() == null && driver.activity() instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) driver.activity())
                    .getSupportFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof androidx.fragment.app.DialogFragment
                            && ((androidx.fragment.app.DialogFragment) child).getDialog() != null) {
                        View row = rowShowing(((androidx.fragment.app.DialogFragment) child).getDialog()
                                .getWindow().getDecorView(), speed);
                        if (row != null) {
                            return row;
                        }
                    }
                }
            }
            // Null both when no such dialog exists and when none yet shows the speed, so runUntil
            // keeps polling.
            return null;
        }
        // This line also handles the case where the dialog is null and the activity is not a
        // FragmentActivity, and it gives null then.
        return StartDriver.dialog() == null ? null : rowShowing(StartDriver.dialog().getWindow().getDecorView(), speed);
    }

    private static View rowShowing(View root, String speed) {
        // A root without this list yields null, and the loop then ends at once.
        RecyclerView list = root.findViewById(R.id.dialog_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Only laid-out child rows are searched; the trailing bar keeps the label from
            // matching a longer row text that merely starts with it.
            if (StartDriver.texts(list.getChildAt(i)).contains(speed + "|")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
