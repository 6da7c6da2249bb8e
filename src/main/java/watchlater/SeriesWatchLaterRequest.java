package watchlater;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Adds one series to the user's watch-later list (their favourites, users/me/favorites) with POST,
 * or removes it with DELETE.
 */
public class SeriesWatchLaterRequest extends AuthenticatedRequest {

    public SeriesWatchLaterRequest(int seriesId, boolean add) {
        super(ApiUrls.getVersionUrl("v3") + "users/me/favorites/series/" + seriesId);
        setMethod(add ? HttpMethod.POST : HttpMethod.DELETE);
    }
}
