/*
 * Looks up a clicked episode by id, then emits a selection effect followed by an expanded action.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger

internal suspend fun VideoDetailViewModel.episodeItemClickedCoroutine(
    episodes: List<VideoDetailData>?,
    episodeId: Int
) {
    // With duplicate ids the last match wins; a null list gives null.
    val episode = episodes?.findLast { it.videoId == episodeId }
    if (episode != null) {
        sendEffect(VideoDetailViewModel.Effect.EpisodeSelected(episode))
        sendAction(VideoDetailViewModel.Action.EpisodeExpandedEvent(episode.videoId))
    } else {
        Logger.w(VideoDetailViewModel.TAG, "Click on non-existed episode to expand.")
    }
}
