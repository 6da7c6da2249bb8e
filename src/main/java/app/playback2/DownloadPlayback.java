/*
 * Play request that puts an is_download flag ("1" or "0") in the body. It maps two download-limit
 * error subtypes to their own codes before the parent's error mapping runs.
 */
package app.playback2;

import api.request.BaseVideoRequest;

public class DownloadPlayback extends PlayRequest {

    public DownloadPlayback(final int videoId, final boolean isDownload) {
        super(BaseVideoRequest.urlResolver.getBaseUrl(), videoId);

        addBodyParam("is_download", toFlag(isDownload));
    }

    public final String toFlag(final boolean isDownload) {
        return isDownload ? "1" : "0";
    }

    @Override
    public void mapErrorToStatus() {
        switch (getSubtype2()) {

            case "DownloadedVideosLimitReached":
                errorType = 5;
                break;
            case "DownloadDeviceLimitReached":
                errorType = 4;
                break;

        }
        // For these two subtypes the parent switch falls to its default, which writes 1 only while
        // errorType is still 0, so 5 or 4 are kept.
        super.mapErrorToStatus();
    }
}
