package api;

import android.text.TextUtils;

import java.util.List;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes the given videos from the user's play history (users/me/videos/played, the list HistoryRequest reads) in one request.
 */
public class VideoIdsDeleteRequest extends AuthenticatedRequest {

    public VideoIdsDeleteRequest(List<Integer> videoIds) {
        super(ApiUrls.getBaseUrl() + "users/me/videos/played?video_ids=" + TextUtils.join(",", videoIds));
        setMethod(HttpMethod.DELETE);
    }
}
