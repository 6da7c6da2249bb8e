/*
 * Wraps a list of episode items in a ShowEpisodesEvent action and sends it to the view model.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData

internal class DownloadResultUpdateCollector(private val model: VideoDetailViewModel) {
    suspend operator fun invoke(items: List<VideoDetailData>) {
        model.sendAction(VideoDetailViewModel.Action.ShowEpisodesEvent(items))
    }
}
