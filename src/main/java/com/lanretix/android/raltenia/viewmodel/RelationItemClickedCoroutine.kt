/*
 * Looks up a clicked related video by id, then emits a selection effect followed by an expanded
 * action.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger

internal suspend fun VideoDetailViewModel.relationItemClickedCoroutine(
    relations: List<VideoDetailData>?,
    relationId: Int
) {
    // With duplicate ids the last match wins; a null list gives null.
    val relation = relations?.findLast { it.videoId == relationId }
    if (relation != null) {
        sendEffect(VideoDetailViewModel.Effect.RelationSelected(relation))
        sendAction(VideoDetailViewModel.Action.RelationExpandedEvent(relation.videoId))
    } else {
        Logger.w(VideoDetailViewModel.TAG, "Click on non-existed relation to expand.")
    }
}
