package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request.TokenRequest;
import app.login.LoginType;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import cognito.UserPoolStandIn;

/**
 * The program's start as a device does it: KVApp from the manifest, the launcher activity, Bootstrap's
 * checks against the backend replacement, then the main screen with the server's tabs; a link
 * into the app; and a second start from the launcher after backing out, in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Test
    public void launcherReachesMainScreenWithServerTabs() {
        driver.startFromLauncher();

        assertTrue(driver.describe(), driver.activity() instanceof MainActivity);
        BottomNavigationView tabs = driver.activity().findViewById(R.id.main_bottom_navigation_view);
        // The server's two tabs (unlimited, ppv) and the app's own Explore tab.
        assertEquals(3, tabs.getMenu().size());
    }

    @Test
    public void tabLinkOpensThatTab() {
        driver.startFromLauncher();

        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://tab/ppv")));
        driver.runUntil(d -> d.activity() instanceof MainActivity && StartProgram.tabsShown(d.activity())
                && ((ViewPager2) d.activity().findViewById(R.id.view_pager)).getCurrentItem() == 1, 20);

        assertEquals(1, ((ViewPager2) driver.activity().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void secondStartInTheSameProcessRunsBootstrapsChecksAgain() {
        driver.startFromLauncher();
        backOutAndStartAgainWithANewNotice();
    }

    /** The app signs the viewer out when the session runs out (as SessionExpiryStartTest). */
    @Test
    public void secondStartAfterASignOutRunsBootstrapsChecksAgain() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        assertTrue(driver.runUntil(d -> SettingsPrefs.getInstance().getLoginType() == LoginType.TELASA_ID, 15));
        UserPoolStandIn.expireSession();
        driver.exploreSearch().setQuery("harbor", true);
        assertTrue(driver.describe(), driver.runUntil(d -> TokenRequest.isTokenMissing()
                && SettingsPrefs.getInstance().getLoginType() == LoginType.NONE, 20));
        backOutAndStartAgainWithANewNotice();
    }

    /** Tabs reloaded after a sign-in when the server hands out none: the main screen stays, with no tab. */
    @Test
    public void signInWithNoTabsOnTheServerKeepsTheMainScreen() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        BackendServer.removeTabs();
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && !TokenRequest.isTokenMissing() && !StartProgram.tabsShown(d.activity()), 20));
        // The settings (process-wide) would keep the next test's viewer signed in: cleared.
        SettingsPrefs.getInstance().clear();
    }

    /** Back out of the app, a new notice on the server, the launcher again: the notice shows, then the tabs. */
    private void backOutAndStartAgainWithANewNotice() {
        driver.backOut();
        JsonObject notice = BackendServer.account().getAsJsonObject("notice_feed");
        notice.addProperty("msgId", 2);
        notice.addProperty("message", "New episodes every Friday.");

        driver.startFromLauncherUntilDialog("New episodes every Friday.");
        driver.goOnToMainScreen();
    }
}
