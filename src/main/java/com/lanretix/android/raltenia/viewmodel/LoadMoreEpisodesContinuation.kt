/*
 * Loads the next page of episodes for a video detail when fewer episodes are held than there are
 * ids, then sends the merged list to the view model. It first clears the list and re-emits the
 * detail. It then asks the prepare use case for a page from all ids and the loaded ids, and
 * fetches that page for the detail's video and tab. Every path that fetches ends by sending
 * ShowEpisodesEvent and Refresh.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.raltenia.playback.Logger
import paging.PrepareNextPageEpisodeUseCase
import videodetail.LoadPagedEpisodeUseCase

private class LoadMoreEpisodesContinuation(
    private val episodeIds: List<Int>?,
    private val detail: VideoDetailData?,
    private val episodes: List<VideoDetailData>?,
    private val model: VideoDetailViewModel,
    private val tabType: Int
) {
    suspend operator fun invoke() {
        // Returning here sends nothing, so the current list and detail stay as they are.
        if (episodeIds.isNullOrEmpty() || detail == null) {
            return
        }

        // We have got all episodes, no need to load more
        if (episodeIds.size == (episodes?.size ?: 0)) {
            // For example, 10 ids and 10 held episodes mean nothing is left to load; a null
            // episode list counts as 0.
            return
        }

        // The list is cleared before fetching, so each branch below must send ShowEpisodesEvent to
        // refill it.
        model.sendAction(VideoDetailViewModel.Action.ClearEpisodesEvent)
        model.sendEffect(VideoDetailViewModel.Effect.DetailLoaded(detail))

        // Get next page data
        val loadedIds = episodes?.map { it.videoId } ?: listOf()
        val nextPageEpisodeParams = PrepareNextPageEpisodeUseCase.Params(episodeIds, loadedIds)
        val pageData = model.prepareNextPageEpisodeUseCase.run(nextPageEpisodeParams)
        if (pageData != null) {
            val fetchEpisodeParam = LoadPagedEpisodeUseCase.Params(detail.videoId, pageData, tabType, false)
            val response = model.fetchEpisodeUseCase.run(fetchEpisodeParam)
            when (response) {
                is ApiSuccessResponse -> {
                    val items = mutableListOf<VideoDetailData>()
                    // The base list is read from the view model's current state, not from the
                    // episodes argument, and the fetched page is appended after it.
                    model.state.value.episodeList?.let {
                        items.addAll(it)
                    }
                    items.addAll(response.data)
                    model.sendAction(VideoDetailViewModel.Action.ShowEpisodesEvent(items))
                    model.sendEffect(VideoDetailViewModel.Effect.Refresh)
                }

                is ApiErrorResponse -> {
                    Logger.log(VideoDetailViewModel.TAG, "An error occurs while getting more episodes: \n $response")
                    // On error the state's existing list is re-shown, and Back follows Refresh.
                    model.sendAction(
                        VideoDetailViewModel.Action.ShowEpisodesEvent(
                            model.state.value.episodeList
                        )
                    )
                    model.sendEffect(VideoDetailViewModel.Effect.Refresh)
                    model.sendEffect(VideoDetailViewModel.Effect.Back)
                }

                else -> {
                    throw IllegalStateException("Unknown response type ${response::class.java}")
                }
            }
        } else {
            // With no next page, the passed episodes are shown again.
            model.sendAction(VideoDetailViewModel.Action.ShowEpisodesEvent(episodes))
            model.sendEffect(VideoDetailViewModel.Effect.Refresh)
        }
    }
}
