/*
 * Live-stream play request that overrides addVideoId, so the id is sent as live_streaming_id
 * instead of video_id.
 */
package app.playback2;

import api.request.BaseVideoRequest;

public class LiveStreamPlayback extends PlayRequest {

    public LiveStreamPlayback(int videoId) {
        super(BaseVideoRequest.urlResolver.getBaseUrl(), videoId);
    }

    @Override
    public void addVideoId() {
        addBodyParam("live_streaming_id", String.valueOf(videoId));
    }
}
