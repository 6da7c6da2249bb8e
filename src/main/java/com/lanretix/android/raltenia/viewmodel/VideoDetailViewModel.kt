package com.lanretix.android.raltenia.viewmodel

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import app.mvi.MviViewModel
import app.download.result.GetDownloadResultFlowUseCase
import app.download.result.GetDownloadStateUseCase
import app.bitmap.BlurBackgroundTask
import app.bitmap.ScaleBitmapTask
import app.login.usecase.GetLoginStateUseCase
import app.subscription3.SubscribeContentUseCase
import app.video.related.LoadRelatedVideosUseCase
import userplan.UpdateUserPlanUseCase
import synopsis.GetLongSynopsisUseCase
import com.brivalor.video.library.objects.content.Series
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import paging.ClearEpisodeCacheUseCase
import paging.PrepareCurrentPageEpisodeUseCase
import paging.PrepareNextPageEpisodeUseCase
import paging.RefreshCachedEpisodeUseCase
import videodetail.FirstPlayReporter
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadTrailerProfileUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.RefreshVideoDetailUseCase
import videodetail.UpdateVideoDetailPlayStateUseCase
import videodetail.VideoDetailTracker
import priritix.GetProgressLiveDataUseCase
import priritix.GetProgressMapUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

/**
 * Holds the video detail screen state. It starts from a default UiState and hands
 * defaultDispatcher to MviViewModel. Every reduction copies the current state, so fields an action
 * does not name keep their values.
 */
