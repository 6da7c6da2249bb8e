/*
 * Wraps a Cast context and its current session behind the CastControllerBase API, and forwards
 * session lifecycle and remote media events to listeners the app registers, after first doing its
 * own logging, analytics and playback tracking. The constructor installs the session listener
 * first. If a session already exists, the media callback goes straight onto that session's client;
 * otherwise it is registered once the cast state reaches CONNECTED. Starting and resuming sessions
 * replace the stored session, and started or resumed ones move the media callback onto it. Player
 * queries read through the stored session and fall back to the base defaults when the session or
 * its media is missing.
 */
package app.cooperation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import app.analytics.AnalyticsTracker;
import app.analytics.RatingStore;
import app.content.ui.CastChooserDialogFactory;
import app.presentation.HistoryRecorder;
import app.raltenia.playback.Logger;
import app.raltenia.playback.MenuItemHelper;
import screen.ScreenName;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Real controller returned by CastControllerFactory when a shared Cast context is available. Every
 * override reads through the single castSession field, so they all follow whichever session the
 * lifecycle callbacks stored last.
 */
public class CastController extends CastControllerBase {

    public static final String TAG = "b";

    /**
     * Fraction of the receiver's 0.0 to 1.0 volume range moved per hardware key press: 0.05 is 5
     * of 100 points, so 20 presses go from silent to full.
     */
    public final double VOLUME_STEP = 0.05;
    public CastContext castContext;
    public MediaRouter mediaRouter;
    /**
     * Starts as the session current at construction, which may be null, and is replaced on
     * starting, resuming and CONNECTED events; most getters guard against null by catching the
     * exception.
     */
    public CastSession castSession;
    /**
     * Kept so the single listener instance registered with the session manager stays referenced;
     * it is the only place session events enter this class.
     */
    public SessionManagerListener<CastSession> sessionListener;
    /**
     * The one callback that tracks player state and relays media events; the same instance is
     * unregistered and registered again whenever a session starts or resumes.
     */
    public RemoteMediaClient.Callback mediaClientCallback;

