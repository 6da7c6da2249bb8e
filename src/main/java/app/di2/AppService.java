/*
 * Keeps the running service's shared state in static fields and offers static helpers over it:
 * listener calls on the teleportation ProtocolHub, foreground counting, subscription-entry checks
 * and the push register id. The subclass's initServiceComponent creates serviceState and then
 * calls this class's version. That version builds the components, teleportation controller and
 * tracking manager, starts the controller, and queues onServiceStarted and then the token fetch on
 * the service event queue. Most static helpers dereference serviceState or components directly, so
 * that setup must run first. The teleportation helpers instead check isTeleportationAvailable and
 * report failure by returning false.
 */
package app.di2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.utils.KKEventQueue;
import com.brivalor.video.KVAppBase;
import com.brivalor.video.library.protocol.ProtocolHub;

import app.analytics.FcmHelper;
import subscription.SubscriptionInfo;
import app.content2.TokenParser;
import app.cooperation.TSVController;
import cooperation.TrackingManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.raltenia.playback.Logger;
import app.prefs.NeedToShowPrefs;
import app.prefs.PlaylogPrefs;
import app.util.DeviceUtils;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MainService's singleton is the instance that getInstance returns. The fields here are static, so
 * every caller shares one copy of the state whichever instance it reaches.
 */
public abstract class AppService extends KKService {

    /**
     * Created and started in initServiceComponent; null until then.
     */
    public static TSVController teleportationController;

    /**
     * Stays empty until a successful Firebase token request stores the token here. A failed
     * request, or one with a null result, leaves the previous value.
     */
    public static String registerId = "";
    public static TrackingManager trackingManager;
    /**
     * Built in initServiceComponent. ServiceState2's token and reset helpers and
     * Preferences.getPlaylog read it, so they need that setup to have run.
     */
    public static ServiceComponents components;
    /** The preference stores under the names their users read them by. */
    public static final Preferences preference = new Preferences();

    /**
     * Assigned by MainService.initServiceComponent before the rest of the setup. It is null before
     * the service initialises, and only isTeleportationAvailable and startedCount check for that.
     */
    public static ServiceState2 serviceState;

    /**
     * Registers the listener for reqId on the teleportation hub and returns true. When the service
     * is not running, or the state or hub is missing, it logs under the caller's tag and returns
     * false instead.
     */
    public static boolean addTeleportationListener(int reqId, ProtocolHub.Listener listener, String tag) {
        if (isTeleportationAvailable()) {
            serviceState.teleportation.addListener(reqId, listener);
            return true;
        } else {
            Logger.e(tag, "addTeleportationListener failed, Teleportation is not available");
            return false;
        }
    }

    /**
     * True when at least one component is counted as foreground. Unlike startedCount, this does
     * not check for a missing serviceState.
     */
    public static boolean hasActiveConnections() {
        return serviceState.getForegroundCount() > 0;
    }

    /**
     * Whether the shared state holds a subscription entry of type notifId that has not yet
     * expired.
     */
    public static boolean hasForegroundEntry(int notifId) {
        return hasValidEntry(notifId, serviceState);
    }

    public static void fetchRegisterId(AppService service) {
        service.fetchFirebaseToken();
    }

