/*
 * Immutable snapshot of playback, download and notification settings; quality and speed are plain
 * strings.
 */
package app.video.detail

data class CommonSettingData(
    val videoQuality: String,
    val wifiDownloadOnly: Boolean,
    val isSupportOpEdSkip: Boolean,
    val autoSkipOpEd: Boolean,
    val autoPlayNextEpisode: Boolean,
    val pushNotification: Boolean,
    val playbackSpeed: String
)
