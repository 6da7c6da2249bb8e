/*
 * Holds a high- and normal-quality image URL pair, built from either a Series or a Video through
 * that object's imageUrlHelper.
 */
package app.video.detail

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

data class VideoThumbnailData(
    val highQualityImageUrl: String,
    val normalQualityImageUrl: String
) {
    companion object Factory {
        /**
         * Named arguments keep the high and normal URLs from being swapped, since both parameters
         * are Strings.
         */
        fun fromSeries(series: Series): VideoThumbnailData {
            return VideoThumbnailData(
                highQualityImageUrl = series.imageUrlHelper.getHighQualityUrl(),
                normalQualityImageUrl = series.imageUrlHelper.getNormalQualityUrl(),
            )
        }

        /**
         * Builds a new instance on each call; nothing is cached.
         */
        fun fromVideo(video: Video): VideoThumbnailData {
            // Same shape as fromSeries, but reads the fields from the video's images.
            return VideoThumbnailData(
                highQualityImageUrl = video.imageUrlHelper.getHighQualityUrl(),
                normalQualityImageUrl = video.imageUrlHelper.getNormalQualityUrl(),
            )
        }
    }
}
