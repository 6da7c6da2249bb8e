/*
 * Sends a Repro screen view for a video detail, named series detail or item detail by isSeries,
 * with the original video and series attached.
 */
package videodetail

import analytics.repro.ReproEventTracker
import app.video.detail.VideoDetailData
import screen.ScreenName

class VideoDetailTracker {

    fun trackVideoDetail(videoDetailData: VideoDetailData) {
        ReproEventTracker.trackScreenView(
            if (videoDetailData.isSeries) {
                ScreenName.SERIES_DETAIL
            } else {
                ScreenName.ITEM_DETAIL
            },
            videoDetailData.originalVideo,
            videoDetailData.series
        )
    }
}
