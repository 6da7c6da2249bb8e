package app.request;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Sends the backend the position (in seconds) a video was last watched at
 * (users/me/videos/played): used for downloaded videos played offline, once the network returns.
 */
public class WatchPositionRequest extends AuthenticatedRequest {

    public WatchPositionRequest(int videoId, long seekFromSeconds) {
        super(ApiUrls.getBaseUrl() + "users/me/videos/played");
        setMethod(HttpMethod.POST);
        addBodyParam("video_id", String.valueOf(videoId));
        addBodyParam("seek_from", String.valueOf(seekFromSeconds));
    }
}
