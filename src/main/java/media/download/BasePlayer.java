/*
 * Shared base for video players: subclasses supply position, size, bitrate and state, while this
 * class handles listeners, keep-screen-on and screen-mirroring checks. The constructor marks an
 * Activity window secure, registers a MediaRouter callback for live video routes and reports the
 * current display count to KKDRM; release must run later to unregister that callback. Lifecycle
 * hooks pair up: onResume and onPlaybackStarted keep the screen on, while onPause, onPlaybackEnded
 * and release let it turn off. Events reach listeners through notifyListeners, keyed by an integer
 * id.
 */
package media.download;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import app.stream.DebugLog;

import com.brivalor.video.player.drm.KKDRM;
import com.brivalor.video.player.utils.HDMIListener;

import java.util.ArrayList;

public abstract class BasePlayer {
    public PlaybackSnapshot snapshot;

    /**
     * Names for player state codes 0 to 8, other codes read UNKNOWN; isPlaying uses the same 4 for
     * playing.
     */
    public static class PlayerStateNames {
        public static String stateName(int state) {
            switch (state) {
                case 0: return "UNINITIALIZED";
                case 1: return "INITIALIZED";
                case 2: return "OPENING";
                case 3: return "OPENED";
                case 4: return "PLAYING";
                case 5: return "PAUSED";
                case 6: return "STOPPED";
                case 7: return "SUSPENDED";
                case 8: return "DESTROYED";
                default: return "UNKNOWN";
            }
        }
    }

    /**
     * Names for buffer state codes 0 to 3, anything else UNKNOWN.
     */
    public static class BufferStateNames {
        public static String bufferStateName(int state) {
            switch (state) {
                case 0: return "IDLE";
                case 1: return "LOADING";
                case 2: return "BUFFERING";
                case 3: return "PLAYING";
                default: return "UNKNOWN";
            }
        }
    }

    public Context context;
    public final ArrayList<PlayerListener> listeners;
    public SurfaceView surfaceView;
    /**
     * Stays -1 until setVideoSize is called.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;
    public HDMIListener hdmiListener = new HDMIListener();

    public boolean mirrorSecured = false;
    public MediaRouter mediaRouter;
    public MediaRouter.SimpleCallback routeCallback;

    public abstract void seekTo2(long p);

    public abstract boolean isPlayable();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract long getBufferedPosition();

    public abstract long getBufferedDuration();

    public abstract int getBitrate();

    public abstract int getFrameRate();

    public abstract int getVolume();

    public abstract int getState();

    public BasePlayer(final Context context) {
        listeners = new ArrayList<>();
        this.context = context;

        // Only an Activity has a window to mark secure; other contexts just log an error.
        if (context instanceof Activity) {
            applySecureFlag((Activity) context);
        } else {
            DebugLog.logError("The secure flag not set, user allow for screen shot");
        }

        routeCallback = new MediaRouter.SimpleCallback() {
            @Override
            public void onRouteRemoved(MediaRouter mediaRouter1, MediaRouter.RouteInfo routeInfo) {
                // Removing a route reports no mirroring, whatever the display count.
                KKDRM.setMirrorScreenStatus(0);
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {

                refreshMirrorStatus();
            }
        };


        // The callback stays registered until release removes it.
        mediaRouter = (MediaRouter) this.context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routeCallback);

        // Reports the mirror state at construction: 1 when several displays exist, else 0.
        if (this.getMirrorStatus() != 0) {
            KKDRM.setMirrorScreenStatus(1);
        } else {
            KKDRM.setMirrorScreenStatus(0);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
        enableScreenOn();
    }

    public void onPause() {
        disableScreenOn();
    }

    public void release() {
        disableScreenOn();
        // The router is fetched again rather than read from the field; both references are cleared
        // afterwards, so route events stop reaching this player.
        mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mediaRouter.removeCallback(routeCallback);
        mediaRouter = null;
        routeCallback = null;
    }

    public void onSurfaceChanged(SurfaceView surfaceView) {
    }

    public void onPlaybackStarted() {
        enableScreenOn();
    }

    public void onInitialize() {
    }

    public void onPlaybackEnded() {
        disableScreenOn();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Event ids: 0 state change, 1 prepared, 2 completion, 3 buffering, 4 error, 5 seek complete;
     * other ids are ignored. For ids 0, 3 and 4, data must be a non-null Integer, or the cast or
     * unboxing throws. Callbacks must not add or remove listeners, since the list is iterated
     * directly and would throw ConcurrentModificationException.
     */
    public void notifyListeners(int eventId, Object data) {
        for (PlayerListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            switch (eventId) {
                case 0:
                    listener.onStateChanged((Integer) data);
                    break;
                case 1:
                    listener.onPrepared();
                    break;
                case 2:
                    listener.onCompletion();
                    break;
                case 3:
                    listener.onBufferingUpdate((Integer) data);
                    break;
                case 4:
                    listener.onError((Integer) data);
                    break;
                case 5:
                    listener.onSeekComplete();
                    break;
            }
        }
    }

    public void addListener(PlayerListener listener) {
        // A listener added twice is kept once, so a single remove detaches it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public interface PlayerListener {
        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int buffer);

        void onError(int what);

        void onSeekComplete();

        void onStateChanged(int state);
    }

    public void handlePlaybackError(int what) {
        // Playback is ended first, releasing keep-screen-on, before listeners get event 4 with the
        // error code.
        onPlaybackEnded();

        DebugLog.logInfo("playback error: " + what);
        notifyListeners(4, what);
    }

    public void applySecureFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public final void refreshMirrorStatus() {
        int hdmi_mirror;
        // Only ever sets 1; going back to 0 happens in onRouteRemoved.
        if (this.getMirrorStatus() != 0) {
            hdmi_mirror = 1;
            KKDRM.setMirrorScreenStatus(hdmi_mirror);
        }
    }

    // 1 when more than one display is attached
    public final int getMirrorStatus() {
        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = mDisplayManager.getDisplays();
        return displays.length <= 1 ? 0 : 1;
    }

    public boolean isPlaying() {
        return getState() == 4;
    }

    public final void disableScreenOn() {
        // Skipped while the holder is still creating its surface; setupSurfaceKeepScreenOn covers
        // that case by waiting for surfaceCreated.
        if (surfaceView != null && !this.surfaceView.getHolder().isCreating()) {
            this.surfaceView.getHolder().setKeepScreenOn(false);
        }
    }

    public final void enableScreenOn() {
        if (surfaceView != null && !this.surfaceView.getHolder().isCreating()) {
            this.surfaceView.getHolder().setKeepScreenOn(true);
        }
    }

    /**
     * Acts only on the given view, not on the surfaceView field that enableScreenOn and
     * disableScreenOn use; null does nothing.
     */
    public void setupSurfaceKeepScreenOn(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        if (surfaceView.getHolder().isCreating()) {
            // The surface is not ready yet, so keep-screen-on is set once surfaceCreated fires.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceView.getHolder().setKeepScreenOn(true);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });

        } else {
            surfaceView.getHolder().setKeepScreenOn(true);
        }
    }

    /**
     * Not assigned in this class; returns whatever a subclass stored, or null.
     */
    public PlaybackSnapshot getSnapshot() {
        return snapshot;
    }
}
