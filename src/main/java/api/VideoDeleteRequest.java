package api;

import android.text.TextUtils;

import java.util.List;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes the given videos from the user's favourites in one request: DELETE users/me/favorites/videos with their ids; add=true puts them back (POST), as FavoritePersonRequest does for an artist.
 */
public class VideoDeleteRequest extends AuthenticatedRequest {

    public VideoDeleteRequest(List<Integer> videoIds, boolean add) {
        super(ApiUrls.getVersionUrl("v3") + "users/me/favorites/videos?ids=" + TextUtils.join(",", videoIds));
        setMethod(add ? HttpMethod.POST : HttpMethod.DELETE);
    }
}
