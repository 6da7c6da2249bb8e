/*
 * Drives two repeating requests on a Handler: a SystemStatusRequest every 20 minutes for the token
 * and a HeartbeatPlayback every 10 seconds for the key. scheduleRequests cancels everything, then
 * starts whichever cycles its flags allow, and each task reposts itself after firing its request.
 * The first status that either request reports cancels both cycles and both requests before
 * onTokenReady, onKeyReady or onFailure is called. Repeating therefore resumes only through
 * another scheduleRequests call.
 */
package app.playback;

import android.os.Handler;

import api.request.UrlResolver;
import app.net.BaseRequest;
import app.playback2.HeartbeatPlayback;
import app.playback2.SystemStatusRequest;

public class PlaybackTokenScheduler {

    public interface Callback {
        void onKeyReady();
        void onTokenReady();
        void onFailure();
    }

    public SystemStatusRequest tokenRequest;
    public HeartbeatPlayback keyRequest;

    public Callback callback;

    public UrlResolver playbackSource;

    public String tokenType;
    public String tokenValue;

    public Runnable keyRefreshTask = new Runnable() {
        @Override
        public void run() {
            startKeyRequest();
            // Removing first leaves at most one pending copy of the task, even if run is called
            // while one is already posted; 10000 ms is 10 seconds.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000L);
        }
    };

    public Runnable tokenRefreshTask = new Runnable() {
        @Override
        public void run() {
            startTokenRequest();
            handler.removeCallbacks(this);
            // 1200000 ms is 20 minutes.
            handler.postDelayed(this, 1200000L);
        }
    };

    public Handler handler;

    public PlaybackTokenScheduler(Callback callback, UrlResolver playbackSource,
                                  String tokenType, String tokenValue) {
        this.callback = callback;
        this.tokenType = tokenType;
        this.tokenValue = tokenValue;
        this.playbackSource = playbackSource;

        // The no-argument Handler binds to the constructing thread's Looper, so the scheduler must
        // be built on a thread that has one, and the tasks run on that thread.
        handler = new Handler();
    }

    public void cancelRequests() {
        handler.removeCallbacks(keyRefreshTask);
        handler.removeCallbacks(tokenRefreshTask);

        if (keyRequest != null) {
            keyRequest.cancel();
            keyRequest.setListener(null);
        }
        if (tokenRequest != null) {
            tokenRequest.cancel();
            tokenRequest.setListener(null);
        }
    }

    public final void startTokenRequest() {
        if (tokenRequest != null) {
            tokenRequest.cancel();
        }
        tokenRequest = new SystemStatusRequest(playbackSource);
        tokenRequest.setListener(new BaseRequest.Listener() {
            @Override
            public void onStatus(int status) {
                cancelRequests();
                // Status 2 leads to onTokenReady; any other value leads to onFailure.
                if (tokenRequest.getStatus() == 2) {
                    callback.onTokenReady();
                } else {
                    callback.onFailure();
                }
            }
        });
        tokenRequest.start();
    }

    public final void startKeyRequest() {
        if (keyRequest != null) {
            keyRequest.cancel();
        }
        keyRequest = new HeartbeatPlayback(tokenType, tokenValue);
        keyRequest.setListener(new BaseRequest.Listener() {
            @Override
            public void onStatus(int status) {
                cancelRequests();
                if (keyRequest.getStatus() == 2) {
                    callback.onKeyReady();
                } else {
                    callback.onFailure();
                }
            }
        });
        keyRequest.start();
    }

    public void scheduleRequests(boolean isPlayable, boolean isCdmAvailable) {
        cancelRequests();
        if (isPlayable) {
            // run is called directly, so the first request starts at once and the next is posted a
            // full interval later.
            tokenRefreshTask.run();
        }
        if (isCdmAvailable) {
            keyRefreshTask.run();
        }
    }
}
