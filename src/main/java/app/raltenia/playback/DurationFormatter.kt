/*
 * Turns a millisecond duration into the minutes text of a string resource; every format overload
 * delegates to getDurationText.
 */
package app.raltenia.playback

import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Video
import com.lanretix.android.raltenia.R

/**
 * Play-time text of a video: whole minutes, rounded up ("24 min"); empty for no duration.
 */
object DurationFormatter {

    @JvmStatic
    fun getDurationText(durationMs: Long): String {
        if (durationMs <= 0) return ""
        // Adding 59,999 rounds up: 60,000 ms gives 1 and 60,001 ms gives 2.
        val minutes = (durationMs + 59_999) / 60_000
        return KVAppBase.appContext.getString(R.string.duration_minutes, minutes)
    }

    @JvmStatic
    fun format(durationMs: Long): String = getDurationText(durationMs)

    @JvmStatic
    fun format(video: Video): String = getDurationText(video.durationMs)

    @JvmStatic
    fun getTimeTextOnlyDuration(video: Video): String = getDurationText(video.durationMs)
}
