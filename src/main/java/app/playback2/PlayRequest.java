/*
 * Base for play requests that send a video id to baseUrl plus playback/ plus getPath(), where the
 * base is passed in by the caller. parseData fills the token, expiry, plan and price ids, the
 * Android player type and the PlayReady and Widevine license URLs from the response. When the
 * request completes, notifyStatus turns the error subtype into errorType, tells the listener,
 * clears the stored session if no auth token is held, and then defers to the parent.
 */
package app.playback2;

import androidx.annotation.Nullable;

import app.api.request.AuthState;
import app.util.JsonUtils;

import session.UserSession;

import org.json.JSONObject;

public abstract class PlayRequest extends PlaybackRequest {

    /**
     * Milliseconds: expires_at is read in seconds and multiplied by 1000, so 1700 becomes 1700000;
     * it is 0 when the key is absent.
     */
    public long expiresAt;
    public String token;
    public int subscriptionPlanId;
    public int priceId;
    public int videoId;
    /**
     * 0 means no error has been mapped. mapErrorToStatus sets 1 (generic), 2, 3 or 6, and
     * DownloadPlayback presets 4 or 5.
     */
    public int errorType = 0;
    public String playerType;
    public Listener listener;
    public String playreadyLicenseUrl = "";
    public String widevineLicenseUrl = "";

    public final void parsePlaybackInfo(final JSONObject data) {
        final JSONObject playbackData = data.optJSONObject("playback");
        token = JsonUtils.getString(playbackData, "token");
        expiresAt = playbackData.optLong("expires_at") * 1000L;
        subscriptionPlanId = playbackData.optInt("subscription_plan_id");
        priceId = playbackData.optInt("price_id");
    }
    
    public final void parsePlayerInfo(final JSONObject data) {
        final JSONObject playerJSON = data.optJSONObject("player");
        // Both player and player.android are optional; if either is missing, playerType stays
        // null, hence the @Nullable getter.
        if (playerJSON != null) {
            JSONObject androidPlayer = playerJSON.optJSONObject("android");
            if (androidPlayer != null) {
                playerType = androidPlayer.optString("type");
            }
        }
    }

    public PlayRequest(String baseUrl, final int videoId) {
        // Must be assigned before addVideoId runs, because that hook and its overrides read
        // videoId.
        this.videoId = videoId;
        // Overwrites the URL that the PlaybackRequest constructor built from the static base, for
        // example caller base + playback/play.
        setUrl(baseUrl + "playback/" + getPath());

        addVideoId();
    }

    public void addVideoId() {
        addBodyParam("video_id", Integer.toString(videoId));
    }

    @Override
    public int parseData(final JSONObject data) {
        parsePlaybackInfo(data);
        parsePlayerInfo(data);
        JSONObject url = data.optJSONObject("license_url");
        playreadyLicenseUrl = JsonUtils.getString(url, "playready");
        widevineLicenseUrl = JsonUtils.getString(url, "widevine");
        return 0;
    }

    @Override
    public String getPath() {
        return "play";
    }

    public long getExpiresAt() {
        return expiresAt;
    }
    
    @Nullable
    public String getPlayerType() {
        return playerType;
    }

    public String getPlayreadyLicenseUrl() {
        return playreadyLicenseUrl;
    }

    public int getPriceId() {
        return priceId;
    }

    public int getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public String getToken() {
        return token;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getErrorType() {
        return errorType;
    }

    public void mapErrorToStatus() {
        switch (getSubtype2()) {
            case "VideoDownloadedToOtherDevice":
                errorType = 6;
                break;
            case "UnauthorizedToPlayVideo":
                errorType = 2;
                break;
            case "StreamingDeviceLimitReached":
                errorType = 3;
                break;
            default:
                // Unknown subtypes keep any code a subclass already set and fall back to the
                // generic 1 only when errorType is still 0.
                if (errorType == 0)
                    errorType = 1;
                break;
        }
    }

    public String getWidevineLicenseUrl() {
        return widevineLicenseUrl;
    }

    @Override
    public void notifyStatus(int status) {
        // errorType is settled before the listener is called, so onCompleted can read
        // getErrorType.
        mapErrorToStatus();
        if (listener != null) {
            listener.onCompleted();
        }
        // clear the stored session once no token is held
        if (AuthState.isTokenEmpty()) {
            UserSession.clearSession();
        }
        super.notifyStatus(status);
    }

    public interface Listener {
        void onCompleted();
    }
}
