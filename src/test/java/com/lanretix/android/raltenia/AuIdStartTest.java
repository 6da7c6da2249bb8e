package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brivalor.video.KVApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.di2.AmplifyRegistry;
import app.login.LoginRouter;
import app.login.LoginType;
import app.login2.LolaTokenRefresher;
import app.net.BaseRequest;
import app.prefs.SettingsPrefs;
import app.ralvoria.UserInfoRequest;
import auid.AuIdProvider;
import auid.ChromeStandIn;

/** au ID (OpenID Connect) sign-in from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class AuIdStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Before
    public void servers() throws Exception {
        AuIdProvider.start();
        AuIdProvider.reset();
        AuIdProvider.addAccount("au-viewer", "Secret-1234");
        ChromeStandIn.install(driver.app);
    }

    /** The page the app opened in the browser, or null. */
    private static Intent page(StartDriver driver) {
        return driver.outside.stream().filter(i -> ChromeStandIn.PACKAGE.equals(i.getPackage())).findFirst().orElse(null);
    }

    /**
     * The sign-in choice's au ID button opens the provider's page in a Custom Tab; the user signs
     * in there, the provider's redirect comes back through the App Link, and the app is signed in;
     * a token refresh then ends and tells the request that asked for it.
     */
    @Test
    public void auIdSignInThroughTheBrowserSignsTheAppIn() {
        driver.startFromLauncher();
        shadowOf(driver.activity()).getOptionsMenu().findItem(R.id.login).getActionView().performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.au_id_sign_in_button) != null, 10);
        driver.activity().findViewById(R.id.au_id_sign_in_button).performClick();
        driver.runUntil(d -> page(d) != null, 15);
        Intent page = page(driver);
        assertTrue(driver.describe() + driver.outside, page != null);

        Uri redirect = Uri.parse(AuIdProvider.signInInBrowser(page.getData().toString(), "au-viewer", "Secret-1234"));
        driver.launch(new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE));
        driver.runUntil(d -> SettingsPrefs.getInstance().getLoginType() == LoginType.LOLA, 20);

        assertEquals(driver.describe(), LoginType.LOLA, SettingsPrefs.getInstance().getLoginType());

        // A request whose access token is gone asks the refresher TokenRefresherProvider makes for
        // a LOLa sign-in for a refresh: the LOLa login runs again on the refresh token, and the
        // request is told when it ends, after the login's other events.
        AtomicBoolean refreshed = new AtomicBoolean();
        LoginRouter router = ((AmplifyRegistry.AmplifyEntryPoint) ((KVApp) driver.app).generatedComponent()).getAppComponent();
        new LolaTokenRefresher(router.getLolaLoginManager()).sendRequest(new UserInfoRequest(), new BaseRequest.Listener() {
            @Override public void onCompleted() { refreshed.set(true); }
        }, 0);
        assertTrue(driver.describe(), driver.runUntil(d -> refreshed.get(), 20));
    }
}
