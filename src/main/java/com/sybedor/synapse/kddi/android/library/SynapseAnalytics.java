/*
 * Queues analytics events in one shared static list and sends them in batches through EventApi.
 * Each track method builds a single event and hands it to storeEventAndSendIfNecessary, which
 * appends it and then sends the whole queue when a send is forced or the queue has reached the
 * threshold, provided the device is online. send() flushes the queue without adding an event.
 */
package com.sybedor.synapse.kddi.android.library;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.ApiCallback;
import com.sybedor.synapse.kddi.android.library.api.kddi.EventApi;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.Event;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.EventBatchSendRequest;
import com.sybedor.synapse.kddi.android.library.util.ConnectivityUtils;
import com.sybedor.synapse.kddi.android.library.util.Logr;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class SynapseAnalytics {
    /**
     * Once the queue holds this many events, further events are dropped until a batch is sent.
     */
    private final static int EVENT_MAX_SIZE = 40;
    /**
     * Unforced calls send only when the queue holds at least this many, so the 20th queued event
     * triggers a batch.
     */
    private final static int EVENT_SEND_THRESHOLD = 20;

    private static List<Event> sEventList = new ArrayList<>();
    private static final Object sEventListLock = new Object();

    private SynapseAnalytics() {
        // hidden
    }

    public static void send(final Context context) {
        // Passing a null event with force set only flushes whatever is already queued, and only
        // when the device is online.
        storeEventAndSendIfNecessary(context, null, true, true);
    }

    private static void storeEventAndSendIfNecessary(final Context context, final Event event, final boolean allowDuplicatedEvent, final boolean forceSendIfNecessary) {
        if (context == null) {
            return;
        }

        // With allowDuplicatedEvent false, an event equal to one already queued would be skipped;
        // every caller in this class passes true.
        if (event != null && sEventList.size() < EVENT_MAX_SIZE && (allowDuplicatedEvent || !sEventList.contains(event))) {
            synchronized (sEventListLock) {
                sEventList.add(event);
            }
        }

        // Nothing queued means nothing to send, which also covers send() on an empty queue.
        if (sEventList.size() == 0) {
            return;
        }

        if (sEventList.size() < EVENT_SEND_THRESHOLD && !forceSendIfNecessary) {
            return;
        }

        // When offline, the events stay queued and go out with the next call that reaches this
        // point.
        if (!ConnectivityUtils.isAvailable(context)) {
            return;
        }

        EventBatchSendRequest request = new EventBatchSendRequest();
        List<Event> eventListCopy;
        // Copying and clearing under the same lock used for adding means each added event goes
        // into exactly one batch. A failed send is only logged; the copied events are not put back
        // in the queue.
        synchronized (sEventListLock) {
            eventListCopy = new ArrayList<>(sEventList);
            sEventList.clear();
        }
        request.addEvents(eventListCopy);

        EventApi.batchSend(context, request, new ApiCallback<Void>() {
            @Override
            public void onError(int httpStatusCode, String errorMessage) {
                Logr.e("Synapse", "failed to send events.");
            }

            @Override
            public void onReceive(Void result) {
                Logr.d("Synapse", "events sent.");
            }
        });
    }

    public static void trackServiceListItemClickedEvent(final Context context, final String serviceListItemId, final boolean isAppLink, final String notificationId) {
        if (context == null || StringUtils.isNullOrEmpty(serviceListItemId)) {
            Logr.e("SynapseAnalytics.trackServiceListItemClickedEvent: should contain nonnull context and serviceListItemId");
            return;
        }

        // Click events force a send, while shown and side-menu events wait for the threshold.
        storeEventAndSendIfNecessary(context, Event.newClickServiceListItemEvent(serviceListItemId, isAppLink, notificationId), true, true);
    }

    public static void trackServiceListItemShownEvent(final Context context, final String serviceListItemId, final String notificationId) {
        if (context == null || StringUtils.isNullOrEmpty(serviceListItemId)) {
            Logr.e("SynapseAnalytics.trackServiceListItemShownEvent: should contain nonnull context and serviceListItemId");
            return;
        }

        storeEventAndSendIfNecessary(context, Event.newShowServiceListItemEvent(serviceListItemId, notificationId), true, false);
    }

    public static void trackSideMenuOpenedEvent(final Context context) {
        storeEventAndSendIfNecessary(context, Event.newShowMenuEvent(), true, false);
    }

}
