package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.objects.content.Series
import app.download.result.GetDownloadStateUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import app.video.related.LoadRelatedVideosUseCase
import app.subscription3.SubscribeContentUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadTrailerProfileUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.VideoDetailTracker
import priritix.GetProgressMapUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

/**
 * Loads a video detail with its first page of episodes, plus related videos with watch progress.
 * State changes go out as actions and one-off UI signals as effects.
 */
class VideoDetailViewModel(
    private val loadRelatedVideosUseCase: LoadRelatedVideosUseCase,
    private val loadRelationListUseCase: LoadRelationListUseCase,
    private val getDownloadStateUseCase: GetDownloadStateUseCase,
    private val loadTrailerProfileUseCase: LoadTrailerProfileUseCase,
    private val subscribeContentUseCase: SubscribeContentUseCase,
    private val getProgressMapUseCase: GetProgressMapUseCase,
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    private val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    private val updateRelatedProgressUseCase: UpdateRelatedProgressUseCase,
    private val loadShareActionsUseCase: LoadShareActionsUseCase,
    private val videoDetailTracker: VideoDetailTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<VideoDetailViewModel.Event, VideoDetailViewModel.Action, VideoDetailViewModel.State, VideoDetailViewModel.Effect>() {

    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    fun loadVideoDetail(
        seriesOfficialId: Int,
        videoOfficialId: Int,
        availSource: Int,
        isFromPayment: Boolean
    ) = viewModelScope.launch(defaultDispatcher) {
        // Once state holds a video detail, a repeated call returns here without re-fetching or
        // re-emitting the loading actions.
        if (state.value.videoDetail != null) return@launch
        emitAction(Action.VideoDetailLoadStarted)
        emitAction(Action.LoadingIndicatorShown)
        emitEffect(Effect.ShowMore)
        val params = LoadVideoDetailUseCase.LoadVideoDetailParams(
            seriesOfficialId,
            videoOfficialId,
            availSource,
            isFromPayment
        )
        when (val apiResponse = loadVideoDetailUseCase.run(params)) {
            is ApiSuccessResponse -> {
                val videoDetail = apiResponse.data

                updateSeries(videoDetail.series)
                emitAction(Action.VideoDetailUpdated(videoDetail))
                emitEffect(Effect.VideoDetailLoaded(videoDetail))

                val episodeIds = videoDetail.episodeIds
                // With no episode ids the episode request is skipped and the Refresh effect is
                // never emitted on this path.
                if (episodeIds.isEmpty()) {
                    emitAction(Action.EpisodesUpdated(null))
                    return@launch
                }
                when (val episodesResult = loadFirstPagedEpisodes(videoDetail, episodeIds, availSource)) {
                    is ApiSuccessResponse -> {
                        emitAction(Action.EpisodesUpdated(episodesResult.data))
                        emitEffect(Effect.Refresh)
                    }
                    is ApiErrorResponse -> {
                        Logger.error(TAG, "An error occurs while getting first paged episodes: \n $episodesResult")
                        emitAction(Action.EpisodesUpdated(null))
                        emitEffect(Effect.Refresh)
                        emitEffect(Effect.ApiErrorOccurred(episodesResult))
                    }
                    else -> throw IllegalStateException("Unknown response type ${episodesResult.javaClass}")
                }
            }
            is ApiErrorResponse -> {
                // A failed detail request clears both detail and episodes. VideoDetailLoaded(null)
                // tells the view loading ended without data.
                Logger.error(TAG, "An error occurs while getting video detail: \n $apiResponse")
                emitAction(Action.VideoDetailUpdated(null))
                emitAction(Action.EpisodesUpdated(null))
                emitEffect(Effect.VideoDetailLoaded(null))
                emitEffect(Effect.ApiErrorOccurred(apiResponse))
            }
            else -> throw IllegalStateException("Unknown response type ${apiResponse.javaClass}")
        }
    }

    fun loadVideoProgressLiveData() = viewModelScope.launch(defaultDispatcher) {
        emitEffect(Effect.ObserveProgress(loadProgressLiveDataUseCase.run(Unit)))
    }

    /**
     * Runs in the caller's coroutine rather than launching its own. A null id returns before any
     * loading action is emitted.
     */
    suspend fun loadVideoRelated(videoId: Int?) {
        if (videoId == null) return

        emitAction(Action.RelatedLoadStarted)
        emitEffect(Effect.Loading)
        when (val relatedResult = loadRelatedVideosUseCase.run(LoadRelatedVideosUseCase.Params(videoId))) {
            is ApiSuccessResponse -> {
                val videoIds = relatedResult.data
                if (videoIds.isNotEmpty()) {
                    // The progress map is read only when there is at least one related video to
                    // merge it into.
                    val progressMap = getProgressMapUseCase.run(Unit)
                    emitAction(
                        Action.RelatedUpdated(
                            updateRelatedProgressUseCase.run(
                                UpdateRelatedProgressUseCase.RelatedParams(videoIds, progressMap)
                            )
                        )
                    )
                    // RentResult is true only for a non-empty related list. Both an empty list and
                    // a failed request report false.
                    emitEffect(Effect.RentResult(true))
                } else {
                    emitAction(Action.RelatedUpdated(emptyList()))
                    emitEffect(Effect.RentResult(false))
                }
            }
            is ApiErrorResponse -> {
                Logger.error(TAG, "An error occurs while getting related videos: \n $relatedResult")
                emitAction(Action.RelatedUpdated(emptyList()))
                emitEffect(Effect.RentResult(false))
            }
            else -> throw IllegalStateException("Unknown response type ${relatedResult.javaClass}")
        }
    }

    fun navigateToSeasonsBottomSheet(series: Series) = viewModelScope.launch(defaultDispatcher) {
        emitEffect(Effect.NavigateToSeasonMenu(series))
    }

    companion object {
        private val TAG: String = VideoDetailViewModel::class.java.simpleName
    }
}
