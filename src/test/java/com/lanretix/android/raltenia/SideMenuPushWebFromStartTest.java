package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.brivalor.video.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.SidebarActivityBase;
import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.feature.webview.WebViewActivity;
import com.sybedor.synapse.kddi.android.library.SynapseAppItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.analytics.FcmHelper;
import app.login.usecase.ApiUrlBuilder;
import app.di2.AppService;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import io.repro.android.Repro;
import synapse.SynapsePartnerServer;

/**
 * Jobs reached from the launcher: the side menu with the partner services and the
 * backend's links, the in-app web page it opens, and push.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuPushWebFromStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();
    /**
     * The partner server is not reset by the rule's before(), so the service added for the first
     * test stays for every later test in the JVM; this flag keeps it from being added again.
     */
    private static boolean serviceAdded;

    @Before
    public void servers() throws Exception {
        // Not null here, because the rule's before() runs startServers() ahead of every @Before
        // method.
        SynapsePartnerServer synapse = ReflectionHelpers.getStaticField(StartDriver.class, "synapse");
        if (!serviceAdded) {
            serviceAdded = true;
            synapse.addService(new JSONObject().put("id", "svc-1").put("service_name", "aupay")
                    .put("display_name", "au PAY").put("link", new JSONObject()
                            .put("url", "https://pay.partner.example/").put("fallback_url", "https://pay.partner.example/")));
        }
    }

    /** Taps the menu button and waits until the drawer is open and lists a row titled {@code title}; returns its position. */
    private int openSideMenuAt(MainActivity main, String title) {
        ((SidebarActivityBase) main).onHamburgerClicked(main.findViewById(R.id.drawer_layout));
        ListView list = main.findViewById(R.id.synapse_drawer_listview);
        // The condition re-reads list.getAdapter() on each pass, so an adapter set or refilled
        // while the looper runs is still seen; 20 means up to 60 seconds, because runUntil triples
        // it.
        assertTrue(driver.describe(), driver.runUntil(d -> rowOf(list.getAdapter(), title) >= 0 && main.isSideMenuOpen(), 20));
        return rowOf(list.getAdapter(), title);
    }

    /**
     * Matches partner rows by app name and content rows by title; any other item type yields null
     * and never matches; returns -1 for a null adapter or no match, and title must not be null.
     */
    private static int rowOf(ListAdapter adapter, String title) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String name = item instanceof SynapseAppItem ? ((SynapseAppItem) item).getAppName()
                    : item instanceof app.content.ContentItem ? ((app.content.ContentItem) item).title : null;
            if (title.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.synapse_drawer_listview);
        // getView with a null convertView builds a fresh row, so this click reaches only a
        // listener the adapter put on the row itself, never the ListView's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void sideMenuListsPartnerServicesAndATapOpensTheService() throws Exception {
        MainActivity main = driver.startFromLauncher();
        tap(main, openSideMenuAt(main, "au PAY"));

        // Read straight from the shadow before any runUntil, which would take this component-less
        // VIEW intent off the queue into driver.outside.
        Intent opened = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://pay.partner.example/", opened.getDataString());
        // The menu's analytics go to the partner server when the screen pauses.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://tab/ppv")));
        // Waits, up to 30 seconds, for an event carrying "svc-1", the id given to the service in
        // servers().
        SynapsePartnerServer synapse = ReflectionHelpers.getStaticField(StartDriver.class, "synapse");
        assertTrue(driver.runUntil(d -> synapse.receivedEvents().stream()
                .anyMatch(e -> e.optString("service_list_item_id").equals("svc-1")), 10));
    }

    @Test
    public void sideMenuLinkOpensItsPageInTheAppAndRefreshReloadsIt() {
        MainActivity main = driver.startFromLauncher();
        tap(main, openSideMenuAt(main, "Help"));

        // runUntil starts the WebViewActivity the tap asked for through the driver's start(), so
        // the web view exists only after that.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity
                && d.activity().findViewById(R.id.web_view) != null, 10));
        WebView web = driver.activity().findViewById(R.id.web_view);
        assertEquals("https://help.videoservice.example/faq/", shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", ((Toolbar) driver.activity().findViewById(R.id.web_view_tool_bar)).getTitle().toString());
        driver.activity().findViewById(R.id.icon_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** The back key on a page reached by a link goes back to the page before it; the web screen stays. */
    @Test
    public void backOnALinkedPageGoesBackInThePage() {
        MainActivity main = driver.startFromLauncher();
        tap(main, openSideMenuAt(main, "Help"));
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity
                && d.activity().findViewById(R.id.web_view) != null, 10));
        WebView web = driver.activity().findViewById(R.id.web_view);
        // The shadow's history is only what the test pushes: two entries make goBack possible,
        // with the FAQ root as the earlier page.
        shadowOf(web).pushEntryToHistory("https://help.videoservice.example/faq/");
        shadowOf(web).pushEntryToHistory("https://help.videoservice.example/faq/account/");

        driver.activity().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("https://help.videoservice.example/faq/", web.getOriginalUrl());
        // A back press that went to the activity instead of the page would finish it, failing
        // this.
        assertTrue(driver.describe(), driver.activity() instanceof WebViewActivity && !driver.activity().isFinishing());
    }

    @Test
    public void pushShowsItsNotificationWhichOpensItsTargetAndIsDroppedWhilePushIsOff() {
        driver.startFromLauncher();
        // Built outside the driver's service map; its callbacks are called directly, as the
        // messaging library would.
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "New on PPV").addData("description", "Episode 2 is out")
                .addData("uri", "https://www.raltenia.example/ppv").build());

        List<Notification> shown = shadowOf(driver.app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one, so nothing else posted a notification during the start.
        assertEquals(1, shown.size());
        assertEquals("New on PPV", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The pending intent's saved intent is launched through the driver, as a tap on the
        // notification does.
        driver.launch(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && StartProgram.tabsShown(d.activity())
                && ((ViewPager2) d.activity().findViewById(R.id.view_pager)).getCurrentItem() == 1, 20));

        fcm.onNewToken("token-1");
        assertEquals("token-1", AppService.registerId);
        assertEquals("token-1", Repro.getPushRegistrationID());

        // Pushes already recorded are counted first, so index pushes below is the first one sent
        // after this point.
        int pushes = Repro.getReceivedPushes().size();
        SettingsPrefs.getInstance().setPushNotification(false);
        // A raw RECEIVE broadcast into the app's own package; with no runUntil here, the looper is
        // idled by hand so its receiver runs before the count is checked.
        driver.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(driver.app.getPackageName()).putExtra("rpr_title", "Muted"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pushes, Repro.getReceivedPushes().size());
        SettingsPrefs.getInstance().setPushNotification(true);
        driver.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(driver.app.getPackageName()).putExtra("rpr_title", "Sale"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index pushes holds "Sale" only if the muted broadcast added nothing.
        assertEquals("Sale", Repro.getReceivedPushes().get(pushes).getStringExtra("notification_title"));
    }

    /**
     * A push whose uri is one of the app's own links (the notifier sends it with SEND): the
     * notification's tap opens the linked screen, here the artist's detail.
     */
    @Test
    public void pushOfAnAppLinkOpensTheLinkedArtist() {
        driver.startFromLauncher();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Aiko Mori").addData("description", "A new role").addData("uri", "raltenia://artist/501").build());

        Notification shown = shadowOf(driver.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        driver.launch(shadowOf(shown.contentIntent).getSavedIntent());
        // Ends once any shown text view in the window reads the artist's text, whichever screen
        // shows it.
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.withText(
                d.activity().getWindow().getDecorView(), "Stage and screen actor.") != null, 20));
    }

    /**
     * A new push token (handed to the app by FCM) goes to the backend as the app's token fetch
     * hands it on, marked signed out; once registered, the app does not send it again.
     */
    @Test
    public void newPushTokenIsRegisteredWithTheBackend() {
        driver.startFromLauncher();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        // Sends the token that onNewToken just stored in AppService.registerId.
        FcmHelper.sendFcmToken(AppService.registerId);

        assertTrue(driver.runUntil(d -> BackendServer.pushTokens().containsKey("token-2"), 15));
        assertEquals(Boolean.FALSE, BackendServer.pushTokens().get("token-2"));
        // The helper stops offering the token once the backend has taken it, so a second send is
        // skipped.
        assertTrue(driver.runUntil(d -> !FcmHelper.INSTANCE.canSendToken(), 10));
    }

    /**
     * The subscription pages that settings and my page open (leave or resume on the web) start
     * signed out of the site: the web view's cookies are cleared, then the page loads.
     */
    @Test
    public void subscriptionWebPageLoadsOnceTheCookiesAreCleared() {
        driver.startFromLauncher();
        String url = new ApiUrlBuilder(new ApiInfo(driver.app)).buildUrl(ApiInfo.ActionType.UNSUBSCRIBE, "viewer@mail.example");
        // The cookie is set and checked first, so the null at the end shows it was cleared rather
        // than never there.
        CookieManager.getInstance().setCookie(url, "session=an-earlier-visit");
        assertEquals("session=an-earlier-visit", CookieManager.getInstance().getCookie(url));
        Bundle args = new Bundle();
        // The web screen reads both keys from the Bundle under "fragment_arguments": the page to
        // load and the request to clear cookies.
        args.putString("web_view_url", url);
        args.putBoolean("removeAllCookies", true);
        driver.launch(new Intent(driver.app, WebViewActivity.class).putExtra("fragment_arguments", args));

        // The URL being loaded marks the point by which the cookies were to be cleared, so the
        // null check follows it.
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity
                && d.activity().findViewById(R.id.web_view) != null
                && url.equals(shadowOf((WebView) d.activity().findViewById(R.id.web_view)).getLastLoadedUrl()), 10));
        assertNull(CookieManager.getInstance().getCookie(url));
    }
}
