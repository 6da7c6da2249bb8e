package api;

import android.text.TextUtils;

import java.util.List;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes the given series from the user's favourites in one request: DELETE users/me/favorites/series with their ids; add=true puts them back (POST), as FavoritePersonRequest does for an artist.
 */
public class SeriesDeleteRequest extends AuthenticatedRequest {

    public SeriesDeleteRequest(List<Integer> seriesIds, boolean add) {
        super(ApiUrls.getVersionUrl("v3") + "users/me/favorites/series?ids=" + TextUtils.join(",", seriesIds));
        setMethod(add ? HttpMethod.POST : HttpMethod.DELETE);
    }
}
