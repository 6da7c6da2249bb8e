package watchlater;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Adds one video to the user's watch-later list (their favourites, users/me/favorites) with POST,
 * or removes it with DELETE.
 */
public class VideoWatchLaterRequest extends AuthenticatedRequest {

    public VideoWatchLaterRequest(int videoId, boolean add) {
        super(ApiUrls.getVersionUrl("v3") + "users/me/favorites/videos/" + videoId);
        setMethod(add ? HttpMethod.POST : HttpMethod.DELETE);
    }
}
