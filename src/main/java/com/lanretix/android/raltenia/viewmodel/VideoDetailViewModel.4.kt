package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import app.bitmap.ScaleBitmapTask
import app.content2.ApiResult
import app.download.result.DownloadEvent
import app.download.result.GetDownloadStateUseCase
import app.video.detail.ActionButtonData
import app.video.detail.DownloadStatus
import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Series
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.mvi.MviViewModel
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.UpdateVideoDetailPlayStateUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase
import app.subscription3.SubscribeContentUseCase

class VideoDetailViewModel(
    private val detailRepository: LoadVideoDetailUseCase,
    private val seriesRepository: LoadPagedEpisodeUseCase,
    private val episodeRepository: LoadRelationListUseCase,
    private val favoriteUseCase: SubscribeContentUseCase,
    private val episodesRepository: LoadShareActionsUseCase,
    private val downloadManager2: GetDownloadStateUseCase,
    private val episodeUseCase: UpdateVideoDetailProgressUseCase,
    private val episodesUseCase: UpdateEpisodesProgressUseCase,
    private val relatedUseCase: UpdateRelatedProgressUseCase,
    private val artistRepository: ScaleBitmapTask,
    private val fetchEpisodeUseCase: UpdateVideoDetailPlayStateUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<VideoDetailViewModel.Intention, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect>(
) {

    companion object {
        val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    override val tag: String get() = TAG


    private var series: Series? = null


    private var downloadJob: Job? = null


    private var lastConnected: Boolean? = null


    internal enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }





    private var loginStateDisposable: Disposable? = null


    suspend fun toggleEpisodeSortingStatus(
        tabType: Int,
    ) {
        // Does nothing, not even the sort toggle, when there is no detail yet or it is not a
        // series.
        val videoDetail = state.value.videoDetail ?: return
        if (!videoDetail.isSeries) return

        sendAction(Action.ToggleEpisodeSorting)

        val currentAsTagType = videoDetail
        val videoDetailRepoResult = fetchEpisodeUseCase.run(
            UpdateVideoDetailPlayStateUseCase.Params(currentAsTagType)
        )
        when (videoDetailRepoResult) {
            is ApiResult.Success -> {
                val updated = videoDetailRepoResult.data


                sendAction(Action.VideoDetailUpdated(updated))
            }

            is ApiResult.Failure -> {


                // On failure the unchanged detail is sent back, and episodes are not reloaded.
                sendAction(Action.VideoDetailUpdated(videoDetail))
                return
            }
        }

        // State is read again instead of reusing videoDetail, so the episode ids come from the
        // updated detail.
        val updatedVideoDetail = state.value.videoDetail ?: return
        val allIds = updatedVideoDetail.episodeIds


        sendAction(Action.ShowLoadingEpisodes)

        when (val tabsResponse = loadFirstPagedEpisodes(updatedVideoDetail, allIds, tabType)) {
            is ApiSuccessResponse -> {
                val episodes = tabsResponse.body
                sendAction(Action.ShowEpisodes(episodes))

                emitEffect(Effect.Refresh)
            }

            is ApiErrorResponse -> {
                Logger.e(
                    TAG,
                    "An error occurs while getting first paged episodes: \n $tabsResponse"
                )
                sendAction(Action.ShowEpisodes(null))

                // Refresh is emitted on the error path too, so the list redraws with no episodes
                // before the error is shown.
                emitEffect(Effect.Refresh)
                emitEffect(Effect.ShowError(tabsResponse))
            }

            else -> {
                // Any response type other than success or error throws IllegalStateException.
                error("Unknown response type ${tabsResponse::class.java}")
            }
        }
    }







    /**
     * Only AddedEvent resets the progress to 0. The other events keep the previous
     * downloadProgress unless they set it.
     */
    internal fun ActionButtonData.withDownloadStatus(
        downloadResult: DownloadEvent,
    ): ActionButtonData = when (downloadResult) {
        is DownloadEvent.ProgressEvent ->
            copy(
                downloadStatus = DownloadStatus.DownloadStatusFinished,
                downloadProgress = downloadResult.progress,
            )



        is DownloadEvent.CompletedEvent,
        -> copy(
            downloadStatus = DownloadStatus.DownloadStatusQueued,
        )

        is DownloadEvent.RemovedEvent -> copy(
            downloadStatus = DownloadStatus.DownloadStatusIdle,
        )

        is DownloadEvent.AddedEvent -> {
            copy(
                downloadStatus = DownloadStatus.DownloadStatusFinished,
                downloadProgress = 0,
            )
        }


    }


    /**
     * Runs in viewModelScope, so the save is cancelled if the ViewModel is cleared first.
     */
    internal fun savePlaybackPosition(
        videoId: Int,
        lastPlayedPosition: Long,
    ) = viewModelScope.launch(defaultDispatcher) {
        lastPlayedProgressUpdate(videoId, lastPlayedPosition)
    }

    // Dismisses on losing the connection and reloads once it comes back.
    internal suspend fun updateNetworkState(
        seriesId: Int,
        videoId: Int,
        tabType: Int,
        isLogin: Boolean,
        isConnected: Boolean
    ) {
        // lastConnected starts as null, so the first call only records the state. Only a change
        // from connected to disconnected, or back, triggers an effect.
        if (lastConnected == true && !isConnected) {
            emitEffect(Effect.Dismiss)
        }

        if (lastConnected == false && isConnected) {
            val intention = Intention.RelatedVideosRequested(seriesId, videoId, tabType, isLogin)
            sendIntention(intention)
        }

        // This must run after both checks, because they compare against the previous value.
        lastConnected = isConnected
    }

    internal suspend fun List<VideoDetailData>.updateDownloadState(
        downloadId: Int,
        downloadResult: DownloadEvent,
        postUpdate: suspend (List<VideoDetailData>) -> Unit,
    ) {
        // Nothing is posted when no item has this id. If several items share the id, the last one
        // supplies the new button data, and every matching item is replaced with it.
        val updateItem = findLast { it.videoId == downloadId } ?: return

        val updatedDownload = updateItem.copy(
            actionButtonData = updateItem.actionButtonData.withDownloadStatus(
                downloadResult,
            ),
        )

        val updatedItems = map { downloadItem ->

            if (downloadItem.videoId == updatedDownload.videoId) updatedDownload else downloadItem
        }

        postUpdate(updatedItems)
    }


    internal fun updateVideoProgress(
        videoProgressMap: Map<Int, VideoProgress>,
    ) = viewModelScope.launch(defaultDispatcher) {
        // ProgressApplying and ProgressApplied bracket the updates. Each of the three sections is
        // skipped when its part of the state is null.
        sendAction(Action.ProgressApplying)

        val progressMap = applyCurrentProgress(videoProgressMap)

        state.value.videoDetail?.let { videoDetail ->
            val updateVideoProgressRequest =
                UpdateVideoDetailProgressUseCase.Params(videoDetail, progressMap, false)

            val updatedVideoDetail = episodeUseCase.run(updateVideoProgressRequest)
            sendAction(Action.VideoDetailProgressUpdated(updatedVideoDetail))
        }

        state.value.episodeList?.let { episodes ->
            val updateEpisodesProgressRequest = UpdateEpisodesProgressUseCase.Params(episodes, progressMap)

            val updatedEpisodes = episodesUseCase.run(updateEpisodesProgressRequest)
            sendAction(Action.EpisodesProgressUpdated(updatedEpisodes))
        }

        state.value.relatedList?.let { relatedList ->
            val updateRelatedProgressRequest =
                UpdateRelatedProgressUseCase.Params(relatedList, progressMap)

            val updatedRelatedList = relatedUseCase.run(updateRelatedProgressRequest)
            sendAction(Action.RelatedLoaded(updatedRelatedList))
        }

        sendAction(Action.ProgressApplied)
    }

    /**
     * Merge the last played video progress of the state into the progress map we requested.
     */
    private fun applyCurrentProgress(
        videoProgressMap: Map<Int, VideoProgress>,
    ): Map<Int, VideoProgress> {
        val mutableMap = videoProgressMap.toMutableMap()
        // Returns the input unchanged when no video was played locally. Only seekFrom is taken
        // from the local progress; the other fields stay as in the requested map. For example, {5:
        // seekFrom 100} with local video 5 at seekFrom 340 gives {5: seekFrom 340}.
        val lastPlayProgress = state.value.lastPlayedVideoProgress ?: return videoProgressMap


        val videoId = lastPlayProgress.videoId
        // A locally played video missing from the requested map is not added to the result.
        val sameEpisodeRemoteVideoProgress = videoProgressMap[videoId] ?: return mutableMap
        mutableMap[videoId] =
            sameEpisodeRemoteVideoProgress.copy(seekFrom = lastPlayProgress.seekFrom)

        return mutableMap
    }


    internal suspend fun onArtistSelected(artist: Artist) {
        emitEffect(Effect.ShowArtist(artist))
    }


    internal suspend fun onSeriesSelected() {
        emitEffect(Effect.WindowLayoutInfoChanged(series))
    }

    internal fun loadVideoDetail(videoDetail: VideoDetailData) =
        viewModelScope.launch(defaultDispatcher) {
            loadVideoDetailUpdate(videoDetail)
        }

    internal fun withWatchLaterStatus(
        videoDetail: VideoDetailData,
        addToWatchLater: Boolean,
    ): VideoDetailData {

        // Returns a copy and does not touch the state; the caller has to send it on.
        val model = videoDetail.copy(
            actionButtonData = videoDetail.actionButtonData.copy(
                isWatchLater = addToWatchLater,
            )
        )

        return model

    }


}
