/*
 * Posts the device id and playback token to the playback heartbeat endpoint and reduces the
 * outcome to an int status. parseData sets 0 when a response body is parsed. onFinished recomputes
 * the status from the response type and subtype through resolveStatus.
 */
package app.playback2;

import app.net.ApiUrls;
import app.util.DeviceUtils;

import org.json.JSONObject;

public class HeartbeatPlayback extends PlaybackRequest {
    /**
     * Starts at 1 until parseData or onFinished writes it.
     */
    public int status = 1;

    public HeartbeatPlayback(String deviceId, String playbackToken) {
        // In demo mode this replaces the URL that the implicit PlaybackRequest constructor built,
        // giving the demo host plus playback/heartbeat; getPath returns a constant, so calling it
        // here needs no field state.
        if (DeviceUtils.isDemo()) {
            setUrl(ApiUrls.getDemoUrl() + "playback/" + getPath());
        }
        addBodyParam("device_id", deviceId);
        addBodyParam("playback_token", playbackToken);
    }

    @Override
    public int parseData(JSONObject data) {
        status = 0;
        return 0;
    }

    @Override
    public String getPath() {
        return "heartbeat";
    }

    // 2 when the streaming device limit is reached, otherwise 1
    public final int resolveStatus(String type, String subtype) {
        switch (type) {

            case "AuthorizationError":
                switch (subtype) {
                    case "StreamingDeviceLimitReached":
                        return 2;
                    default:
                        return 1;
                }

            default:
                return 1;

        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onFinished() {
        status = resolveStatus(getType2(), getSubtype2());
    }
}
