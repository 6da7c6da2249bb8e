package com.lanretix.android.raltenia.viewmodel

import app.analytics.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import data.EpisodeRepository
import domain.FavoriteUseCase
import domain.RefreshEpisodeUseCase
import domain.RefreshEpisodesUseCase
import domain.RefreshRelationsUseCase
import videodetail.RefreshVideoDetailUseCase
import app.download.result.GetDownloadResultFlowUseCase
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.video.detail.VideoOverviewData.OverviewUiState
import app.video.detail.VideoDetailData
import app.mvi.MviViewModel
import repository.EpisodesRepository
import repository.SeriesRepository
import repository.VideoDetailRepository
import share.ShareDownloadManager
import store.EpisodeDownloadStore
import store.EpisodeStateStore

class VideoDetailViewModel :
    MviViewModel<VideoDetailViewModel.Intention, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect> {

    companion object {
        private val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    // Where a video detail is shown: the main video, the episode list or the relation list.
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    // Injected dependencies, assigned in the constructor
    private val episodesUseCase: RefreshEpisodesUseCase
    private val episodeUseCase: RefreshEpisodeUseCase
    private val downloadManager: ShareDownloadManager
    private val analyticsTracker: AnalyticsTracker
    private val favoriteUseCase: FavoriteUseCase
    private val downloadResultUseCase: GetDownloadResultFlowUseCase
    private val detailRepository: VideoDetailRepository
    private val seriesRepository: SeriesRepository
    private val episodesRepository: EpisodesRepository
    private val episodeStateStore: EpisodeStateStore
    private val downloadStore: EpisodeDownloadStore
    private val episodeRepository: EpisodeRepository
    private val videoDetailLoader: RefreshVideoDetailUseCase
    private val relationsUseCase: RefreshRelationsUseCase
    private val dispatcher: CoroutineDispatcher

    private var downloadJob: Job? = null
    private var loginStateDisposable: Disposable? = null

    /**
     * Resets the screen and loads the video detail again.
     */
    fun reload(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean,
    ): Job = viewModelScope.launch(dispatcher) {
        // Finish is sent before the reset action, and both come ahead of the new load on the same
        // coroutine.
        sendEffect(Effect.Finish)
        sendAction(Action.ReloadRequested)
        loadVideoDetail(
            videoId,
            seriesId,
            tabType,
            isLogin
        )
    }

    /**
     * Handle full video detail reload logic.
     */
    private suspend fun reloadVideoDetail(
        videoDetailData: VideoDetailData?,
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean,
        tryRefreshLastPlayWithPlayback: Boolean,
    ) {
        // A null detail returns before RefreshStarted, so no refresh state is entered and nothing
        // is loaded.
        videoDetailData ?: return
        sendAction(Action.RefreshStarted)

        val params = RefreshVideoDetailUseCase.Params(
            videoDetail = videoDetailData,
            videoId = videoId,
            seriesId = seriesId,
            tabType = tabType,
            isLogin = isLogin,
            tryRefreshLastPlayWithPlayback = tryRefreshLastPlayWithPlayback
        )

        when (val result = videoDetailLoader.execute(params)) {
            is ApiResult.Success -> {
                val detail = result.result

                // Update UI state and send effects
                sendEffect(Effect.VideoLoaded(detail.contentId, detail))
                sendEffect(Effect.VideoChanged(detail))
                sendAction(Action.VideoChanged(detail))
                sendAction(Action.Finished(detail.contentId))
            }

            is ApiResult.Failure -> {
                Logger.e(TAG, "An error occurs while getting video detail: \n $result")
                // On failure the detail passed in is sent again, so the screen keeps its previous
                // data while the error is shown.
                sendAction(Action.VideoChanged(videoDetailData))
                sendEffect(Effect.ShowError(ApiErrorParser.fromThrowable(result.error)))
            }
        }
    }

    /**
     * User select new video.
     */
    suspend fun selectVideo(id: Int) {
        sendEffect(Effect.VideoSelected(id))
    }

    // Episode and relation lists are searched from the end; a missing list yields null.
    private fun findVideoDetail(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source,
    ): VideoDetailData? = when (source) {
        Source.VIDEO -> videoDetail
        Source.EPISODE -> episodeList?.lastOrNull { it.videoId == videoId }
        Source.RELATION -> relationList?.lastOrNull { it.videoId == videoId }
    }

    suspend fun expandOverview(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        // Only a Collapsed overview can expand; any other state is left as it is. The smart cast
        // supplies both synopses.
        if (currentUiState !is OverviewUiState.Collapsed) return
        updateOverviewUiState(
            episodeId,
            source,
            OverviewUiState.Expanded(currentUiState.synopsis, currentUiState.longSynopsis)
        )
    }

    suspend fun showCollapsedOverview(episodeId: Int, source: Source, synopsis: String, longSynopsis: String) {
        updateOverviewUiState(episodeId, source, OverviewUiState.Collapsed(synopsis, longSynopsis))
    }

    suspend fun collapseOverview(episodeId: Int, source: Source, currentUiState: OverviewUiState.Expanded) {
        showCollapsedOverview(episodeId, source, currentUiState.synopsis, currentUiState.longSynopsis)
    }

    suspend fun showOverviewLoading(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        // Loading and Failed keep only the short synopsis; the long one is dropped and must be
        // supplied again through showCollapsedOverview.
        updateOverviewUiState(episodeId, source, OverviewUiState.Loading(currentUiState.synopsis))
    }

    suspend fun showOverviewFailed(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        updateOverviewUiState(episodeId, source, OverviewUiState.Failed(currentUiState.synopsis))
    }

    suspend fun updateOverviewUiState(episodeId: Int, source: Source, overviewUiState: OverviewUiState) {
        when (source) {
            // episodeId is ignored for the main video, which has a single overview.
            Source.VIDEO -> sendAction(Action.UpdateVideoOverview(overviewUiState))
            Source.EPISODE -> sendAction(Action.UpdateEpisodeOverview(episodeId, overviewUiState))
            Source.RELATION -> sendAction(Action.UpdateRelationOverview(episodeId, overviewUiState))
        }
    }

    fun updateVideoDetail(videoDetail: VideoDetailData): Job = viewModelScope.launch(dispatcher) {
        sendAction(Action.VideoChanged(videoDetail))
    }

    private fun List<VideoDetailData>.replaceVideoDetail(updated: VideoDetailData): List<VideoDetailData> =
        map { if (it.videoId == updated.videoId) updated else it }

    fun startDownloadResultCollecting() {
        // Only one collector runs at a time; stopDownloads clears downloadJob so collecting can
        // start again.
        if (downloadJob != null) return
        downloadJob = viewModelScope.launch(dispatcher) {
            // The use case gets viewModelScope, not downloadJob, so cancelling the job ends only
            // this collector; stopDownloads also calls stopObserving.
            val params = GetDownloadResultFlowUseCase.ExternalScopeParams(
                scope = viewModelScope
            )
            downloadResultUseCase.execute(params).collect { result ->
                sendAction(Action.DownloadResultReceived(result))
            }
        }

    }

    fun startLoginStateObserving(): Job = viewModelScope.launch(dispatcher) {
        // The check and the assignment run inside the launched coroutine, so two calls that both
        // start before either assigns can each subscribe.
        if (loginStateDisposable != null) return@launch

        loginStateDisposable = loginStateUseCase.execute(Unit)
            .subscribeOn(scheduler)
            .observeOn(scheduler)
            .subscribe { loginState ->
                viewModelScope.launch(dispatcher) {
                    sendEffect(Effect.LoginStateChanged(loginState))
                }
            }
    }

    fun stopDownloads() {
        downloadResultUseCase.stopObserving()
        downloadJob?.cancel()
        downloadJob = null
    }

    fun stopLoginStateObserving() {
        // Set to null so startLoginStateObserving can subscribe again.
        loginStateDisposable?.dispose()
        loginStateDisposable = null
    }
}