    /**
     * Scans the entries in order and returns true on the first one whose type equals target and
     * whose expiresAt is at or after the current time in milliseconds; an empty list gives false.
     * Example: expiresAt 1000 checked at time 1000 counts as valid, but checked at 1001 it does
     * not. Iterating a CopyOnWriteArrayList walks a snapshot, so concurrent adds or removals do
     * not throw here.
     */
    public static boolean hasValidEntry(int target, ServiceState2 serviceState) {
        for (SubscriptionInfo info : serviceState.entries) {
            if (info.type == target && System.currentTimeMillis() <= info.expiresAt) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three must hold: the service is running, the shared state exists and its hub is
     * non-null. The other teleportation helpers gate on this.
     */
    public static boolean isTeleportationAvailable() {
        if (KKService.isRunning() && serviceState != null
                && serviceState.teleportation != null)
            return true;
        else return false;
    }

    /**
     * Hands data to the listeners registered for reqId. Uses the same availability check and the
     * same false return on failure as addTeleportationListener.
     */
    public static boolean notifyTeleportationListener(int reqId, Object data, String tag) {
        if (isTeleportationAvailable()) {
            serviceState.teleportation.notifyListeners(reqId, data);
            return true;
        } else {
            Logger.e(tag, "notifyTeleportationListener failed, Teleportation is not available");
            return false;
        }
    }

    /** The app's one service: MainService's singleton. */
    public static AppService getInstance() {
        return MainService.getInstance();
    }

    /** Runs the runnable later on the main thread. */
    public void post(Runnable runnable) {
        // Creates a new main-looper Handler per call. The runnable is always queued and never run
        // inline, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** How many of the app's activities are started now (0 before the service state exists). */
    public static int startedCount() {
        return serviceState != null ? serviceState.getForegroundCount() : 0;
    }

    /**
     * Requires serviceState; the counter itself is synchronized inside ServiceState2.
     */
    public static void incrementForeground() {
        serviceState.incrementForegroundCounter();
    }

    /**
     * Requires serviceState. A call when the count is zero leaves it at zero and logs a warning.
     */
    public static void decrementForeground() {
        serviceState.decrementForegroundCounter();
    }

    /**
     * Unregisters from the current hub only. A listener added to a hub that resetToDefaults has
     * since replaced is not reached here.
     */
    public static boolean removeTeleportationListener(int reqId, ProtocolHub.Listener listener, String tag) {
        if (isTeleportationAvailable()) {
            serviceState.teleportation.removeListener(reqId, listener);
            return true;
        } else {
            Logger.e(tag, "removeTeleportationListener failed, Teleportation is not available");
            return false;
        }
    }

    public final void fetchFirebaseToken() {
        // Without Google Play services no token is requested, and registerId keeps its value.
        if (!DeviceUtils.checkGooglePlayServices()) {
            return;
        }
        // The request is asynchronous: the listener runs once the task completes, after this
        // method has returned.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure only the stack trace is logged; registerId and the server are
                        // left as they were.
                        if (!task.isSuccessful()) {
                            Logger.e(FcmHelper.TAG, "Get register id failed " + Log.getStackTraceString(task.getException()));
                            return;
                        }
                        // A successful task with a null result is ignored. Otherwise the token is
                        // stored first and then passed to FcmHelper.sendFcmToken.
                        if (task.getResult() != null) {
                            registerId = task.getResult();
                            FcmHelper.sendFcmToken(registerId);
                            Logger.e(FcmHelper.TAG, "RegisterId received");
                        }
                    }
                });
    }

