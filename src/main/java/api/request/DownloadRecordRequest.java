package api.request;

import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes the backend's download record of one video (users/me/videos/downloaded/&lt;id&gt;): sent
 * when a download is deleted, cancelled or re-started, and when stored records are cleared.
 */
public class DownloadRecordRequest extends AuthenticatedRequest {

    public DownloadRecordRequest(int videoId) {
        super(ApiUrls.getBaseUrl() + "users/me/videos/downloaded/" + videoId);
        setMethod(HttpMethod.DELETE);
    }
}
