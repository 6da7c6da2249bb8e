/*
 * Runs the Synapse partner-service library against a local SynapsePartnerServer, whose base URL
 * reaches the library through the synapse.api.url system property. Calls such as loadList and
 * loadUnreadNotification hand their results to callbacks asynchronously. Each test stores the
 * result in an AtomicReference and polls it with await, which also idles the main looper. The
 * tests cover unread counting and launching, falling back to the cached list when the server is
 * gone, and SynapseAnalytics batching shown events, sending clicks at once and holding events
 * while offline.
 */
package com.sybedor.synapse.kddi.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import synapse.SynapsePartnerServer;

/** The side menu's partner services: list, unread badge and launch, against the partner server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SynapseTest {

    private SynapsePartnerServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so baseUrl() is read only after start().
        server = new SynapsePartnerServer(0);
        server.start();
        // Every Synapse call in these tests reaches this server through the property, so it is set
        // before any call.
        System.setProperty("synapse.api.url", server.baseUrl());
        SynapseConfig.setMenuName("raltenia");
        // A bare Activity is enough as the context, and it records the intent that launchApp
        // starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps one test's server URL from leaking into the next.
        System.clearProperty("synapse.api.url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 60 seconds, idling the main looper each round so that
        // callbacks posted there run. The assert then fails if the time ran out.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a notification as the server serves it. Its link URL ends in the notification id, and
     * the launch checks below compare against that.
     */
    private static JSONObject notification(String id, String service, String created, String expires) throws Exception {
        return new JSONObject().put("id", id).put("service_name", service).put("text", "news " + id)
                .put("created_at", created).put("expires_at", expires)
                .put("link", new JSONObject().put("url", "https://partner.test/" + id));
    }

    @Test
    public void listsServicesWithUnreadBadgeAndLaunchClearsIt() throws Exception {
        server.addService(new JSONObject().put("id", "s1").put("service_name", "music").put("display_name", "Music")
                .put("link", new JSONObject().put("url", "https://partner.test/music")));
        server.addService(new JSONObject().put("id", "s2").put("service_name", "book").put("display_name", "Book"));
        // n1 has an empty expiry and still counts as unread, and n2 expires far ahead. Of the
        // three, only n3's expiry has already passed.
        server.addNotification(notification("n1", "music", "2024-01-01T10:00:00+09:00", ""));
        server.addNotification(notification("n2", "music", "2024-01-02T10:00:00+09:00", "2099-01-01T00:00:00+09:00"));
        server.addNotification(notification("n3", "book", "2024-01-01T10:00:00+09:00", "2020-01-01T00:00:00+09:00"));

        AtomicReference<Integer> unread = new AtomicReference<>();
        Synapse.loadUnreadNotification(activity, unread::set);
        await(() -> unread.get() != null);
        assertEquals(2, (int) unread.get()); // n3 has expired

        AtomicReference<List<SynapseAppItem>> list = new AtomicReference<>();
        Synapse.loadList(activity, list::set);
        await(() -> list.get() != null);
        // Index 0 is Music, the first service added.
        SynapseAppItem music = list.get().get(0);
        assertEquals("Music", music.getAppName());
        assertEquals(2, music.getUnreadNotificationCount());
        assertEquals("n2", music.getLastNotificationId()); // newest first
        // The target URL is the newest notification's link, not the service's own link.
        assertEquals("https://partner.test/n2", music.getTargetUrl());
        // Book's only notification, n3, has expired, so its count is 0.
        assertEquals(0, list.get().get(1).getUnreadNotificationCount());

        Synapse.launchApp(music, activity);
        // Robolectric records the started intent instead of launching it, and the intent's data is
        // the newest notification's link.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("https://partner.test/n2", started.getDataString());
        // The launch clears the item's unread count synchronously, on the item passed in.
        assertEquals(0, music.getUnreadNotificationCount());
        // The click event is sent asynchronously, so the test waits for it. It must name service
        // s1 and notification n2.
        await(() -> !server.receivedEvents().isEmpty());
        JSONObject click = server.receivedEvents().get(0);
        assertEquals("click_service_list_item", click.getString("tag_name"));
        assertEquals("s1", click.getString("service_list_item_id"));
        assertEquals("n2", click.getString("service_notification_id"));

        AtomicReference<Integer> after = new AtomicReference<>();
        Synapse.loadUnreadNotification(activity, after::set);
        await(() -> after.get() != null);
        assertEquals(0, (int) after.get()); // the launched service's notifications are read
    }

    @Test
    public void unreachableServerFallsBackToTheCachedListOnlyWhenCaching() throws Exception {
        server.addService(new JSONObject().put("id", "s1").put("service_name", "music").put("display_name", "Music"));
        // With caching off, loading after the server stops gives an empty list rather than the
        // last result.
        SynapseConfig.setCacheEnabled(false);
        assertEquals(1, load().size());
        server.stop();
        assertEquals(0, load().size());

        // The stopped server is not restarted. A new one takes a new port, so the property is set
        // again.
        server = new SynapsePartnerServer(0);
        server.start();
        System.setProperty("synapse.api.url", server.baseUrl());
        server.addService(new JSONObject().put("id", "s1").put("service_name", "music").put("display_name", "Music"));
        // With caching on, the next successful load stores the list that the following load falls
        // back to once this server stops.
        SynapseConfig.setCacheEnabled(true);
        assertEquals(1, load().size());
        server.stop();
        List<SynapseAppItem> offline = load();
        assertEquals(1, offline.size());
        assertEquals("Music", offline.get(0).getAppName());
    }

    @Test
    public void shownEventsWaitForABatchWhileClicksGoAtOnceAndOfflineEventsWait() throws Exception {
        // Flushing first sends any events an earlier test left queued. sent keeps the baseline so
        // that later counts are relative to it.
        SynapseAnalytics.send(activity); // whatever an earlier test left
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int sent = server.receivedEvents().size();

        // Nineteen shown events stay queued, and the sleep and idle give any early send time to
        // appear before the count is checked.
        for (int i = 0; i < 19; i++) {
            SynapseAnalytics.trackServiceListItemShownEvent(activity, "s" + i, null);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.receivedEvents().size());
        SynapseAnalytics.trackServiceListItemShownEvent(activity, "s19", null); // the 20th sends the batch
        // All 20 shown events arrive together as one batch.
        await(() -> server.receivedEvents().size() == sent + 20);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the library treats the device as offline, so this click, which
        // would otherwise go at once, is held.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SynapseAnalytics.trackServiceListItemClickedEvent(activity, "s1", true, null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 20, server.receivedEvents().size());

        // Restoring the saved network and calling send delivers the held click as the 21st new
        // event.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        SynapseAnalytics.send(activity);
        await(() -> server.receivedEvents().size() == sent + 21);
        assertEquals("click_service_list_item", server.receivedEvents().get(sent + 20).getString("tag_name"));
    }

    /**
     * Runs loadList and waits for its callback, returning whatever list it gave, whether fresh,
     * cached or empty.
     */
    private List<SynapseAppItem> load() throws InterruptedException {
        AtomicReference<List<SynapseAppItem>> list = new AtomicReference<>();
        Synapse.loadList(activity, list::set);
        await(() -> list.get() != null);
        return list.get();
    }
}