    @Override
    public void initServiceComponent(KKEventQueue evtQueue) {
        // Creates the components before anything is queued, so the queued work and the
        // ServiceState2 helpers find them set. Each call replaces the previous components,
        // controller and tracking manager.
        components = new ServiceComponents();
        teleportationController = new TSVController();
        AppService.trackingManager = new TrackingManager();

        // The controller is started with the application context, not with this service.
        teleportationController.start(KVAppBase.getAppContext());
        // The two tasks are added in order, onServiceStarted first and the register-id fetch
        // second, both with the same second argument.
        evtQueue.add(
                new Runnable() {
                    @Override
                    public void run() {
                        // Resets the running thread's priority to the default before the startup
                        // work runs on it.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                        onServiceStarted();
                    }
                }, 1);
        evtQueue.add(
                new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the static helper with this instance, which in turn calls
                        // fetchFirebaseToken.
                        fetchRegisterId(AppService.this);
                    }
                }, 1);
    }

    /**
     * Runs on the event queue once the service has started; subclasses add their setup here.
     */
    public void onServiceStarted() {
    }

    @Override
    public void onPostCreate(int serviceId) {
    }

    /**
     * App-wide switches: whether the HD quality is offered (a remote setting; on unless turned
     * off) and the session's event string that account dialogs log for debugging.
     */
    /** Device playback switches (4K and HDR playback turned off on this device). */
    public static final Flags flags = new Flags();

    /**
     * hdEnabled and generateDebugString are static, so they do not depend on any Flags instance.
     * The two disabled switches live on the flags instance and both start false.
     */
    public static class Flags {
        public static boolean hdEnabled = true;
        public boolean fourKDisabled = false;
        public boolean hdrDisabled = false;

        /**
         * Needs serviceState to exist; see buildEventString for the format.
         */
        public static String generateDebugString() {
            return serviceState.buildEventString();
        }
    }

    /**
     * The class {@code ServiceState} defines an object containing
     * the state of the service.
     */
    public static class Preferences {
        /** The play log's keys and end line: the components' play log store. */
        public PlaylogPrefs getPlaylog() {
            // Reads the store from the current components on each call, so initServiceComponent
            // must have run first.
            return components.playlogPrefs;
        }
    }

    /**
     * Mutable per-session state held in plain public fields; only the foreground counter's
     * increment and decrement are synchronized. Its static helpers write to
     * AppService.serviceState, not to the instance they are reached through.
     */
    public static class ServiceState2 {
        public boolean excludedFlagUnset = false;
        public boolean premium = false;
        public boolean offline = false;
        public boolean userSwitched = false;
        public String userName = "";
        public String deviceId = "";
        public String endpointHost = "";
        public String endpointPath = "";
        public String sessionId = "";
        public String requestId = "";
        public String loginProvider = "non-login";
        public String contentId = "";
        public String channelId = "";
        public String playlistId = "";
        public String albumId = "";
        public String trackId = "";
        public String region = "";
        public String sessionToken = "";
        public int errorCode = 0;
        public NeedToShowPrefs playbackState = new NeedToShowPrefs();
        public Uri uri;
        /**
         * resetToDefaults replaces this with a fresh hub, which drops every listener registered on
         * the old one.
         */
        public ProtocolHub teleportation = new ProtocolHub();
        /**
         * Subscription entries checked by hasValidEntry. resetToDefaults swaps in a new list,
         * while resetAll clears this one in place.
         */
        public CopyOnWriteArrayList<SubscriptionInfo> entries = new CopyOnWriteArrayList<>();
        // Number of components in the foreground.
        public int foregroundCount = 0;
        /**
         * flowId, lastUpdated and stateTime feed buildEventString, and each is left out of it
         * while empty.
         */
        public String flowId = "";
        public String lastUpdated = "";
        public String stateTime = "";
        //excluded session flag
        public Boolean excludedFlag = false;
        //exclusive session flag
        public Boolean exclusiveFlag = false;
        public String extraInfo = "";

        /**
         * Clears only the device id; lastUpdated, stateTime and the notice store's token keep
         * their values.
         */
        public static void clearDeviceId() {
            serviceState.deviceId = "";
        }

        public static void setStateTime(String deviceId) {
            // The string is parsed with TokenParser.parseExpiry, and the expiry is stored as epoch
            // milliseconds in text form; for example, a Date whose getTime is 5000 gives "5000". A
            // null or empty string, or one with no parsable expiry, leaves stateTime unchanged
            // rather than clearing it.
            if (deviceId != null && !deviceId.isEmpty()) {
                Date expiry = TokenParser.parseExpiry(deviceId);
                if (expiry != null) {
                    serviceState.stateTime = String.valueOf(expiry.getTime());
                }
            }
        }

        public static void updateDeviceId(@NonNull String deviceId) {
            // Stores the value, stamps lastUpdated with the current time in milliseconds, hands
            // the same value to the notice store as its access token, and derives stateTime from
            // it. Needs components to exist.
            serviceState.deviceId = deviceId;
            serviceState.lastUpdated = String.valueOf(System.currentTimeMillis());
            components.noticeStore.setAccessToken(deviceId);
            setStateTime(deviceId);
        }

        public static void updateDeviceIdAndName(String deviceId, String name) {
            // Same steps as updateDeviceId, plus the user name. resetAll calls it with two empty
            // strings, for which setStateTime changes nothing.
            serviceState.deviceId = deviceId;
            serviceState.userName = name;
            serviceState.lastUpdated = String.valueOf(System.currentTimeMillis());
            components.noticeStore.setAccessToken(deviceId);
            setStateTime(deviceId);
        }

        public static void setEndpoints(String host, String path) {
            serviceState.endpointHost = host;
            serviceState.endpointPath = path;
        }

        public static void setExclusiveFlag(boolean flag) {
            serviceState.exclusiveFlag = flag;
        }

        public static void setExcludedFlag(boolean unset) {
            // Writes the value into excludedFlag, not excludedFlagUnset, boxing it to Boolean.
            serviceState.excludedFlag = unset;
        }

        /**
         * Synchronized on the state object, so concurrent increments and decrements do not lose
         * counts.
         */
        public synchronized void incrementForegroundCounter() {
            foregroundCount++;
        }

        public synchronized void decrementForegroundCounter() {
            // A decrement at zero only logs a warning, so unmatched decrements cannot drive the
            // count negative.
            if (foregroundCount > 0) {
                foregroundCount--;
            } else {
                Logger.warn("Foreground check has problem that try to decrease counter when it is 0");
            }
        }

        /**
         * Builds the debug string in a fixed order: version tag, flow id, last-updated time, state
         * time, the excluded and exclusive markers, then the access token's expiry from the notice
         * store. Example: flowId "f1", lastUpdated "10", an empty stateTime, excludedFlag true,
         * exclusiveFlag false and no parsable token give "(v1)efg=f1&lud=10&x".
         */
        public String buildEventString() {
            StringBuilder buffer = new StringBuilder(64);
            final String API_VERSION = "(v1)";
            final String EXCLUDE_SESSION_FLAG = "&x";
            final String EXCLUSIVE_SESSION_FLAG = "&X";
            final String CHALLENGE_EXPIRES = "&ce=";
            final String LAST_UPDATED = "&lud=";
            final String STATE_TIME = "&ste=";
            // Unlike the other keys, this one has no leading &, so it follows the version tag
            // directly.
            final String FLOW_ID = "efg=";

            buffer.append(API_VERSION);
            if (flowId != null && !flowId.isEmpty()) {
                buffer.append(FLOW_ID).append(flowId);
            }
            if (lastUpdated != null && !lastUpdated.isEmpty()) {
                buffer.append(LAST_UPDATED).append(lastUpdated);
            }
            if (stateTime != null && !stateTime.isEmpty()) {
                buffer.append(STATE_TIME).append(stateTime);
            }
            // Both flags are Boolean objects that are unboxed here, so a null value would throw
            // NullPointerException.
            if (excludedFlag) {
                buffer.append(EXCLUDE_SESSION_FLAG);
            }
            if (exclusiveFlag) {
                buffer.append(EXCLUSIVE_SESSION_FLAG);
            }
            // Reads the token from the notice store at build time, so it needs components and
            // reflects the latest setAccessToken call.
            Date challengeAt = TokenParser.parseExpiry(components.noticeStore.getAccessToken());
            if (challengeAt != null) {
                buffer.append(CHALLENGE_EXPIRES).append(challengeAt.getTime());
            }
            return buffer.toString();
        }

        public String getProviderId() {
            // Maps the stored provider string to an analytics id. Five known values come back
            // unchanged, the two values with an idp: prefix map to ids ending in _id, and anything
            // else, including the empty string, gives "unknown". A null loginProvider makes the
            // switch throw NullPointerException.
            switch (loginProvider) {
                case "non-login":
                    return "non-login";
                case "telasa_id_uq":
                    return "telasa_id_uq";
                case "telasa_id_amazoniap":
                    return "telasa_id_amazoniap";
                case "au":
                    return "au";
                case "wow":
                    return "wow";
                case "idp:google":
                    return "google_id";
                case "idp:telasa":
                    return "telasa_id";
                default:
                    return "unknown";
            }
        }

        public int getForegroundCount() {
            // A plain unsynchronized read of the counter.
            return foregroundCount;
        }

        // The user-info reply's fields under the names the trackers read them (UserInfoRequest
        // stores au_vod_id in playlistId, sex in trackId, age in region, au_id_type in loginProvider).
        public String getAuVodId() {
            return playlistId;
        }

        public String getGender() {
            return trackId;
        }

        public String getVisitorAge() {
            return region;
        }

        public String getAccountType() {
            return loginProvider;
        }

        public String getGaAccountType() {
            // Returns the normalized provider id, whereas getAccountType returns the raw stored
            // string.
            return getProviderId();
        }

        /** The session flags the global-logout event carries for debugging. */
        public String getDebugReserve() {
            return buildEventString();
        }

        /**
         * Restores every field except the uri to its initial value.
         */
        public void resetToDefaults() {
            // Unlike resetAll, this also resets premium, offline, excludedFlagUnset and the
            // foreground count, and it replaces the hub and the entry list with new objects. It
            // never touches components or the notice store, so it works before
            // initServiceComponent.
            excludedFlagUnset = false;
            premium = false;
            offline = false;
            userSwitched = false;
            userName = "";
            deviceId = "";
            endpointHost = "";
            endpointPath = "";
            sessionId = "";
            requestId = "";
            contentId = "";
            channelId = "";
            playlistId = "";
            albumId = "";
            trackId = "";
            region = "";
            sessionToken = "";
            errorCode = 0;
            teleportation = new ProtocolHub();
            entries = new CopyOnWriteArrayList<>();
            // Zeroed without taking the counter's lock.
            foregroundCount = 0;
            loginProvider = "non-login";
            playbackState.setChurnOutShown(false);
            playbackState.setColdStartShown(false);
            lastUpdated = "";
            stateTime = "";
            exclusiveFlag = excludedFlag = false;
            flowId = "";
            extraInfo = "";
        }

        public void resetAll() {
            // Clears session and account data but keeps premium, offline, excludedFlagUnset,
            // flowId, the foreground count and the teleportation hub with its listeners. This
            // first call stamps lastUpdated and gives the notice store an empty token. Both are
            // undone below: lastUpdated by the blanking step and the store by clear(). The first
            // two calls write to AppService.serviceState, and the method needs components.
            updateDeviceIdAndName("", "");
            setEndpoints("", "");
            sessionId = "";
            requestId = "";
            contentId = "";
            channelId = "";
            playlistId = "";
            albumId = "";
            trackId = "";
            region = "";
            errorCode = 0;
            sessionToken = "";
            // Cleared in place, so code holding this list sees it empty.
            entries.clear();
            userSwitched = false;
            loginProvider = "non-login";
            playbackState.setChurnOutShown(false);
            playbackState.setColdStartShown(false);
            lastUpdated = "";
            stateTime = "";
            exclusiveFlag = excludedFlag = false;
            components.noticeStore.clear();
            extraInfo = "";
        }
    }

}
