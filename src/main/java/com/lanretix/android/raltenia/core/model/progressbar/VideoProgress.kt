package com.lanretix.android.raltenia.core.model.progressbar

import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt

/**
 * How far one video has been watched: [seekFrom] of [duration], both in the same unit.
 */
data class VideoProgress(
    @SerializedName("video_id") val videoId: Int,
    @SerializedName("seek_from") val seekFrom: Double,
    @SerializedName("duration") val duration: Double
) {
    /** The watched part in whole percent, 0 to 100; 0 when the duration is not positive. */
    val progressPercent: Int
        get() {
            if (duration <= 0.0) return 0
            return (seekFrom * 100 / duration).roundToInt().coerceIn(0, 100)
        }
}
