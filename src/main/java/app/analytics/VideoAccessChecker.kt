package app.analytics

import app.api.request.TokenRequest
import app.cooperation.DownloadManager
import app.util.DeviceUtils
import app.video.detail.KeyButton
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.VideoDisplayUtils

object VideoAccessChecker {
    @JvmField
    val downloadManager: DownloadManager = DownloadService.downloadManager

    /**
     * Returns the playback deadline (epoch millis): the rental expiry for pay-per-view,
     * otherwise the expiry of the plan.
     */
    fun getPlayableUntil(video: Video): Long =
        if (video.status.buttonLicense.type == "ppv") video.status.buttonLicense.expiresAt
        else video.status.buttonLicense.payment.publicEndAt

    /**
     * Checks if the video is already downloaded or has download state.
     */
    fun hasDownloadState(video: Video): Boolean =
        downloadManager.isDownloaded(video.videoId) ||
        downloadManager.containsDownload(video.videoId) ||
        video.status.downloadable

    /**
     * Determines whether the playback deadline is at most two hours away.
     */
    fun isExpiringSoon(video: Video): Boolean {
        val playbackDeadline = getPlayableUntil(video)
        val currentTime = System.currentTimeMillis()
        // 7_200_000 ms is two hours. A deadline already past gives a negative difference, so it
        // also counts as expiring soon. For example, a deadline 3 h away gives 10_800_000, which
        // returns false.
        return (playbackDeadline - currentTime) <= 7_200_000L
    }

    /**
     * Determines whether this video is playable in the user's list.
     */
    fun isPlayable(video: Video): Boolean {
        val requiresLogin = TokenRequest.isTokenMissing()
        // A missing token or isEnabled() returning true rejects the video before any download,
        // stream or license check.
        if (requiresLogin || video.isEnabled()) return false
        if (VideoDisplayUtils.hasFourKEnabled(video) || VideoDisplayUtils.hasHdrEnabled(video))
            return false

        // A video with an expiry needs more than two hours left and some download state. A video
        // without one falls back to attribute bit 8.
        if (video.status.hasExpiry()) {
            return !isExpiringSoon(video) && hasDownloadState(video)
        }
        return video.isSupported(8)
    }


    fun hasValidOfficialSite(series: Series): Boolean {
        return DeviceUtils.isWebUrlValid2(series.officialSite)
    }

    fun hasValidAsahiEpisodeUrl(video: Video): Boolean {
        return DeviceUtils.isWebUrlValid2(video.asahiEpisodeUrl)
    }

    fun isTrailerPlayable(video: Video): Boolean {
        return video.isTrailerPlayable()
    }

    fun hasShareUrl(series: Series): Boolean {
        return series.shareUrl.isNotEmpty()
    }

    fun hasShareUrl(video: Video): Boolean {
        return !video.shareUrl.isNullOrEmpty()
    }

    fun shouldShowButton(video: Video, keyButton: KeyButton): Boolean =
        keyButton !is KeyButton.UnavailableKeyButton && !TokenRequest.isTokenMissing() && !video.isEnabled()
}