internal class VideoDetailViewModel(
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val loadPagedEpisodeUseCase: LoadPagedEpisodeUseCase,
    private val loadRelatedVideosUseCase: LoadRelatedVideosUseCase,
    private val loadRelationListUseCase: LoadRelationListUseCase,
    private val subscribeUseCase: SubscribeContentUseCase,
    private val prepareShareItemsUseCase: LoadShareActionsUseCase,
    private val getDownloadResultFlowUseCase: GetDownloadResultFlowUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    private val getVideoProgressMapLiveDataUseCase: GetProgressLiveDataUseCase,
    private val getVideoProgressMapUseCase: GetProgressMapUseCase,
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    private val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    private val updateRelatedProgressUseCase: UpdateRelatedProgressUseCase,
    private val getLoginStateFlowUseCase: GetLoginStateUseCase,
    private val fitBitmapIntoScreenUseCase: ScaleBitmapTask,
    private val blurBitmapUseCase: BlurBackgroundTask,
    private val prepareNextPageEpisodeUseCase: PrepareNextPageEpisodeUseCase,
    private val prepareCurrentPageEpisodeUseCase: PrepareCurrentPageEpisodeUseCase,
    private val refreshCachedEpisodeUseCase: RefreshCachedEpisodeUseCase,
    private val updateUserPlanUseCase: UpdateUserPlanUseCase,
    private val clearEpisodeCacheUseCase: ClearEpisodeCacheUseCase,
    private val getLongSynopsisUseCase: GetLongSynopsisUseCase,
    private val loadTrailerProfileUseCase: LoadTrailerProfileUseCase,
    private val toggleEpisodeOrderUseCase: UpdateVideoDetailPlayStateUseCase,
    private val refreshVideoDetailUseCase: RefreshVideoDetailUseCase,
    private val sendVideoDetailScreenLogUseCase: VideoDetailTracker,
    private val setFirstContentPlayIfNeededUseCase: FirstPlayReporter,
    private val defaultScheduler: Scheduler,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<VideoDetailViewModel.Intent, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect>(
    defaultDispatcher,
    UiState()
) {

    companion object {
        /**
         * Computed once from the class's simple name, so renaming the class changes this value.
         */
        val TAG = VideoDetailViewModel::class.java.simpleName
    }

    // Declaration order fixes each value's ordinal, so reordering changes ordinal() and compareTo
    // results.
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    private var loginJob: Job? = null
    private var getLoginEventDisposable: Disposable? = null
    // Nullable, so null stays distinct from both true and false until a value is assigned.
    private var isConnected: Boolean? = null
    // Null until assigned.
    private var series: Series? = null

    // Delegates to the non-suspending reduceState, which can also be called outside a coroutine.
    // Each branch reads state.value at call time; only ClearState ignores it and returns a fresh
    // UiState(). The expanded events collapse every entry's overview and store only the id,
    // without expanding any entry themselves.
    override suspend fun reduce(action: Action): UiState = reduceState(action)

    // Maps each action onto a copy of the current state.
    fun reduceState(action: Action): UiState = when (action) {
        is Action.VideoDetailLoading -> state.value.copy(isVideoDetailLoading= true)
        is Action.VideoDetailRefreshing -> state.value.copy(isVideoDetailRefreshing = true)
        is Action.VideoDetailUpdated -> state.value.copy(isVideoDetailLoading = false, videoDetail = action.data)
        is Action.VideoDetailReloaded -> state.value.copy(isVideoDetailRefreshing = false, videoDetail = action.data)
        is Action.EpisodeListLoading -> state.value.copy(isEpisodeListLoading = true)
        is Action.EpisodeListRefreshing -> state.value.copy(isEpisodeListRefreshing = true)
        is Action.EpisodeListUpdated -> state.value.copy(isEpisodeListRefreshing = false, episodeList = action.data)
        is Action.EpisodesLoaded -> state.value.copy(isEpisodeListLoading = false, episodeList = action.data)
        is Action.ClearEpisodesEvent -> state.value.copy(isRelatedListRefreshing = true)
        is Action.ShowEpisodesEvent -> state.value.copy(isRelatedListRefreshing = false, episodeList = action.data)
        is Action.AppendEpisodesEvent -> state.value.copy(isRelationListLoading = false, relationList = action.data)
        is Action.RelatedListLoading -> state.value.copy(isRelatedListLoading = true)
        is Action.RelatedListLoaded -> state.value.copy(isRelatedListLoading = false, relatedList = action.data)
        is Action.ProgressUpdatedEvent -> state.value.copy(lastPlayedVideoProgress = action.videoProgress)
        is Action.RelationListUpdated -> state.value.copy(isRelationListRefreshing = false, relationList = action.data)
        is Action.RelationListLoading -> state.value.copy(isRelationListLoading = true)
        is Action.RelationListRefreshing -> state.value.copy(isRelationListRefreshing = true)
        is Action.VideoProgressRefreshing -> state.value.copy(isVideoProgressRefreshing = true)
        is Action.ResetState -> state.value.copy(isVideoProgressRefreshing = false, lastPlayedVideoProgress = null)
        is Action.ClearState -> UiState() // reset state
        is Action.EpisodeExpandedEvent -> state.value.copy(
            episodeList = state.value.episodeList?.map { episode ->
                episode.copy(overviewData = episode.overviewData.collapse())
            },
            expandedEpisodeId = action.episodeId
        )
        is Action.RelationExpandedEvent -> state.value.copy(
            relationList = state.value.relationList?.map { relation ->
                relation.copy(overviewData = relation.overviewData.collapse())
            },
            expandedRelationId = action.relationId
        )
        is Action.ThumbnailReadyEvent -> state.value.copy(thumbnailBitmap = action.thumbnailBitmap, blurBackgroundBitmap = action.blurBackgroundBitmap)
        is Action.VideoDetailUiStateChanged -> state.value.videoDetail?.let { videoDetail ->
            state.value.copy(videoDetail = videoDetail.copy(overviewData = videoDetail.overviewData.withUiState(action.uiState)))
        } ?: state.value
        is Action.EpisodeUiStateChanged -> state.value.copy(
            episodeList = state.value.episodeList?.map { episode ->
                if (episode.videoId == action.episodeId) {
                    // Only the entry whose videoId equals the action's id gets the new ui state.
                    // With no match the list is rebuilt with the same entries, and a null list
                    // stays null.
                    episode.copy(overviewData = episode.overviewData.withUiState(action.uiState))
                } else {
                    // Non-matching entries are kept as the same instances.
                    episode
                }
            }
        )
        is Action.RelationUiStateChanged -> state.value.copy(
            relationList = state.value.relationList?.map { relation ->
                if (relation.videoId == action.relationId) {
                    // Same rule as for episodes: only a relation whose videoId equals relationId
                    // changes, and a null relationList stays null.
                    relation.copy(overviewData = relation.overviewData.withUiState(action.uiState))
                } else {
                    // Other relations are reused as they are.
                    relation
                }
            }
        )
    }
}
