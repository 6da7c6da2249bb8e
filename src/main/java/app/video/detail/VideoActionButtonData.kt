/*
 * Builds the flags and links for a detail screen's action buttons, either from a series with one
 * target video or from a single video. Both factories ask VideoAccessChecker and VideoDisplayUtils
 * for each flag and pass the caller's download status through unchanged. Neither sets
 * downloadProgress, so it stays at its default of -1.
 */
package app.video.detail

import app.analytics.VideoAccessChecker
import app.raltenia.playback.VideoDisplayUtils
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

data class VideoActionButtonData(
    val disablePreview: Boolean,
    val disableDownload: Boolean,
    val hasPreview: Boolean,
    val hasDownload: Boolean,
    val hasWatchLater: Boolean,
    val hasShare: Boolean,
    val hasOfficialSite: Boolean,
    val isWatchLater: Boolean,
    val shareUrl: String,
    val officialSiteUrl: String,
    val downloadStatus: DownloadStatus,
    val downloadProgress: Int = -1
) {
    companion object {
        /**
         * Share, official site and watch-later state come from the series, while preview,
         * watch-later visibility and the disable flags come from targetVideo; the download button
         * is always hidden here.
         */
        fun fromSeries(
            series: Series,
            targetVideo: Video,
            keyButton: KeyButton,
            initialDownloadStatus: DownloadStatus
        ): VideoActionButtonData {
            // Alias only; every status call below goes to the VideoAccessChecker object.
            val status = VideoAccessChecker
            // disableDownload needs both a non-downloadable video and isSupported(8); either alone
            // leaves download enabled.
            return VideoActionButtonData(
                disablePreview = VideoDisplayUtils.hasFourKEnabled(targetVideo),
                disableDownload = !targetVideo.status.downloadable && targetVideo.isSupported(8),
                hasPreview = status.isTrailerPlayable(targetVideo),
                hasDownload = false,
                hasWatchLater = status.shouldShowButton(targetVideo, keyButton),
                hasShare = status.hasShareUrl(series),
                hasOfficialSite = status.hasValidOfficialSite(series),
                isWatchLater = series.status.isSubscribed,
                shareUrl = series.shareUrl,
                officialSiteUrl = series.officialSite,
                downloadStatus = initialDownloadStatus
            )
        }

        /**
         * Unlike fromSeries, disablePreview is also true when the video has enabled HDR, and a null
         * officialSiteUrl is the episode link.
         */
        fun fromVideo(
            video: Video,
            keyButton: KeyButton,
            initialDownloadStatus: DownloadStatus
        ): VideoActionButtonData {
            // Here the download button shows whenever the video is playable, and watch-later state
            // reads the video's favorite flag rather than a series subscription.
            return VideoActionButtonData(
                disablePreview = VideoDisplayUtils.hasFourKEnabled(video) || VideoDisplayUtils.hasHdrEnabled(video),
                disableDownload = !video.status.downloadable && video.isSupported(8),
                hasPreview = VideoAccessChecker.isTrailerPlayable(video),
                hasDownload = VideoAccessChecker.isPlayable(video),
                hasWatchLater = VideoAccessChecker.shouldShowButton(video, keyButton),
                hasShare = VideoAccessChecker.hasShareUrl(video),
                hasOfficialSite = VideoAccessChecker.hasValidAsahiEpisodeUrl(video),
                isWatchLater = video.status.favorite,
                shareUrl = video.shareUrl,
                officialSiteUrl = video.asahiEpisodeUrl,
                downloadStatus = initialDownloadStatus
            )
        }
    }
}
