/*
 * Wraps a list of episode items in an AppendEpisodesEvent action and sends it to the view model.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData

private class DownloadResultRefreshCollector(private val model: VideoDetailViewModel) {
    suspend operator fun invoke(items: List<VideoDetailData>) {
        model.sendAction(VideoDetailViewModel.Action.AppendEpisodesEvent(items))
    }
}
