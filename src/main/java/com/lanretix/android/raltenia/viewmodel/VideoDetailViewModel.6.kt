package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.objects.content.Series
import app.video.detail.KeyButton
import app.video.detail.VideoDetailData
import app.download.result.GetDownloadStateUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import paging.PrepareCurrentPageEpisodeUseCase
import app.video.related.LoadRelatedVideosUseCase
import app.subscription3.SubscribeContentUseCase
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadTrailerProfileUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.RefreshVideoDetailUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

class VideoDetailViewModel(
    private val detailRepository: LoadVideoDetailUseCase,
    private val seriesRepository: LoadPagedEpisodeUseCase,
    private val downloadStore: LoadRelatedVideosUseCase,
    private val episodeRepository: LoadRelationListUseCase,
    private val favoriteUseCase: SubscribeContentUseCase,
    private val episodesRepository: LoadShareActionsUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    private val episodeUseCase: UpdateVideoDetailProgressUseCase,
    private val episodesUseCase: UpdateEpisodesProgressUseCase,
    private val relatedUseCase: UpdateRelatedProgressUseCase,
    private val prepareCurrentPageEpisodeUseCase: PrepareCurrentPageEpisodeUseCase,
    private val refreshVideoDetailUseCase: RefreshVideoDetailUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<Event, Action, UiState, Effect>(UiState()) {
    private var currentSeries: Series? = null

    companion object {
        private val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    enum class Source {
        VIDEO, EPISODE, RELATION
    }

    suspend fun keyButtonClicked(
        videoId: Int,
        seriesId: Int,
        videoDetail: VideoDetailData,
        episodeList: List<VideoDetailData>,
        relationList: List<VideoDetailData>,
        source: Source,
    ) {
        // An id matching no known detail is logged and ignored, with no effect sent.
        val currentVideoDetail = resolveVideoDetail(videoId, videoDetail, episodeList, relationList, source) ?: run {
            Logger.error(TAG, "Click on non-existed video detail's key button.")
            return
        }
        val keyButton = currentVideoDetail.informationData.keyButton
        val video = currentVideoDetail.originalVideo
        // Episode and relation rows show the small title. The main video shows the large one.
        val keyButtonText = when (source) {
            Source.EPISODE, Source.RELATION -> keyButton.smallTitle
            Source.VIDEO -> keyButton.largeTitle
        }
        // Only VIDEO and EPISODE keep the given seriesId; a RELATION click always passes -1 in
        // place of a series id.
        val actualSeriesId = when (source) {
            Source.VIDEO, Source.EPISODE -> seriesId
            else -> -1
        }

        when {
            // The first matching branch wins, so the expirable check is made before the play,
            // rental and purchase checks. If no predicate matches, no effect is sent.
            KeyButton.isExpirable(keyButton) -> {
                // Only relation rows send an expand action, and they send it before the effect.
                if (source == Source.RELATION) {
                    sendAction(Action.RelationExpandedEvent(videoId))
                }
                sendEffect(Effect.ShowEpisodeActions(video, actualSeriesId, keyButtonText, source))
            }
            KeyButton.isPlayFill(keyButton) -> sendEffect(Effect.RequestRent(false))
            KeyButton.isRentalFill(keyButton) -> sendEffect(Effect.RequestRent(true))
            KeyButton.isPlayable(keyButton) -> sendEffect(Effect.Close)
            KeyButton.isStandardPlay(keyButton) -> sendEffect(Effect.ShowActionMenu(video, keyButtonText))
            KeyButton.isFill(keyButton) -> sendEffect(Effect.ShowTrailerActions(video, keyButtonText))
            KeyButton.isPurchase(keyButton) -> sendEffect(Effect.Noop)
        }
    }
    override fun onCleared() {
        stopDownloads()
        stopLoginStateObserving()
    }

    suspend fun loadFirstPagedEpisodes(
        videoDetail: VideoDetailData,
        allEpisodeIds: List<Int>,
        currentBottomTabType: Int,
    ): ApiResponse<List<VideoDetailData>> {
        // allEpisodeIds must not be empty: first() throws NoSuchElementException on an empty list.
        // The page is prepared from the first id.
        val params = PrepareCurrentPageEpisodeUseCase.PrepareCurrentPageEpisodeParams(
            videoId = allEpisodeIds.first(),
            allEpisodeIds = allEpisodeIds,
        )
        val pagedIdList = prepareCurrentPageEpisodeUseCase.run(params)
        // A missing page is returned as an error response rather than thrown, so callers handle
        // one result type.
        if (pagedIdList == null) {
            return ApiErrorParser.fromThrowable(RuntimeException("Cannot get first page data."))
        }

        return seriesRepository.run(
            LoadPagedEpisodeUseCase.Params(
                videoId = videoDetail.videoId,
                pagedIdList = pagedIdList,
                currentBottomTabType = currentBottomTabType,
                isRefresh = false,
            ),
        )
    }

    fun launchEpisodeLoad(
        videoDetail: VideoDetailData,
        allEpisodeIds: List<Int>,
        pagedEpisodeList: List<VideoDetailData>,
        currentBottomTabType: Int,
    ): Job = viewModelScope.launch(defaultDispatcher) {
        // Same precondition as the first-page load: an empty allEpisodeIds throws here.
        val nextPagedIdList = prepareCurrentPageEpisodeUseCase.run(
            PrepareCurrentPageEpisodeUseCase.PrepareCurrentPageEpisodeParams(
                videoId = allEpisodeIds.first(),
                allEpisodeIds = allEpisodeIds,
            ),
        )
        // The second flag is false on every failure path. It is true only when a successful page
        // comes back empty.
        if (nextPagedIdList == null) {
            sendAction(Action.LoadMoreEpisodesFinished(null, false))
            return@launch
        }
        val response = seriesRepository.run(
            LoadPagedEpisodeUseCase.Params(
                videoId = videoDetail.videoId,
                pagedIdList = nextPagedIdList,
                currentBottomTabType = currentBottomTabType,
                isRefresh = pagedEpisodeList.isEmpty(),
            ),
        )
        if (response is ApiSuccessResponse) {
            sendAction(Action.LoadMoreEpisodesFinished(response.data, response.data.isEmpty()))
        } else {
            sendAction(Action.LoadMoreEpisodesFinished(null, false))
        }
    }

    suspend fun loadRelationList(currentBottomTabType: Int) {
        // Runs at most once per loaded list: a non-null relationList returns before any request.
        if (uiState.value.relationList != null) {
            return
        }
        // With no detail or no relation ids, nothing is sent at all.
        val relationEpisodeIds = uiState.value.videoDetail?.relationEpisodeIds ?: return

        // The request action and effect go out before the call, so they are sent even when it
        // fails.
        sendAction(Action.RelationListRequested)
        sendEffect(Effect.RelationListRequested)
        when (val result = episodeRepository.run(LoadRelationListUseCase.RelationListParam(relationEpisodeIds, currentBottomTabType))) {
            is ApiResult.Success -> {
                sendAction(Action.AppendEpisodesEvent(result.data))
                sendEffect(Effect.PurchaseResult(true))
            }
            is ApiResult.Failure -> {
                // Failure still sends an append action, with null data, paired with
                // PurchaseResult(false).
                sendAction(Action.AppendEpisodesEvent(null))
                sendEffect(Effect.PurchaseResult(false))
            }
        }
    }

    fun loadTrailerProfile(isEnabledDolbyVision: Boolean, drmEnabled: Boolean,
                           isPlayerSupported: Boolean, VideoQualityRange: Pair<Int, Int>,): Job = viewModelScope.launch(defaultDispatcher) {
        if (uiState.value.videoDetail == null) return@launch
        val hasRec = uiState.value.videoDetail?.hasPreviewTrailer == true
        // A missing action button counts as preview disabled, and a missing presentation id is
        // sent as -1.
        val disablePreview = uiState.value.videoDetail?.actionButtonData?.disablePreview ?: true
        val presentationVideoId = uiState.value.videoDetail?.presentationVideoId ?: -1
        val response = videoDetailLoader.run(
            LoadTrailerProfileUseCase.Params(
                presentationVideoId,
                hasRec,
                disablePreview,
                isEnabledDolbyVision,
                drmEnabled,
                isPlayerSupported,
                VideoQualityRange,
            ),
        )
        // Only success and error responses are handled. Any other type throws
        // IllegalStateException inside this coroutine.
        when (response) {
            is ApiSuccessResponse ->
                sendEffect(Effect.PlayTrailer(response.data, uiState.value.videoDetail?.tagData?.hasHDR == true))

            is ApiErrorResponse ->
                Logger.error(TAG, "An error occurs while getting trailer url: \n $response")

            else -> throw IllegalStateException("Unknown response type ${response.javaClass}")
        }
    }

}
