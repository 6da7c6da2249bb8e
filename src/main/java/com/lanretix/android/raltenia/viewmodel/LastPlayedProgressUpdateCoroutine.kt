/*
 * Wraps a playback position into a progress-updated action, paired with the current detail's
 * duration.
 */
package com.lanretix.android.raltenia.viewmodel

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import app.raltenia.playback.Logger

internal suspend fun VideoDetailViewModel.lastPlayedProgressUpdateCoroutine(
    videoId: Int,
    progress: Long
) {
    Logger.d(VideoDetailViewModel.TAG,"Update last played video id: $videoId, progress: $progress")
    // The duration is read from the held detail, not looked up by videoId; missing values fall
    // back to 0.0.
    val durationMs = state2.value.videoDetail?.originalVideo?.durationMs?.toDouble() ?: 0.0

    sendAction(
        VideoDetailViewModel.Action.ProgressUpdatedEvent(
            videoProgress = VideoProgress(
                videoId = videoId,
                seekFrom = progress.toDouble(),
                duration = durationMs
            )
        )
    )
}
