/*
 * Collects captured events in an in-memory queue and sends them from a single background daemon
 * thread, whose run loop continues until it is stopped, goes offline, loses a valid session or
 * stays in the background too long. Callers append events with addEventToQueue or put them at the
 * head with insertEventToQueue. The loop first gets a session through sendConfigRequest, then
 * batches consecutive events into one delimited packet, encodes and posts it, and passes every
 * server response to processResponse. processResponse may replace the session, persist
 * identifiers, reconnect a server-sent-events channel and schedule personalization actions, whose
 * due times wake the loop and queue a content callback event. eventQueueThreadRef decides which
 * thread may keep looping, and inFlightEventPacketRef holds the current packet until
 * eventPacketSent clears it.
 */
package com.ixmefen.android;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.events.AbstractEvent;
import com.ixmefen.android.events.AbstractIdentifiedEvent;
import com.ixmefen.android.events.GeoLocationEvent;
import com.ixmefen.android.events.NavigatorInfoEvent;
import com.ixmefen.android.events.PersonalizationEvent;
import com.ixmefen.android.events.SessionInformationRequest;
import com.ixmefen.android.personalization.AbstractAction;
import com.ixmefen.android.personalization.AbstractPersonalizationCallback;
import com.ixmefen.android.personalization.CallbackTimerAction;
import com.ixmefen.android.personalization.ContentAction;
import com.ixmefen.android.personalization.PriorityCallbackQueue;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue implements Runnable {

    private final CelebrusCsaImpl csaInstance;
    @NonNull
    private final Services services;
    private final Comms comms;
    private final Vector<AbstractEvent> eventQueue = new Vector<AbstractEvent>();
    private final AtomicReference<Session> sessionRef = new AtomicReference<Session>();
    private final Storage persistentStorage;
    private final AtomicReference<Thread> eventQueueThreadRef = new AtomicReference<Thread>();
    private final boolean isLocationServicesEnabled;
    @NonNull
    private final VisibleActivityTracker visibleActivityTracker;

    // We must only ever send one event packet at a time, so we keep track of in-flight event packets with this field
    private final AtomicReference<String> inFlightEventPacketRef = new AtomicReference<String>();

    /**
     * Holds the deadline at which the current periodic batching window ends; -1 means no window
     * has been started yet, and run sets it on the first pass in periodic mode.
     */
    private final AtomicLong periodicWindowStartTimestampMillisRef = new AtomicLong(-1);

    // True while the queue thread is sleeping in doPause
    private final AtomicBoolean isPausedRef = new AtomicBoolean(false);

    /**
     * Holds scheduled callback actions; isContentCallbackRequired and doPause treat its head as
     * the next callback that is due.
     */
    private final PriorityCallbackQueue priorityCallbackQueue = new PriorityCallbackQueue(50);

    /**
     * Set at construction, then reset by sendConfigRequest each time a session is allocated;
     * isMaxSessionDurationTimeout measures event timestamps from here.
     */
    @NonNull
    private final AtomicLong sessionStartTimestampMillisRef = new AtomicLong(System.currentTimeMillis());

    /**
     * Starts equal to the session start and is moved forward as events are batched, so
     * isIdleTimeout measures the gap since the last consumed event.
     */
    @NonNull
    private final AtomicLong lastActivityTimestampMillisRef = new AtomicLong(sessionStartTimestampMillisRef.get());

    /**
     * -1 until the first connection, so the first eventPacketSent on a session with server-sent
     * events supported always sees a large elapsed time and reconnects.
     */
    @NonNull
    private final AtomicLong lastSseReconnectTimestampMillisRef = new AtomicLong(-1);

    public EventQueue(@NonNull final Services services, final CelebrusCsaImpl csaInstance, final Comms comms,
                      final Storage persistentStorage, final boolean isLocationServicesEnabled) {
        this.csaInstance = csaInstance;
        this.services = services;
        // A null session makes the first pass of run send a configuration request before any event
        // is batched.
        sessionRef.set(Session.createNullSession());
        this.comms = comms;
        this.persistentStorage = persistentStorage;
        this.isLocationServicesEnabled = isLocationServicesEnabled;
        visibleActivityTracker = new VisibleActivityTracker();

        services.setConnectivityChangeCallback(new ConnectivityListener() {

            @Override
            public void connectivityStatus(boolean isOnline) {
                // Going offline needs no action here, because run checks services.isOnline itself
                // and stops the thread.
                if (!isOnline) {
                    return;
                }

                // Coming back online restarts the thread that run stopped when it saw the device
                // offline; startEventQueue returns early if a thread is still registered.
                startEventQueue();
            }

        });

        if (isLocationServicesEnabled) {
            // kick off a one-off location request
            services.setOneTimeLocationCallback(new GpsLocationListener() {

                @Override
                public void location(double latitude, double longitude) {
                    // The location event is queued with a null message; queueLocationEvent builds
                    // and timestamps the payload.
                    queueLocationEvent(latitude, longitude, null);
                }

            });
        }

        // Started last, after every field is assigned, so the new thread sees them all.
        startEventQueue();
    }

    /**
     * Appends, rather than inserts, so the content callback event is sent after the events already
     * waiting.
     */
    private void appendContentCallback(final long timestamp) {
        final StringBuilder ret = new StringBuilder();

        EventEncodingUtils.appendAttribute(ret, "aE", "b");

        eventQueue.add(new PersonalizationEvent(timestamp, ret.toString(), DataCaptureType.MANUAL));
    }

    /**
     * Does nothing on an empty queue, so callers may consume after a peek that returned null or
     * after another thread purged the queue.
     */
    private void consumeEventFromQueue() {
        if (eventQueue.size() == 0) {
            return;
        }

        eventQueue.remove(0);
    }

    @Nullable
    private synchronized String createNextEventPacket() {
        // check for continued send
        final String retry = inFlightEventPacketRef.get();

        if (retry != null) {
            return retry;
        }

        AbstractEvent event = peekNextEvent();

        if (event == null) {
            return null;
        }

        final StringBuilder eventPacketBuilder = new StringBuilder();

        // The size limit is read on each call, so a changed setting takes effect from the next
        // packet.
        final int maxBatchSize = Celebrus.getMaxEventBatchSizeInBytes();

        // Idle timeout is measured from the last event consumed into this batch. The loop condition below
        // stops the batch at the first later event that would time out. That event stays queued,
        // and run() starts a new session for it.
        lastActivityTimestampMillisRef.set(event.getTimestampMillis());

        if (event.getPayload().length() + 4 >= maxBatchSize) {
            // don't queue events that cannot fit within the batch size as we can't insert the event packet boundaries
            consumeEventFromQueue();

            // The oversized event is dropped and an empty packet is put in flight; sendEventPacket
            // skips empty packets and eventPacketSent then clears it.
            inFlightEventPacketRef.set(eventPacketBuilder.toString());
            return inFlightEventPacketRef.get();
        }

        do {
            // A null event comes from peekNextEvent when the queue has emptied during the batch,
            // and it ends the packet.
            if (event == null) {
                  break;
            }

            if (event instanceof SessionInformationRequest) {
                // this special event is never batched into an event packet
                break;
            }

            // The extra 4 characters leave room for the boundary text appended after each event.
            // For example, with a 1000-byte limit, an 900-character packet and a 97-character
            // payload, 900 + 97 + 4 = 1001 reaches the limit, so that event waits for the next
            // packet.
            if (eventPacketBuilder.length() + event.getPayload().length() + 4 >= maxBatchSize) {
                // reached maximum batch size
                break;
            }

            // The event is consumed before its text is appended, so a failure further on loses it
            // rather than sending it twice.
            consumeEventFromQueue();
            lastActivityTimestampMillisRef.set(event.getTimestampMillis());

            // Each event in the packet starts with its own leader, which carries the session
            // identifiers and the next index.
            eventPacketBuilder.append(getEventLeader());
            eventPacketBuilder.append(event.getPayload());


            // The page instance key of the current session is repeated after every event that has
            // one.
            final String pageInstanceKey = getSession().getPageInstanceKey();

            if (pageInstanceKey != null) {
                EventEncodingUtils.appendAttribute(eventPacketBuilder, "xi", pageInstanceKey);
            }

            // A navigate event takes the cookie attribute and the closing attribute, then breaks
            // before the exception rule id step, so a navigate event never carries that id.
            if (event.isNavigate()) {
                final String cookie = Utils.createCookie(csaInstance.getCsaName(), persistentStorage.getUvt(),
                        persistentStorage.getConsent());

                if (cookie != null) {
                    EventEncodingUtils.appendAttribute(eventPacketBuilder, "az", cookie);
                }

                EventEncodingUtils.appendAttribute(eventPacketBuilder,"a", "1");

                // a navigate event ends the packet
                break;
            }

            if (event instanceof AbstractIdentifiedEvent) {
                final String exceptionRuleId = ((AbstractIdentifiedEvent) event).getMatchedExceptionRuleUuidString();

                if (exceptionRuleId != null) {
                    EventEncodingUtils.appendAttribute(eventPacketBuilder, "xj", exceptionRuleId);
                }
            }

            // Every event's attributes end with this same attribute, navigate events included.
            EventEncodingUtils.appendAttribute(eventPacketBuilder, "a", "1");

            event = peekNextEvent();
        } while (!isTimedOut(event));

        inFlightEventPacketRef.set(eventPacketBuilder.toString());

        return inFlightEventPacketRef.get();

    }

    /**
     * Sleeps for the shorter of the requested time and the time until the next scheduled callback,
     * so a due callback is not delayed by an idle pause. For example, with a callback due in 300
     * ms and a request for 1000 ms, it sleeps 300 ms. An interrupt simply ends the pause early.
     */
    private void doPause(final long duration) {
        try {
            isPausedRef.set(true);
            Thread.sleep(Math.min(getMillisBeforeNextContentCallback(), duration));
        } catch (InterruptedException e) {
            // let go, we're not interested in whether the thread sleep was interrupted
        } finally {
            isPausedRef.set(false);
        }
    }

    /**
     * Uses compareAndSet so the in-flight slot is cleared only if it still holds this packet.
     */
    private synchronized void eventPacketSent(final String eventPacket) {
        inFlightEventPacketRef.compareAndSet(eventPacket, null);

        if (getSession().isSseSupported()) {
            // Math.abs guards against the wall clock moving backwards; on the first call the
            // stored -1 makes the duration very large.
            final long duration = Math.abs(System.currentTimeMillis() - lastSseReconnectTimestampMillisRef.get());

            if (duration > Celebrus.getSseReconnectDurationMillis()) {
                // periodically reconnect the SSE connection if required
                final String endpoint = Celebrus.getCsaApi().getCollectionUrl()
                        + "/sse/personalization?sessionKey=" + getSession().getSessionKey();
                Utils.getSSEConnectionPlugin().reconnectIfRequired(endpoint);
                lastSseReconnectTimestampMillisRef.set(System.currentTimeMillis());
            }
        }
    }

    @NonNull
    private String getEventLeader() {
        final Session session = getSession();

        return "" + session.getLicenceNumber()
                + '!' + session.getSessionNumber()
                + '!' + session.getNextIndex()
                + '!';
    }

    /**
     * Returns the offset with its sign reversed, in minutes, for the current instant so daylight
     * saving is included. For example, a zone one hour ahead of UTC has an offset of 3600000 ms,
     * giving -60.
     */
    private static long getLocalTimeZoneOffsetMinutes() {
        final TimeZone t = TimeZone.getDefault();

        long offsetMillis = t.getOffset(System.currentTimeMillis());

        return -(offsetMillis / 60000);
    }

    /**
     * Returns Long.MAX_VALUE when nothing is scheduled, so doPause then sleeps for its full
     * requested time; an overdue callback gives 0.
     */
    private long getMillisBeforeNextContentCallback() {
        final CallbackTimerAction peek = priorityCallbackQueue.peek();

        if (peek == null) {
            return Long.MAX_VALUE;
        }

        return Math.max(0, peek.getCallbackTimestampMillis() - System.currentTimeMillis());
    }

    /**
     * Removes the head callback as soon as it is reported due, so each scheduled callback produces
     * one content event. Only the head is checked, so several overdue callbacks are handled one
     * per loop pass.
     */
    private boolean isContentCallbackRequired() {
        final CallbackTimerAction peek = priorityCallbackQueue.peek();

        if (peek == null) {
            return false;
        }

        if (peek.getCallbackTimestampMillis() < System.currentTimeMillis()) {
            priorityCallbackQueue.remove(peek);
            return true;
        }

        return false;
    }

    /**
     * Compares against the last consumed event rather than the wall clock, so an event captured
     * long after the previous one starts a new session even if it is sent at once.
     */
    private boolean isIdleTimeout(@NonNull AbstractEvent event) {
        final long duration = event.getTimestampMillis() - lastActivityTimestampMillisRef.get();

        return duration > Celebrus.getIdleSessionExpiryDurationMillis();
    }

    private boolean isMaxSessionDurationTimeout(@NonNull AbstractEvent event) {
        final long duration = event.getTimestampMillis() - sessionStartTimestampMillisRef.get();

        return duration > Celebrus.getMaxSessionDurationMillis();
    }

    /**
     * Null returns false, so callers can pass the result of peekNextEvent straight through.
     */
    private boolean isTimedOut(@Nullable AbstractEvent event) {
        if (event == null) {
            return false;
        }

        if (isIdleTimeout(event)) {
            return true;
        }

        if (isMaxSessionDurationTimeout(event)) {
            return true;
        }

        return false;
    }

    /**
     * Replaces every "&" with "+" and every "%" with "q", then reorders the text twice with
     * reorderString, first in blocks of 2 and 2, then 8 and 5. The result follows a prefix that
     * joins the escaped database id, the real-time id and the session key.
     */
    private String obfuscateEventPacket(final String rawEventPacket) {
        final Session session = getSession();
        final String ret = rawEventPacket.replaceAll("&", "+").replaceAll("%", "q");

        return "z=" +
                EventEncodingUtils.doEscape(session.getDatabaseId()) + '_' + session.getRealTimeId() + '_' +
                session.getSessionKey() + "&y=" +
                reorderString(reorderString(ret, 2, 2), 8, 5);
    }

    @Nullable
    private AbstractEvent peekNextEvent() {
        do {
            if (eventQueue.size() == 0) {
                return null;
            }

            AbstractEvent ret = eventQueue.elementAt(0);

            if (ret.isConfiguredForCapture(getSession())) {
                return ret;
            }

            if (ret instanceof SessionInformationRequest) {
                return ret;
            }

            consumeEventFromQueue();
        } while (true);

    }

    /**
     * A null response returns before anything else. Actions are read only from JSON responses and
     * run before the config null check, so they still run when no config is present. A thrown
     * IllegalStateException or JSONException reaches the catch in run, which stops the thread.
     */
    private void processResponse(@Nullable String responseText) throws JSONException {
        List<AbstractAction> actions = AbstractAction.NULL_LIST;

        Celebrus.getLogger().logVerbose("processing configuration responsse=" + responseText);

        if (responseText == null) {
            return;
        }

        final Config config;

        if (!Config.isXmlResponse(responseText)) {
            final JSONObject response = new JSONObject(responseText);

            config = Config.fromJson(response, getSession());
            actions = AbstractAction.fromJson(response);
        } else { // XML
            config = Config.fromXml(responseText, getSession());
        }


        runActions(actions);

        if (config == null) {
            return;
        }

        final Session previousSession = getSession();

        // The session-number equality flag tells the new session whether the server kept the same
        // session number.
        final Session newSession = new Session(comms.getProtocolVersion(), config.isDeviceTrackingPermitted(),
                config.getSessionNumber(), config.getCsaNumber(),
                config.getLicenceId(), config.getDatabaseId(),
                config.getRealTimeId(), config.getSessionKey(),
                config.getPageInstanceKey(),
                previousSession.getSessionNumber() == config.getSessionNumber(),
                config.getConfigFlags(),
                config.isSseSupported(),
                config.getExceptionRules());

        Celebrus.getLogger().logVerbose("session details=" + newSession);

        // When this throws, the previous session stays in place, because sessionRef has not been
        // replaced yet.
        if ((newSession.getConfigFlags() != 0) && newSession.isValid() && newSession.equalsIgnoreIndex(previousSession)) {
            // guard against being allocated the same session details again
            throw new IllegalStateException("New session has been allocated with same details as previous");
        }

        // The new session is stored before the licence check, so an unlicensed session stays
        // current and addEventToQueue drops new events against it.
        sessionRef.set(newSession);

        // A negative session or CSA number marks the app unlicensed; the thread stops before any
        // value is persisted.
        if ( (config.getSessionNumber() < 0) || (config.getCsaNumber() < 0) ) {
            Celebrus.getLogger().logUnlicensedApp(services.getAppName());

            stopRunning();

            return;
        }

        persistentStorage.setDeviceTrackingPermitted(config.isDeviceTrackingPermitted());
        persistentStorage.setDatabaseAndRealTimeIds(config.getDatabaseId() + "_" + config.getRealTimeId());
        persistentStorage.setUvt(config.getUniqueVisitorTracking());

        Celebrus.shareDeviceIdWithWebViewDomains(csaInstance, Celebrus.getSharedDeviceIdWithWebViewDomains());

        // The channel is reconnected only when the session key changed, compared without regard to
        // case; any failure is reported and the response is still applied.
        if (config.isSseSupported() &&
                !getSession().getSessionKey().equalsIgnoreCase(previousSession.getSessionKey())) {
            try {
                final AbstractSseConnectionPlugin plugin = Utils.getSSEConnectionPlugin();
                plugin.disconnect();
                final String endpoint = Celebrus.getCsaApi().getCollectionUrl()
                        + "/sse/personalization?sessionKey=" + getSession().getSessionKey();
                plugin.connect(endpoint);
                lastSseReconnectTimestampMillisRef.set(System.currentTimeMillis());
            } catch (Throwable t) {
                Utils.handleThrowable(t);
            }
        }

        // restart the processing queue (will return if the thread is already running)
        startEventQueue();
    }

    @NonNull
    private static String reorderString(@NonNull final String in, final int p1, final int p2) {
        final StringBuilder inSb = new StringBuilder(in);
        final StringBuilder outSb = new StringBuilder();

        final int blockCount = p1 + p2;

        for (int i = 0; i + blockCount <= in.length(); i += blockCount) {
            for (int ii = 0; ii < p2; ++ii) {
                outSb.append(inSb.charAt(i + p1 + ii));
            }

            for (int ii = 0; ii < p1; ++ii) {
                outSb.append(inSb.charAt(i + ii));
            }
        }

        for (int i = (in.length() / blockCount) * blockCount; i < inSb.length(); ++i) {
            outSb.append(inSb.charAt(i));
        }

        return outSb.toString();
    }

    /**
     * Any action that is not a ContentAction is cast to CallbackTimerAction and scheduled for a
     * later content callback instead of being shown now.
     */
    private void runAction(AbstractAction action) {
        if (action instanceof ContentAction) {
            Celebrus.getLogger().logDebug("running content action=" + action);
            runContentAction((ContentAction) action);
        } else {
            Celebrus.getLogger().logDebug("running callback action=" + action);
            priorityCallbackQueue.add((CallbackTimerAction) action);
        }
    }

    /**
     * Each action is isolated in its own try, so one failing action does not stop the rest.
     */
    private void runActions(@NonNull List<AbstractAction> actions) {
        for (AbstractAction action : actions) {
            try {
                runAction(action);
            } catch (Throwable t) {
                Utils.handleThrowable(t);
            }
        }
    }

    /**
     * Returns without effect when the use case forbids personalization or no callback exists; the
     * specific callback wins over the default one, and display runs on the main looper.
     */
    private void runContentAction(final ContentAction contentAction) {
        if (!services.getUseCase().isPersonalizationPermitted()) {
            return;
        }

        final AbstractPersonalizationCallback callback = Celebrus.getPersonalizationApi().getCallback(contentAction);
        final AbstractPersonalizationCallback defaultCallback = Celebrus.getPersonalizationApi().getDefaultCallback();

        if ( (callback == null) && (defaultCallback == null) ) {
            Celebrus.getLogger().logDebug("No callback found for content action=" + contentAction);
            return;
        }

        services.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.displayContent(contentAction);
                } else {
                    defaultCallback.displayContent(contentAction);
                }
            }
        });
    }

    /**
     * The session start and last activity are reset to the given timestamp only after the request
     * returns, so the new session is timed from the event that caused it. An IOException stops the
     * thread, while a JSONException propagates to the caller.
     */
    private void sendConfigRequest(final boolean isIdleTimeout, final boolean isMaxSessionDurationTimeout,
                                   final long timestamp)
            throws JSONException {
        try {
            final String config = comms.sendConfigurationRequest(csaInstance.getCollectionUrl(),
                    csaInstance.getLoadBalancerId(),
                    timestamp, sessionRef.get().getSessionNumber(),
                    sessionRef.get().getSessionKey(),
                    persistentStorage.getDatabaseAndRealTimeIds(), persistentStorage.getUvt(),
                    persistentStorage.getConsent(),
                    services.getAppName(), services.getAppTitle(), services.getReferrer(), csaInstance.getCsaName(),
                    isIdleTimeout, isMaxSessionDurationTimeout);

            sessionStartTimestampMillisRef.set(timestamp);
            lastActivityTimestampMillisRef.set(sessionStartTimestampMillisRef.get());

            processResponse(config);
        } catch (IOException e) {
            Celebrus.getLogger().logException(e);
            stopRunning();
        }
    }

    /**
     * Null and empty packets are skipped, which is how the empty packet left by a dropped
     * oversized event gets cleared without a request.
     */
    private void sendEventPacket(@Nullable final String eventPacket) throws IOException, JSONException {
        if ((eventPacket == null) || (eventPacket.length() == 0)) {
            return;
        }

        final String response = comms.postData(csaInstance.getCollectionUrl(), csaInstance.getLoadBalancerId(),
                csaInstance.getCsaNumber(), obfuscateEventPacket(eventPacket));

        processResponse(response);
    }

    /**
     * The early check avoids creating a thread in the common case; compareAndSet makes sure that
     * only one of two racing callers starts its thread, and the loser's thread is never started.
     */
    private void startEventQueue() {
        if (eventQueueThreadRef.get() != null) {
            return; // already running
        }

        final Thread t = new Thread(this);

        if (eventQueueThreadRef.compareAndSet(null, t)) {
            t.setDaemon(true);
            t.setName("Celebrus CSA event queue");
            t.start();
        }
    }

    /**
     * A visible activity (foreground) is available
     * @param activity The activity
     */
    public void activityStarted(Activity activity) {
        // Bringing an activity to the foreground restarts the thread in case it stopped after a
        // long time in the background.
        visibleActivityTracker.activityStarted(activity);

        startEventQueue();
    }

    /**
     * Has the visible activity (foreground) removed
     * @param activity The activity
     */
    public void activityStopped(Activity activity) {
        visibleActivityTracker.activityStopped(activity);
    }

    /**
     * Adds an event to the end of the queue. The event is dropped if the session is unlicensed or the queue is full.
     *
     * @param event The event
     */
    public void addEventToQueue(@Nullable final AbstractEvent event) {
        if (event == null) {
            return;
        }

        Celebrus.getLogger().logEventQueued();

        final Session session = getSession();

        if (!session.isNull() && !session.isValid()) {
            Celebrus.getLogger().logUnlicensedEventDropped();
            return;
        }

        // drop events once the queue is at capacity
        boolean atCapacity = false;

        synchronized (eventQueue) {
            final int queueSize = eventQueue.size();

            if (queueSize < Celebrus.getMaxEventQueueSize0()) {
                eventQueue.add(event);
            } else {
                atCapacity = true;
            }
        }

        if (atCapacity) {
            Celebrus.getLogger().logQueueAtCapacityEventDropped();
        }
    }

    public int getEventQueueSize() {
        return eventQueue.size();
    }

    public long getLastActivityTimestamp() {
        return lastActivityTimestampMillisRef.get();
    }

    public Session getSession() {
        return sessionRef.get();
    }

    public long getSessionStartTimestamp() {
        return sessionStartTimestampMillisRef.get();
    }

    /**
     * Places the event at the head with no capacity or licence check, so it is the next event
     * batched or handled.
     */
    public void insertEventToQueue(final AbstractEvent event) {
        Celebrus.getLogger().logEventQueued();
        eventQueue.insertElementAt(event, 0);
    }

    /**
     * Insert navigator information at the head of the queue. In the current implementation this should be done
     * every time a new session configuration is retrieved from the server.
     */
    public void insertNavigatorInfo(final long timestamp) {
        final StringBuilder ret = new StringBuilder();

        EventEncodingUtils.appendAttribute(ret, "aE", "N");
        EventEncodingUtils.appendAttribute(ret, "ap", "navigatorinfo");
        EventEncodingUtils.appendAttribute(ret, "aD", timestamp);

        EventEncodingUtils.appendAttribute(ret, "ba", services.getConnectionType());

        EventEncodingUtils.appendAttribute(ret, "ci", getLocalTimeZoneOffsetMinutes());

        final Locale l = Locale.getDefault();
        EventEncodingUtils.appendAttribute(ret, "aJ", l.getLanguage() + '-' + l.getCountry());

        EventEncodingUtils.appendAttribute(ret, "cn", services.getVolatileValue("CelebrusDeviceHeightInPixels"));
        EventEncodingUtils.appendAttribute(ret, "co", services.getVolatileValue("CelebrusDeviceWidthInPixels"));

        EventEncodingUtils.appendAttribute(ret, "xs", services.getVolatileValue("CelebrusAppHeightInPixels"));
        EventEncodingUtils.appendAttribute(ret, "xt", services.getVolatileValue("CelebrusAppWidthInPixels"));

        insertEventToQueue(new NavigatorInfoEvent(timestamp, ret.toString(), DataCaptureType.MANUAL));
    }

    /**
     * True only when there are no queued events, no packet in flight and no scheduled callbacks.
     */
    public boolean isEmpty() {
        return eventQueue.isEmpty() && (inFlightEventPacketRef.get() == null) && priorityCallbackQueue.size() == 0;
    }

    /**
     * Also requires the thread to be in doPause, so it is false while a packet is being built or
     * sent.
     */
    public boolean isIdle() {
        return isEmpty() && isPausedRef.get();
    }

    public boolean isRunning() {
        return eventQueueThreadRef.get() != null;
    }

    /**
     * Clears only queued events; a packet in flight and scheduled callbacks are kept.
     */
    public void purgeEventQueue() {
        eventQueue.clear();
    }

    /**
     * Returns false without queuing when location services were disabled at construction;
     * otherwise it queues the event through addEventToQueue, so it can still be dropped there.
     */
    public boolean queueLocationEvent(final double latitude, final double longitude, final String message) {
        if (!isLocationServicesEnabled) {
            return false;
        }

        final StringBuilder ret = new StringBuilder();

        EventEncodingUtils.appendAttribute(ret, "aE", "e");
        EventEncodingUtils.appendAttribute(ret, "aD", System.currentTimeMillis());

        EventEncodingUtils.appendAttribute(ret, "uu", latitude);
        EventEncodingUtils.appendAttribute(ret, "ur", longitude);

        EventEncodingUtils.appendAttribute(ret, "xb", message);

        addEventToQueue(new GeoLocationEvent(System.currentTimeMillis(), ret.toString(), DataCaptureType.AUTOMATIC,
                8589934592L));

        return true;
    }

    @Override
    public void run() {
        try {
            // The loop continues only while this thread is the registered one, so shutdown or a
            // replacement thread ends it at the next pass.
            while (isRunning(Thread.currentThread())) {
                if (!services.isOnline()) {
                    stopRunning();
                    return;
                }

                // allocate a session if none exists yet
                if (sessionRef.get().isNull()) {
                    final long timestamp = System.currentTimeMillis();
                    sendConfigRequest(false, false, timestamp);

                    if (!getSession().isValid()) {
                        stopRunning();
                        return;
                    }

                    insertNavigatorInfo(timestamp);
                }

                if (!getSession().isValid()) {
                    stopRunning();
                    return;
                }

                // stop if the app has been in the background for too long
                final long inactiveTime = visibleActivityTracker.getBackgroundElapsedTimeMillis();

                if (inactiveTime != -1) {
                    if (inactiveTime >= Celebrus.getPermittedBackgroundElapsedTimeBeforeShutdownMillis()) {
                        stopRunning();
                        return;
                    }
                }

                // if we have a content callback required, insert the content event
                if (isContentCallbackRequired()) {
                    appendContentCallback(System.currentTimeMillis());
                }

                // Waiting callbacks are still served, because doPause wakes early when one is due.
                if (eventQueue.size() == 0) {
                    // No data!
                    doPause(1000);
                    continue;
                }

                // in periodic mode, flush events each time the batching window elapses
                if (csaInstance.getMode().isPeriodic()) {
                    final long timeNow = System.currentTimeMillis();

                    if (periodicWindowStartTimestampMillisRef.get() == -1) {
                        periodicWindowStartTimestampMillisRef.set(System.currentTimeMillis() +
                                Celebrus.getBatchedDataTransmissionDurationMillis());
                    } else if (timeNow > periodicWindowStartTimestampMillisRef.get()) {
                        Celebrus.sendEventsNow();
                        periodicWindowStartTimestampMillisRef.set(System.currentTimeMillis() +
                                Celebrus.getBatchedDataTransmissionDurationMillis());
                    }
                }

                if (!csaInstance.isWithinDataTransmissionPermissionWindow()) {
                    // outside of permitted data transmission window
                    doPause(1000);
                    continue;
                }

                // May be null when every queued event was discarded as not captured; then neither
                // branch matches and createNextEventPacket returns null unless a packet is already
                // in flight.
                final AbstractEvent e = peekNextEvent();

                // The timed-out event stays queued; after the new session is set up it is batched
                // on a later pass, behind the navigator info.
                if (isTimedOut(e)) {
                    sendConfigRequest(isIdleTimeout(e), isMaxSessionDurationTimeout(e), e.getTimestampMillis());
                    insertNavigatorInfo(e.getTimestampMillis());
                } else if (e instanceof SessionInformationRequest) {
                    lastActivityTimestampMillisRef.set(e.getTimestampMillis());

                    final SessionInformationRequest sessionInformationRequest = (SessionInformationRequest) e;

                    // pass the session information back to the requesting web app interface
                    sessionInformationRequest.getWebAppInterface().receiveSessionInformationFromEventQueue(
                            getSession().getAppBridgeSessionInformationString(),
                            sessionInformationRequest.getWindowId(),
                            sessionInformationRequest.isFromCelebrusInsert());
                    consumeEventFromQueue();
                } else {
                    final String eventPacket = createNextEventPacket();

                    if (eventPacket == null) {
                        // No data!
                        doPause(1000);
                        continue;
                    }

                    // eventPacketSent runs only if the send returned, so after an exception the
                    // packet remains in flight for the next thread.
                    sendEventPacket(eventPacket);
                    eventPacketSent(eventPacket);
                }

                Thread.sleep(50);
            }
        } catch (Throwable th) {
            stopRunning();
            Utils.handleThrowable(th);
        }
    }

    public void shutdown(boolean waitForEventQueueShutdown) {
        // Clears the reference whichever thread holds it, so the loop ends after its current pass;
        // join then waits for that pass when asked.
        final Thread t = eventQueueThreadRef.getAndSet(null);

        if (!waitForEventQueueShutdown) {
            return;
        }

        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // let go, we're trying to close the instance
            }
        }
    }

    public void stopRunning() {
        // Has effect only when called from the registered queue thread; from any other thread the
        // reference is left unchanged.
        eventQueueThreadRef.compareAndSet(Thread.currentThread(), null);
    }

    private boolean isRunning(Thread t) {
        return eventQueueThreadRef.get() == t;
    }
}
