/*
 * Copies a VideoProgress with both times scaled by 1000 and derives a whole-number percentage
 * watched.
 */
package app.video.detail

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress

data class NormalizeVideoProgress(
    val videoId: Int,
    val seekFrom: Long,
    val duration: Long
) {
    companion object Factory {
        fun fromVideoProgress(videoProgress: VideoProgress): NormalizeVideoProgress {
            return NormalizeVideoProgress(
                videoProgress.videoId,
                videoProgress.seekFrom.toLong() * 1000L,
                videoProgress.duration.toLong() * 1000L
            )
        }
    }

    val progressPercent: Int
        get() {
            // A zero duration yields 0 instead of dividing by zero; otherwise integer division
            // truncates, e.g. 45000*100/60000 = 75.
            return if (duration == 0L) {
                0
            } else {
                (seekFrom * 100 / duration).toInt()
            }
        }
}
