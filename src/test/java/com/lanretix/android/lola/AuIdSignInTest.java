/*
 * Walks the sign-in flow against AuIdProvider, with ChromeStandIn installed as the browser package
 * the Custom Tab launch targets. Each activity the flow starts is read from Robolectric's
 * started-activity queue and built by hand. The test itself moves control from the host activity
 * to OidcCustomTabsActivity, out to the provider's page and back through AppLinksReceiveActivity.
 * Asynchronous steps are awaited with probes that idle the main looper, and TokenCatcher collects
 * the listener callbacks of authorize and refreshToken. setUp resets the provider, the native API
 * shadow and OidcManager's state before init.
 */
package com.lanretix.android.lola;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanretix.android.lola.client.oidc.AppLinksReceiveActivity;
import com.lanretix.android.lola.client.oidc.OidcCustomTabsActivity;
import com.lanretix.android.lola.client.oidc.OidcManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import app.auth.AuthFacade;
import auid.AuIdProvider;
import auid.ChromeStandIn;
import auid.ShadowNativeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * au ID sign-in through the app's AuthFacade / AuthClient and OidcManager: the authorization page
 * opens in a Custom Tab, the provider's redirect comes back through AppLinksReceiveActivity, the
 * code is exchanged for tokens (PKCE) and refreshed; a revoked sign-in fails the refresh with 52.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuIdSignInTest {
    /**
     * Passed to init and expected back as the client_id parameter of the page URL.
     */
    private static final String CLIENT = "raltenia-client";
    /**
     * JUnit creates a new test object for each method, so each test gets its own facade.
     */
    private final AuthFacade lola = new AuthFacade();
    private Application app;

    @Before
    public void setUp() {
        AuIdProvider.start();
        AuIdProvider.reset();
        AuIdProvider.addAccount("au-viewer", "Secret-1234");
        ShadowNativeApi.reset();
        app = RuntimeEnvironment.getApplication();
        ChromeStandIn.install(app);
        // OidcManager is reached through getInstance, so its authentication state would otherwise
        // carry over from one test to the next.
        OidcManager.getInstance().setAuthenticationState(OidcManager.AuthenticationState.NOT_EXECUTING);
        // Code 0 is the success result throughout this file, for init, signIn, authorize and
        // refreshToken alike.
        assertEquals(0, lola.init(app, CLIENT).getCode());
    }

    @Test
    public void signsInThroughTheBrowserAndRefreshes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Uri> redirected = new AtomicReference<>();
        AtomicReference<AuthFacade.AuthResult> failed = new AtomicReference<>();
        assertEquals(0, lola.signIn(host, null, new AuthFacade.AuthCallback() {
            @Override public void onSuccess(Uri uri) { redirected.set(uri); }
            @Override public void onError(AuthFacade.AuthResult error) { failed.set(error); }
        }).getCode());

        // OidcManager opens its Custom Tabs activity, which binds Chrome and launches the page.
        Intent tabs = await(() -> {
            // The probe fails at once if onError has already fired, instead of waiting out the
            // full minute for an activity that will never start.
            shadowOf(Looper.getMainLooper()).idle();
            if (failed.get() != null) {
                throw new AssertionError("sign-in failed: " + failed.get().getCode() + " " + failed.get().getMessage());
            }
            // getNextStartedActivity yields null while nothing new was started, which keeps await
            // polling.
            return shadowOf(host).getNextStartedActivity();
        });
        assertEquals(OidcCustomTabsActivity.class.getName(), tabs.getComponent().getClassName());
        // The started Intent is handed to buildActivity, so the Custom Tabs activity sees exactly
        // the extras OidcManager put in it.
        ActivityController<OidcCustomTabsActivity> tabActivity =
                Robolectric.buildActivity(OidcCustomTabsActivity.class, tabs).setup();
        Intent page = await(() -> { shadowOf(Looper.getMainLooper()).idle(); return shadowOf(tabActivity.get()).getNextStartedActivity(); });
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(ChromeStandIn.PACKAGE, page.getPackage());
        Uri url = page.getData();
        // The page must be on the provider's base URL, read from the system property named by
        // AuIdProvider.SETTING.
        assertTrue(url.toString().startsWith(System.getProperty(AuIdProvider.SETTING)));
        assertEquals(CLIENT, url.getQueryParameter("client_id"));
        // S256 means the PKCE code challenge is the base64url-encoded SHA-256 hash of the code
        // verifier.
        assertEquals("S256", url.getQueryParameter("code_challenge_method"));

        // The user signs in on the page; the provider redirects to the app's App Link.
        Uri location = Uri.parse(AuIdProvider.signInInBrowser(url.toString(), "au-viewer", "Secret-1234"));
        // The provider redirects to the app's App Link host, carrying the authorization code as a
        // query parameter.
        assertEquals("ul.auth.example", location.getHost());
        assertNotNull(location.getQueryParameter("code"));
        // The redirect is delivered as the activity's data. The activity it relays to is then read
        // from the host's started-activity queue.
        Robolectric.buildActivity(AppLinksReceiveActivity.class, new Intent(Intent.ACTION_VIEW, location)).setup();
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(OidcCustomTabsActivity.class.getName(), relay.getComponent().getClassName());
        // newIntent hands the relay to the already-created tab activity. Only after that does
        // onSuccess receive the redirect URI.
        tabActivity.newIntent(relay);
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return redirected.get(); });
        assertNull(failed.get());

        // The code is exchanged for tokens.
        TokenCatcher tokens = new TokenCatcher();
        assertEquals(0, lola.authorize(null, tokens).getCode());
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return tokens.done(); });
        assertNull(tokens.error);
        // accountOf maps the access token back to the account it was issued for.
        assertEquals("au-viewer", AuIdProvider.accountOf(tokens.accessToken));
        assertTrue(tokens.auoneToken.startsWith("auone-au-viewer"));
        assertTrue(lola.isLoggedIn());

        // A refresh gives a new access token for the same account.
        TokenCatcher refreshed = new TokenCatcher();
        assertEquals(0, lola.refreshToken(refreshed).getCode());
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return refreshed.done(); });
        assertEquals("au-viewer", AuIdProvider.accountOf(refreshed.accessToken));
        // The refresh must issue a fresh access token, not hand back the old one.
        assertFalse(refreshed.accessToken.equals(tokens.accessToken));

        // Signed out elsewhere: the refresh is refused with 52 and the refresh token is gone.
        AuIdProvider.revoke("au-viewer");
        TokenCatcher refused = new TokenCatcher();
        // The call itself is accepted with 0; the refusal arrives only through onFinished, as code
        // 52.
        assertEquals(0, lola.refreshToken(refused).getCode());
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return refused.done(); });
        assertEquals(52, refused.error.getCode());
        // After the refused refresh the facade reports the user as signed out.
        assertFalse(lola.isLoggedIn());
    }

    @Test
    public void aWrongPasswordGetsNoCodeAndACancelEndsTheFlow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<AuthFacade.AuthResult> failed = new AtomicReference<>();
        lola.signIn(host, null, new AuthFacade.AuthCallback() {
            @Override public void onSuccess(Uri uri) { }
            @Override public void onError(AuthFacade.AuthResult error) { failed.set(error); }
        });
        Intent tabs = await(() -> shadowOf(host).getNextStartedActivity());
        ActivityController<OidcCustomTabsActivity> tabActivity =
                Robolectric.buildActivity(OidcCustomTabsActivity.class, tabs).setup();
        Intent page = await(() -> { shadowOf(Looper.getMainLooper()).idle(); return shadowOf(tabActivity.get()).getNextStartedActivity(); });
        // signInInBrowser throws IllegalStateException when the provider does not redirect; the
        // AssertionError catches a redirect that happens anyway.
        try {
            AuIdProvider.signInInBrowser(page.getData().toString(), "au-viewer", "wrong");
            throw new AssertionError("a wrong password must not be redirected");
        } catch (IllegalStateException expected) {
            // the page is shown again with its error
        }
        // The user closes the tab: the activity resumes without a redirect and the flow ends as a user cancel.
        tabActivity.pause().resume();
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return failed.get(); });
        assertEquals(54, failed.get().getCode());
        assertFalse(lola.isLoggedIn());
    }

    /**
     * Calls the probe every 20 ms for up to sixty seconds and returns its first non-null value. An
     * interrupt becomes an AssertionError, so callers need no throws clause.
     */
    private static <T> T await(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            T value = probe.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Fields are volatile because the callbacks may arrive on another thread while await polls
     * from the test thread.
     */
    private static final class TokenCatcher implements AuthFacade.AuthListener {
        volatile String accessToken;
        volatile String auoneToken;
        volatile AuthFacade.AuthResult error;

        @Override
        public void onTokenReceived(String accessToken, long expire, String idToken, String auoneToken, String auoneUrl) {
            this.auoneToken = auoneToken;
            this.accessToken = accessToken;
        }

        @Override
        public void onFinished(AuthFacade.AuthResult result) {
            error = result;
        }

        /**
         * Returns null rather than FALSE while nothing has arrived, matching await's rule that
         * null means keep waiting. Either an access token or a finished result ends the wait.
         */
        Boolean done() {
            return accessToken != null || error != null ? Boolean.TRUE : null;
        }
    }
}
