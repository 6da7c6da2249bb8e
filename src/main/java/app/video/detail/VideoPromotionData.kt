/*
 * Decides which of two promotions may be shown: a series promotion with a link and an image, or a
 * channel promotion from the video's promotionInfo. The series promotion needs a link that
 * DeviceUtils.isWebUrlValid2 accepts and a non-empty image URL. The channel promotion needs a
 * valid link and is hidden whenever the series promotion shows, so both flags are never true
 * together. fromSeries reads the series-level info, and fromVideo reads the video's own
 * seriesPromotion.
 */
package app.video.detail

import android.text.TextUtils
import app.util.DeviceUtils
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

data class VideoPromotionData(
    val isPromotionLinkVisible: Boolean,
    val promotionLink: String?,
    val promotionImageUrl: String?,
    val isChannelLinkVisible: Boolean,
    val channelPromotionLogo: String?,
    val channelPromotionText: String?,
    val channelPromotionLink: String?
) {

    companion object {
        fun fromSeries(series: Series, targetVideo: Video): VideoPromotionData {
            val seriesPromotionImageUrl = series.seriesPromotionInfo.imageHelper.getHighQualityUrl()
            val seriesPromotionVisible =
                DeviceUtils.isWebUrlValid2(series.seriesPromotionInfo.link) && !TextUtils.isEmpty(seriesPromotionImageUrl)
            val videoPromotionInfo = targetVideo.promotionInfo
            val channelPromotionVisible =
                DeviceUtils.isWebUrlValid2(videoPromotionInfo?.link) && !seriesPromotionVisible

            return VideoPromotionData(
                isPromotionLinkVisible = seriesPromotionVisible,
                promotionLink = series.seriesPromotionInfo.link,
                promotionImageUrl = series.seriesPromotionInfo.imageHelper.getHighQualityUrl(),
                isChannelLinkVisible = channelPromotionVisible,
                channelPromotionLogo = videoPromotionInfo?.imageUrl,
                channelPromotionText = videoPromotionInfo?.text,
                channelPromotionLink = videoPromotionInfo?.link
            )
        }

        fun fromVideo(video: Video): VideoPromotionData {
            // Checks the link first and looks up the 4xlarge image URL only when the link is
            // valid. Safe calls let a missing seriesPromotion or images pass through as null.
            val seriesPromotionVisible = if (DeviceUtils.isWebUrlValid2(video.seriesPromotion?.link)) {
                val seriesPromotionImageUrl =
                    video.seriesPromotion?.images?._4xlarge?.url
                TextUtils.isEmpty(seriesPromotionImageUrl).not()
            } else {
                false
            }
            val videoPromotionInfo = video.promotionInfo
            val channelPromotionVisible =
                DeviceUtils.isWebUrlValid2(videoPromotionInfo?.link) && !seriesPromotionVisible

            return VideoPromotionData(
                // Series promotion
                isPromotionLinkVisible = seriesPromotionVisible,
                promotionLink = video.seriesPromotion?.link,
                promotionImageUrl = video.seriesPromotion?.images?._4xlarge?.url,
                // Channel promotion
                isChannelLinkVisible = channelPromotionVisible,
                channelPromotionLogo = videoPromotionInfo?.imageUrl,
                channelPromotionText = videoPromotionInfo?.text,
                channelPromotionLink = videoPromotionInfo?.link
            )
        }
    }
}