    /**
     * Forward targets for session events, called in the order added; ArrayList allows duplicates,
     * so a listener added twice is called twice, and removal drops only its first entry.
     */
    public ArrayList<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    /**
     * Forward targets for remote media events, called in insertion order after the internal
     * callback updates tracking.
     */
    public ArrayList<RemoteMediaClient.Callback> mediaCallbacks = new ArrayList<>();
    /**
     * Tracking is started on PLAYING and stopped on PAUSED, BUFFERING and session end, so it runs
     * only while the receiver reports playback.
     */
    public RatingStore playbackMonitor = new RatingStore();
    /**
     * Bound to the main looper in the constructor, so the volume sync task runs on the UI thread,
     * where the dialog's slider can be read.
     */
    public final Handler handler;
    // Pushes the volume set on the dialog's slider to the receiver when it differs noticeably.
    public final Runnable volumeSyncTask = new Runnable() {
        @Override
        public void run() {
            // Receiver volume as a whole percentage, truncated by the int cast: 0.339 becomes 33.
            int currentVolume = (int) (getCastSession(CastController.this).getVolume() * 100D);

            SeekBar seekBar = ControllerDialogFragment.volumeSliderRef.get();
            if (seekBar != null) {
                // Scales slider progress to a 0 to 100 scale whatever the slider's max is: with
                // max 20 and progress 7, ratio is 5 and localVolume 35.
                double max = (double) seekBar.getMax();
                double ratio = 100D / max;
                double localVolume = ratio * (double) seekBar.getProgress();
                try {
                    Logger.debug(TAG, "localVolume: " + localVolume + ", remoteVolume: " + currentVolume);
                    // Only a gap above two points is sent, so small rounding differences do not
                    // cause a request; in the example above, 35 against a receiver at 33 differs
                    // by exactly 2 and nothing is sent.
                    if (Math.abs(localVolume - currentVolume) > 2D) {
                        getCastSession(CastController.this).setVolume(localVolume / 100D);
                    }
                    // Recorded even when the gap was too small to send, so it reflects every
                    // slider release that reached this task.
                    AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "change_volume", String.valueOf(localVolume), null);
                } catch (IOException e) {
                    Logger.warn(getTag(), "Can't set volume: " + localVolume);
                }
            }
        }
    };
    /**
     * Debounces slider releases: each release cancels any pending sync and posts a new one a
     * second later, so a burst of releases within a second produces a single sync that uses the
     * final slider position.
     */
    public final InteractionListener timeoutListener = new InteractionListener() {
        @Override
        public void onInteraction() {
            getHandler(CastController.this).removeCallbacks(getVolumeSyncTask(CastController.this));
            getHandler(CastController.this).postDelayed(getVolumeSyncTask(CastController.this), 1000L);
        }
    };

    /**
     * Expects the context to come from CastContext.getSharedInstance; see CastControllerFactory,
     * which also catches any exception thrown here.
     */
    public CastController(CastContext castContext, Context context) {
        this.castContext = castContext;
        // Each handler below logs, does its own work first, then relays the same event and
        // arguments to every entry in sessionListeners.
        castContext.getSessionManager().addSessionManagerListener(sessionListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession castSession, int i) {
                Logger.debug(getTag(), "SM: onSessionEnded, castSession " + castSession + ", error " + i);

                // Ending a session stops playback tracking and records both a stop click and a
                // cast-off connect event; these are sent for every ended session, whatever the
                // error code.
                getPlaybackMonitor(CastController.this).stopTracking();
                AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "click_stop_chromecasting_button", null, null);
                AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "chromecast_connect", "castoff", null);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionEnded(castSession, i);
                }
            }

            @Override
            public void onSessionEnding(CastSession castSession) {
                Logger.debug(getTag(), "SM: onSessionEnding, castSession " + castSession);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionEnding(castSession);
                }
            }

            @Override
            public void onSessionResumeFailed(CastSession castSession, int i) {
                Logger.debug(getTag(), "SM: onSessionResumeFailed, castSession " + castSession + ", error " + i);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionResumeFailed(castSession, i);
                }

            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean b) {
                Logger.debug(getTag(), "SM: onSessionResumed, castSession " + castSession + ", wasSuspended " + b);
                // The session stored during onSessionResuming is the one the media callback moves
                // to here.
                refreshMediaCallback(CastController.this);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionResumed(castSession, b);
                }
            }

            @Override
            public void onSessionResuming(CastSession castSession, String s) {
                Logger.debug(getTag(), "SM: onSessionResuming, castSession " + castSession + ", sessionId " + s);
                // The session is stored before the resumed event arrives, so refreshMediaCallback
                // then has a non-null session whose client it can use.
                updateCastSession(CastController.this, castSession);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionResuming(castSession, s);
                }
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int i) {
                Logger.debug(getTag(), "SM: onSessionStartFailed, castSession " + castSession + ", error " + i);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionStartFailed(castSession, i);
                }
            }

            @Override
            public void onSessionStarted(CastSession castSession, String s) {
                Logger.debug(getTag(), "SM: onSessionStarted, castSession " + castSession + ", sessionId " + s);
                AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "chromecast_connect", "caston", null);
                // Moves the media callback onto the session stored by onSessionStarting, so status
                // events from the new receiver reach this controller.
                refreshMediaCallback(CastController.this);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionStarted(castSession, s);
                }
            }

            @Override
            public void onSessionStarting(CastSession castSession) {
                Logger.debug(getTag(), "SM: onSessionStarting, castSession " + castSession);
                // Stored at the starting stage so getters already target the new session while it
                // connects.
                updateCastSession(CastController.this, castSession);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionStarting(castSession);
                }
            }

            @Override
            public void onSessionSuspended(CastSession castSession, int i) {
                Logger.debug(getTag(), "SM: onSessionSuspended, castSession " + castSession + ", " + i);
                for (SessionManagerListener<CastSession> sessionListener : getSessionListeners(CastController.this)) {
                    sessionListener.onSessionSuspended(castSession, i);
                }
            }
        }, CastSession.class);

        // Obtained from the same context as the handler; returned as-is by getMediaRouter.
        mediaRouter = MediaRouter.getInstance(context);
        handler = new Handler(context.getMainLooper());
        // Null when no session is active yet; that case defers media callback registration to the
        // cast state listener below.
        castSession = castContext.getSessionManager().getCurrentCastSession();
        if (castSession == null) {
            Logger.error(TAG, "mCastSession == null in CastController");
            // The callback is built now but registered only after a CONNECTED state supplies a
            // session.
            mediaClientCallback = new RemoteMediaClient.Callback() {
                // Set by PLAYING and cleared by PAUSED and LOADING. A pause is reported to
                // analytics only when playback ran since the last load or pause, so a pause right
                // after loading is not counted.
                private boolean wasPlaying = false;

                @Override
                public void onMetadataUpdated() {
                    Logger.debug(TAG, "RC: onMetadataUpdated ");

                    // Relayed without extra handling; each callback runs in the order it was added
                    // to mediaCallbacks.
                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onMetadataUpdated();
                    }
                }

                @Override
                public void onQueueStatusUpdated() {
                    Logger.debug(TAG, "RC: onQueueStatusUpdated ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onQueueStatusUpdated();
                    }
                }

                @Override
                public void onPreloadStatusUpdated() {
                    Logger.debug(TAG, "RC: onPreloadStatusUpdated ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onPreloadStatusUpdated();
                    }
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                    Logger.debug(TAG, "RC: onSendingRemoteMediaRequest ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onSendingRemoteMediaRequest();
                    }
                }

                // Ad break updates are logged only and are not relayed to mediaCallbacks.
                @Override
                public void onAdBreakStatusUpdated() {
                    Logger.debug(TAG, "RC: onAdBreakStatusUpdated ");
                }

                // Player state is read through getPlayerState2, which uses the stored session, so
                // a missing session yields the base default and matches none of the cases.
                public void onStatusUpdated() {
                    Logger.debug(TAG, "RC: onStatusUpdated " + describePlayerState(CastController.this));

                    switch (getPlayerState2()) {

                        // IDLE leaves wasPlaying and tracking unchanged.
                        case MediaStatus.PLAYER_STATE_IDLE:
                            break;
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            wasPlaying = true;
                            getPlaybackMonitor(CastController.this).startTracking();
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            if (wasPlaying)
                                AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "click_pause_button", null, null);
                            wasPlaying = false;

                            getPlaybackMonitor(CastController.this).stopTracking();
                            break;
                        // Buffering stops tracking but keeps wasPlaying, so a pause that follows
                        // buffering is still reported as a pause click.
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            getPlaybackMonitor(CastController.this).stopTracking();
                            break;
                        case MediaStatus.PLAYER_STATE_LOADING:
                            wasPlaying = false;
                            break;
                    }

                    // Listeners are notified after tracking and analytics are updated, so they see
                    // the same player state that was just handled.
                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onStatusUpdated();
                    }

                }
            };
            // Runs on every cast state change until a CONNECTED state yields a non-null session.
            // At that point it stores the session, registers the media callback and removes
            // itself, so registration happens once; a CONNECTED state without a session leaves the
            // listener in place for the next change.
            castContext.addCastStateListener(new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    if (CastState.CONNECTED == state) {
                        setCastSession(CastController.this, castContextOf(CastController.this).getSessionManager().getCurrentCastSession());
                        if (getCastSession(CastController.this) == null)
                            Logger.error(getTag(), "mCastSession == null in CastController");
                        else {
                            getCastSession(CastController.this).getRemoteMediaClient().registerCallback(getMediaClientCallback(CastController.this));
                            castContextOf(CastController.this).removeCastStateListener(this);
                        }
                    }
                }
            });
        } else
            castSession.getRemoteMediaClient().registerCallback(mediaClientCallback = new RemoteMediaClient.Callback() {
                private boolean wasPlaying = false;

                @Override
                public void onMetadataUpdated() {
                    Logger.debug(TAG, "RC: onMetadataUpdated ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onMetadataUpdated();
                    }
                }

                @Override
                public void onQueueStatusUpdated() {
                    Logger.debug(TAG, "RC: onQueueStatusUpdated ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onQueueStatusUpdated();
                    }
                }

                @Override
                public void onPreloadStatusUpdated() {
                    Logger.debug(TAG, "RC: onPreloadStatusUpdated ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onPreloadStatusUpdated();
                    }
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                    Logger.debug(TAG, "RC: onSendingRemoteMediaRequest ");

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onSendingRemoteMediaRequest();
                    }
                }

                @Override
                public void onAdBreakStatusUpdated() {
                    Logger.debug(TAG, "RC: onAdBreakStatusUpdated ");
                }

                public void onStatusUpdated() {
                    Logger.debug(TAG, "RC: onStatusUpdated " + describePlayerState(CastController.this));

                    switch (getPlayerState2()) {

                        case MediaStatus.PLAYER_STATE_IDLE:
                            break;
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            wasPlaying = true;
                            getPlaybackMonitor(CastController.this).startTracking();
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            if (wasPlaying)
                                AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "click_pause_button", null, null);
                            wasPlaying = false;

                            getPlaybackMonitor(CastController.this).stopTracking();
                            break;
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            getPlaybackMonitor(CastController.this).stopTracking();
                            break;
                        case MediaStatus.PLAYER_STATE_LOADING:
                            wasPlaying = false;
                            break;
                    }

                    for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                        callback.onStatusUpdated();
                    }

                }
            });
    }

    /**
     * Static accessors give the anonymous listeners and the dialog task access to this
     * controller's state through CastController.this.
     */
    public static CastContext castContextOf(CastController controller) {
        return controller.castContext;
    }

    public static CastSession getCastSession(CastController controller) {
        return controller.castSession;
    }

    public static Handler getHandler(CastController controller) {
        return controller.handler;
    }

    public static RemoteMediaClient.Callback getMediaClientCallback(CastController controller) {
        return controller.mediaClientCallback;
    }

    public static RatingStore getPlaybackMonitor(CastController controller) {
        return controller.playbackMonitor;
    }

    public static ArrayList<SessionManagerListener<CastSession>> getSessionListeners(CastController controller) {
        return controller.sessionListeners;
    }

    public static Runnable getVolumeSyncTask(CastController controller) {
        return controller.volumeSyncTask;
    }

    public static void setCastSession(CastController controller, CastSession castSession) {
        controller.castSession = castSession;
    }

    public static String describePlayerState(CastController controller) {
        return controller.getPlayerStateName();
    }

    public static void refreshMediaCallback(CastController controller) {
        controller.reregisterMediaCallback();
    }

    public static void updateCastSession(CastController controller, CastSession castSession) {
        controller.replaceCastSession(castSession);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Saves watch progress only for regular content: trailers and live streams are skipped. A
     * missing video_id flag reads as 0, and when no custom data is available, the call on the null
     * object throws and the failure is only logged.
     */
    @Override
    public void updateHistory() {
        try {
            JSONObject customModel = this.getMediaCustomData();
            boolean isTrailer = customModel.optBoolean("is_trailer");
            boolean isLive = customModel.optBoolean("is_live");
            if (!isTrailer && !isLive) {

                int videoID = customModel.optInt("video_id");
                // Reads 0 while the player is idle; see getPlaybackPosition.
                long position = getPlaybackPosition();

                HistoryRecorder.record(videoID, position);
            }
        } catch (Exception e) {
            Logger.error(TAG,"Update History failed");
        }
    }

    /**
     * Adds a signed step to the receiver volume and clamps it to 0.0 to 1.0: 0.97 plus 0.05 gives
     * 1.02, which is set as 1.0. Needs a non-null session and passes setVolume's IOException to
     * the caller.
     */
    public final void adjustVolume(double amount) throws IOException {

        double currentVolume = castSession.getVolume();
        currentVolume += amount;
        if (currentVolume > 1.0D) {
            currentVolume = 1.0D;
        } else if (currentVolume < 0.0D) {
            currentVolume = 0.0D;
        }

        castSession.setVolume(currentVolume);
    }

    /**
     * Human-readable player state for logs. States without a case, such as LOADING, keep the
     * UNKNOWN default; BUFFERING is the last case, so it needs no break.
     */
    public final String getPlayerStateName() {
        String stateName = "MediaStatus.PLAYER_STATE_UNKNOWN";
        switch (getPlayerState2()) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                stateName = "MediaStatus.PLAYER_STATE_IDLE";
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                stateName = "MediaStatus.PLAYER_STATE_PLAYING";
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                stateName = "MediaStatus.PLAYER_STATE_PAUSED";
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                stateName = "MediaStatus.PLAYER_STATE_BUFFERING";
        }
        return stateName;
    }

    /**
     * Removes the callback's earlier registration on the current client before adding it again;
     * called on session start and resume with a session already stored.
     */
    public final void reregisterMediaCallback() {
        Logger.debug(TAG, "onApplicationConnected");
        castSession.getRemoteMediaClient().unregisterCallback(mediaClientCallback);
        castSession.getRemoteMediaClient().registerCallback(mediaClientCallback);
    }

    /**
     * Installs the custom controller dialog, whose slider releases feed timeoutListener and so the
     * delayed volume sync; does nothing when the route item has no action provider.
     */
    public final void attachDialogFactory(Menu menu) {
        final MediaRouteActionProvider actionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(CastControllerBase.getMediaRouteMenuItemId()));
        if (actionProvider != null)
            actionProvider.setDialogFactory(new ControllerDialogFactory(timeoutListener));
    }

    public final void replaceCastSession(CastSession castSession) {
        this.castSession = castSession;
    }

    @Override
    public void addSessionListener(SessionManagerListener<CastSession> listener) {
        sessionListeners.add(listener);
    }

    @Override
    public void endSession() {
        // Passing true asks the framework to stop casting on the receiver as well as end the local
        // session.
        castContext.getSessionManager().endCurrentSession(true);
    }

    @Override
    public CastContext getCastContext() {
        return castContext;
    }

    /**
     * Returns 0 while idle, and also when anything in the lookup throws, for example when there is
     * no session.
     */
    @Override
    public long getPlaybackPosition() {
        long position = 0;
        try {
            if (getPlayerState2() == MediaStatus.PLAYER_STATE_IDLE)
                return 0;

            position = getCurrentSession().getRemoteMediaClient().getApproximateStreamPosition();
        } catch (Exception ignore) {
        }

        return position;
    }

    @Override
    public JSONObject getMediaCustomData() {
        try {
            return castSession.getRemoteMediaClient().getMediaInfo().getCustomData();
        } catch (Exception e) {
            return super.getMediaCustomData();
        }
    }

    @Override
    public int getIdleReason2() {
        try {
            // Falls back to the base value 0 when there is no session or client.
            return castSession.getRemoteMediaClient().getIdleReason();
        } catch (Exception e) {
            return super.getIdleReason2();
        }
    }

    /**
     * Only the session is null-checked; a missing media info or image list gives an empty string
     * through getImageUrl, using the first image (index 0).
     */
    @Override
    public String getCurrentImageUrl() {
        return castSession != null
                ? CastControllerBase.getImageUrl(castSession.getRemoteMediaClient().getMediaInfo(), 0)
                : super.getCurrentImageUrl();

    }

    @Override
    public MediaInfo getMediaInfo2() {
        try {
            return castSession.getRemoteMediaClient().getMediaInfo();
        } catch (Exception e) {
            return super.getMediaInfo2();
        }
    }

    @Override
    public MediaRouter getMediaRouter() {
        return mediaRouter;
    }

    @Override
    public int getPlayerState2() {
        // With no session, the base default 0 is returned, which equals
        // MediaStatus.PLAYER_STATE_UNKNOWN, so state switches treat it as unknown.
        try {
            return castSession.getRemoteMediaClient().getPlayerState();
        } catch (Exception e) {
            return super.getPlayerState2();
        }
    }

    @Override
    public CastSession getCurrentSession() {
        return castSession;
    }

    @Override
    public String getCastingLabel() {
        try {
            // Fills the casting label string with the receiver's friendly name; without a session
            // or device, the base empty string is used.
            return KVAppBase.getAppContext().getResources().getString(
                    R.string.ccl_casting_to_device, castSession.getCastDevice().getFriendlyName());
        } catch (Exception e) {
            return super.getCastingLabel();
        }
    }

    @Override
    public String getTitle() {
        try {
            // Title from the standard metadata title key; an empty string comes back when session,
            // media info or metadata is absent.
            return castSession.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);
        } catch (Exception e) {
            return super.getTitle();
        }
    }

    @Override
    public boolean hasMetadata() {
        try {
            return castSession.getRemoteMediaClient().getMediaInfo().getMetadata() != null;
        } catch (Exception e) {
            return super.hasMetadata();
        }
    }

    @Override
    public boolean isInitialized() {
        // True whenever the factory could build this class, since the constructor would already
        // have failed on a null context.
        return castContext != null;
    }

    @Override
    public boolean isSessionConnected() {
        // Requires both a stored session and an active connection; only then does handleVolumeKey
        // take over the volume keys.
        return castSession != null && castSession.isConnected();
    }

    @Override
    public boolean isConnecting() {
        try {
            // A null session throws here and the result is false.
            return castSession.isConnecting();
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Load failures, including a null session, are logged with the stack trace and not rethrown,
     * so callers get no failure signal.
     */
    @Override
    public void load2(MediaInfo mediaInfo, boolean autoplay, long pos) {
        try {
            Logger.debug(TAG, "load: mediaInfo " + mediaInfo + ", autoPlay: " + autoplay + ", position " + pos);
            castSession.getRemoteMediaClient().load(mediaInfo, autoplay, pos);
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Consumes only key-down events for volume up and volume down while a session is connected, so
     * the receiver's volume changes instead of the device's. Key-up events, other keys and any
     * exception from adjustVolume all return false and leave the event unhandled.
     */
    @Override
    public boolean handleVolumeKey(KeyEvent event) {
        try {
            if (isSessionConnected()) {
                boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                if (isDown) {
                    int keyCode = event.getKeyCode();

                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        adjustVolume(VOLUME_STEP);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        adjustVolume(-VOLUME_STEP);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Idle restarts the current media from position 0 with autoplay; paused resumes; playing or
     * buffering pauses; unknown and other states do nothing. Any failure is logged.
     */
    @Override
    public void togglePlayPause() {
        try {
            int playerState = getPlayerState2();
            Logger.debug(TAG, "onPlayPauseClicked: playerState " + playerState);
            switch (playerState) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    // In the idle case, the media info is re-read from the stored session and
                    // passed to load2, which logs any failure.
                    load2(getMediaInfo2(), true, 0L);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    castSession.getRemoteMediaClient().play();
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    castSession.getRemoteMediaClient().pause();
                    break;
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onPlayPauseClicked: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void addMediaCallback(RemoteMediaClient.Callback callback) {
        mediaCallbacks.add(callback);

    }

    @Override
    public void removeSessionListener(SessionManagerListener<CastSession> listener) {
        // Only the first matching entry is removed when the listener was added more than once.
        sessionListeners.remove(listener);
    }

    @Override
    public void removeMediaCallback(RemoteMediaClient.Callback callback) {
        mediaCallbacks.remove(callback);
    }

    /**
     * Installs the controller dialog factory before the Cast button is set up, and sets up the
     * button only when the menu actually contains the route item.
     */
    @Override
    public void attachMenu(Context context, Menu menu) {

        this.attachDialogFactory(menu);

        if (MenuItemHelper.canFindMenuItem(menu, CastControllerBase.getMediaRouteMenuItemId())) {
            CastButtonFactory.setUpMediaRouteButton(context, menu, CastControllerBase.getMediaRouteMenuItemId());
        }
    }

    /**
     * Uses the chooser dialog factory, so dialogs created through it do not feed slider releases
     * into the volume sync.
     */
    @Override
    public void attachDefaultDialogFactory(Menu menu) {
        final MediaRouteActionProvider actionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(CastControllerBase.getMediaRouteMenuItemId()));
        if (actionProvider != null)
            actionProvider.setDialogFactory(new CastChooserDialogFactory());
    }

    /**
     * Called when the user lifts a finger off the controller dialog's volume slider.
     */
    public interface InteractionListener {
        void onInteraction();
    }

    /**
     * Non-static, so each factory belongs to a controller; it hands every fragment it creates only
     * a weak reference to the listener, so the fragment does not keep the listener reachable.
     */
    public class ControllerDialogFactory extends MediaRouteDialogFactory {
        public InteractionListener listener;

        public ControllerDialogFactory(InteractionListener interactionListener) {
            listener = interactionListener;
        }

        @NonNull
        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new ControllerDialogFragment(new WeakReference<>(listener));
        }
    }

    /**
     * Static so the framework can rebuild it through the no-argument constructor. A rebuilt
     * fragment has an empty listener reference, so its slider releases trigger no sync.
     */
    public static class ControllerDialogFragment extends MediaRouteControllerDialogFragment {

        public final WeakReference<InteractionListener> listenerRef;
        /**
         * Shared by all instances and replaced on each onStart, so volumeSyncTask reads the slider
         * of the most recently started dialog.
         */
        public static WeakReference<SeekBar> volumeSliderRef;

        public ControllerDialogFragment() {
            this(new WeakReference<InteractionListener>(null));
        }

        public ControllerDialogFragment(WeakReference<InteractionListener> interactionListenerRef) {
            listenerRef = interactionListenerRef;
        }

        @Override
        public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            MediaRouteControllerDialog dialog =  super.onCreateControllerDialog(context, savedInstanceState);

            // Dialog is shown without a title and cannot be dismissed by the back key or by a
            // touch outside it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // Recorded on every dismissal, however it was triggered.
            AnalyticsTracker.trackScreenAction(ScreenName.CHROMECAST, "click_close_button", null, null);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog can be absent, for example when the fragment shows none; then no slider
            // is captured.
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            // Finds the route library's volume slider in the dialog and stores it for the volume
            // sync task.
            volumeSliderRef = new WeakReference<>((SeekBar) dialog.findViewById(R.id.mr_volume_slider));
            volumeSliderRef.get().setOnTouchListener((view, event) -> onSliderTouch(view, event));
        }

        /**
         * Notifies only on ACTION_UP while the listener is still reachable, and returns false so
         * the SeekBar still handles the touch and moves normally.
         */
        private boolean onSliderTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && listenerRef.get() != null) {
                listenerRef.get().onInteraction();
            }
            return false;
        }
    }
}
