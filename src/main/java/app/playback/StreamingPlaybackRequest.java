/*
 * Fetches a video's series as VideoFetcher does, but only while a token is present. Without one,
 * it resolves the current video and calls onNoVideo instead of fetching.
 */
package app.playback;

import api.request.BaseVideoRequest;
import app.api.request.TokenRequest;
import tab.TabConfig;
import video.request.SeriesRequest;

public abstract class StreamingPlaybackRequest extends VideoFetcher {

    public StreamingPlaybackRequest(int videoId, int seriesId, int tabType) {
        this(videoId, seriesId, tabType, false);
    }

    public StreamingPlaybackRequest(int videoId, int seriesId, int tabType, boolean isLive) {
        super(videoId, seriesId, tabType);
        this.isLive = isLive;
    }

    @Override
    public void fetchSeries() {
        if (isStreamingAllowed()) {
            super.fetchSeries();
        } else {
            resolveCurrentVideo();
            onNoVideo();
        }
    }

    public boolean isStreamingAllowed() {
        return !TokenRequest.isTokenMissing();
    }

    @Override
    public SeriesRequest createFetch(int seriesId) {
        // Builds the series request through the shared urlResolver, passing true and the name of
        // tabType.
        return BaseVideoRequest.urlResolver.createFilteredRequest(seriesId, true, TabConfig.TabTypes.typeName(tabType));
    }
}
