/*
 * Items request whose URL is the demo host from ApiUrls.getDemoUrl() followed by
 * videos/demonstration.
 */
package app.playback2;

import api.request.ItemsRequest;
import app.net.ApiUrls;

public class DemonstrationVideoPlayback extends ItemsRequest {
    public DemonstrationVideoPlayback() {
        super(ApiUrls.getDemoUrl() + "videos/demonstration");
    }
}
