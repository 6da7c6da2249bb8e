package app.video.detail

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

/**
 * Both URLs are read from the same source object, so each factory's pair always belongs to one
 * item.
 */
data class VideoThumbnailData(
    val highQualityImageUrl: String,
    val normalQualityImageUrl: String
) {
    companion object Factory {
        fun fromSeries(series: Series): VideoThumbnailData {
            return VideoThumbnailData(
                highQualityImageUrl = series.p().c(),
                normalQualityImageUrl = series.p().e(),
            )
        }

        fun fromVideo(video: Video): VideoThumbnailData {
            // Same shape as fromSeries, but reads the fields from video.T.
            return VideoThumbnailData(
                highQualityImageUrl = video.T.c(),
                normalQualityImageUrl = video.T.e(),
            )
        }
    }
}
