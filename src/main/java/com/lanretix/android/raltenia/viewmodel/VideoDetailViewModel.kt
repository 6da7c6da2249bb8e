/*
 * Runs the video detail screen as an MVI view model: handleIntention turns each screen intention
 * into calls on loading, paging, subscription, download and progress use cases, and their results
 * become reducer actions that rewrite one UiState, plus one-off effects for the screen.
 * reduceState builds the next state from state.value for each action. The main video, the episode
 * page list and the relation list all hold VideoDetailData, so button handlers find their target
 * through findVideoDetail keyed by Source. Besides UiState, the class keeps mutable fields
 * (series, lastConnected and the download and login handles), which the start and stop methods
 * pair up and onCleared releases.
 */
package com.lanretix.android.raltenia.viewmodel

import android.graphics.Bitmap
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.window.layout.WindowLayoutInfo
import analytics.repro.ReproEventTracker
import app.bitmap.BlurBackgroundTask
import app.bitmap.ScaleBitmapTask
import app.content2.ApiResult
import app.download.result.GetDownloadResultFlowUseCase
import app.download.result.GetDownloadResultFlowUseCase.DownloadEvent
import app.download.result.GetDownloadStateUseCase
import app.login.usecase.GetLoginStateUseCase
import app.mvi.MviViewModel
import app.ralvoria.UserInfoRequest
import app.raltenia.playback.Logger
import app.subscription3.SubscribeContentUseCase
import app.video.detail.DownloadStatus
import app.video.detail.KeyButton
import app.video.detail.LocalizedText
import app.video.detail.ProfileQualityData
import app.video.detail.RelatedPreviewItem
import app.video.detail.RelatedVideoSet
import app.video.detail.ShareItem
import app.video.detail.VideoActionButtonData
import app.video.detail.VideoDetailData
import app.video.detail.VideoOverviewData.OverviewUiState
import app.video.related.LoadRelatedVideosUseCase
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import paging.ClearEpisodeCacheUseCase
import paging.PrepareCurrentPageEpisodeUseCase
import paging.PrepareNextPageEpisodeUseCase
import paging.RefreshCachedEpisodeUseCase
import priritix.GetProgressLiveDataUseCase
import priritix.GetProgressMapUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase
import synopsis.LoadLongSynopsisUseCase
import tab.TabConfig
import ui.event.AuthEvent
import userplan.UpdateUserPlanUseCase
import videodetail.FirstPlayReporter
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadTrailerProfileUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.RefreshVideoDetailUseCase
import videodetail.UpdateVideoDetailPlayStateUseCase
import videodetail.VideoDetailTracker

/**
 * Holds the video detail screen state. This is an MVI view model: intentions come in through
 * handleIntention, state changes only by sending an Action (reduced onto a copy of the current
 * UiState, so fields an action does not name keep their values), and one-off events such as
 * opening a link go out through sendEffect. It starts from a default UiState and hands
 * defaultDispatcher to MviViewModel.
 */
class VideoDetailViewModel internal constructor(
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    val fetchEpisodeUseCase: LoadPagedEpisodeUseCase,
    private val loadRelatedVideosUseCase: LoadRelatedVideosUseCase,
    private val loadRelationListUseCase: LoadRelationListUseCase,
    private val subscribeUseCase: SubscribeContentUseCase,
    private val loadShareActionsUseCase: LoadShareActionsUseCase,
    private val getDownloadResultFlowUseCase: GetDownloadResultFlowUseCase,
    private val getDownloadStateUseCase: GetDownloadStateUseCase,
    private val getProgressLiveDataUseCase: GetProgressLiveDataUseCase,
    private val getProgressMapUseCase: GetProgressMapUseCase,
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    private val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    private val updateRelatedProgressUseCase: UpdateRelatedProgressUseCase,
    private val getLoginStateUseCase: GetLoginStateUseCase,
    val scaleBitmapUseCase: ScaleBitmapTask,
    val blurBitmapUseCase: BlurBackgroundTask,
    val prepareNextPageEpisodeUseCase: PrepareNextPageEpisodeUseCase,
    private val prepareCurrentPageEpisodeUseCase: PrepareCurrentPageEpisodeUseCase,
    private val refreshCachedEpisodeUseCase: RefreshCachedEpisodeUseCase,
    private val updateUserPlanUseCase: UpdateUserPlanUseCase,
    private val clearEpisodeCacheUseCase: ClearEpisodeCacheUseCase,
    private val loadLongSynopsisUseCase: LoadLongSynopsisUseCase,
    private val loadTrailerProfileUseCase: LoadTrailerProfileUseCase,
    private val toggleEpisodeOrderUseCase: UpdateVideoDetailPlayStateUseCase,
    private val refreshVideoDetailUseCase: RefreshVideoDetailUseCase,
    private val videoDetailTracker: VideoDetailTracker,
    private val firstPlayReporter: FirstPlayReporter,
    private val defaultScheduler: Scheduler,
    defaultDispatcher: CoroutineDispatcher
) : MviViewModel<VideoDetailViewModel.Intention, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect>(
    defaultDispatcher,
    UiState()
) {

    companion object {
        /**
         * Computed once from the class's simple name; the log tag of every Logger call here.
         */
        val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    /**
     * Where a video detail is shown: the main video, the episode list or the relation list. It
     * tells lookups which collection a video id belongs to. Only VIDEO leads to
     * VideoDetailUpdated and to series favorite tracking in clickOnWatchLaterButton.
     */
    enum class Source {
        VIDEO,
        /**
         * Looked up in episodeList; keyButtonClicked passes the caller's seriesId through for this
         * source just as for VIDEO.
         */
        EPISODE,
        /**
         * keyButtonClicked replaces the series id with -1 for this source, and sends
         * RelationExpandedEvent when the key button is expirable.
         */
        RELATION
    }

    // Set through also by startLoginStateObserving to the launched job; stopLoginStateObserving
    // cancels it and clears it.
    private var loginJob: Job? = null
    // Non-null while download results are being collected. startDownloadResultCollecting returns
    // early while it is set, so a second call launches no further collector, and stopDownloads
    // clears it so that collection can start again.
    private var downloadJob: Job? = null
    // Assigned inside the coroutine that startLoginStateObserving launches, not when that call
    // returns; it doubles as the guard against a second subscription.
    private var loginStateDisposable: Disposable? = null

    // Null until the first network state arrives, so it stays distinct from both true and false.
    private var lastConnected: Boolean? = null

    // loadVideoDetail is the only place here that assigns it, from each successfully loaded
    // detail. ClearState does not reset it, so after reload it keeps the previous series until the
    // new detail arrives. The share, watch later and window layout handlers read it.
    var series: Series? = null

//region INTENT

    override suspend fun handleIntention(intent: Intention) {
        // Relies on toString: data class intentions print their fields, while plain classes and
        // objects print only the class name and hash.
        Logger.debug(TAG, "Intention: $intent")

        // Binding the subject to a name lets each branch use the smart-cast intention. Every
        // Intention subclass has its own branch here, so a new subclass needs one too.
        when (val intention = intent) {
            is Intention.LoadVideoProgress -> loadVideoProgressLiveData()
            is Intention.PlaybackStateChanged -> {
                with(intention) {
                    // Runs inside this handler rather than launching, so lastConnected is updated
                    // before the next intention is handled.
                    updateNetworkState(seriesId, videoId, tabType, isLogin, isConnected)
                }
            }
            is Intention.Load -> stopDownloads()
            is Intention.Back -> startDownloadResultCollecting()
            is Intention.UpdateLastPlayedPosition -> {
                // savePlaybackPosition launches its own coroutine, so this branch returns before
                // the position is saved.
                savePlaybackPosition(intention.videoId, intention.lastPlayedPosition)
            }
            is Intention.SendVideoDetailScreenLog -> videoDetailTracker.trackVideoDetail(intention.videoDetail)
            is Intention.VideoIdSelected -> selectVideo(intention.id)
            is Intention.SeriesVideoSelected -> {
                // The three collections are read from state.value when this intention is handled
                // and passed down as snapshots, so the lookup uses the lists as they were at that
                // moment.
                keyButtonClicked(
                    intention.videoId,
                    intention.seriesId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.VideoPlayRequested -> {
                // Only finds the entry and sends PlayVideo with its original video; no state
                // changes.
                clickOnPreviewButton(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.PlayRequested -> {
                with(intention) {
                    // Fetches only while state holds no detail, so after Retry or any detail
                    // update this branch does nothing.
                    loadVideoDetail(videoId, seriesId, tabType, isLogin)
                }
            }
            is Intention.SetFirstPlayIfNeeded -> firstPlayReporter.reportFirstPlay(intention.video)
            is Intention.VideoSelected -> {
                // Routed to downloadButtonClicked, which sends the VideoSelected effect and then
                // an effect chosen by the video's download state.
                downloadButtonClicked(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.VideoFavorited -> {
                // Toggles or loads the overview text of the matching entry; nothing here changes a
                // favorite state.
                overviewSeeMoreClicked(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.VideoShared -> {
                // Builds a Share effect from the matching entry and the share items loaded at
                // click time.
                clickOnShareButton(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.ArtistSelected -> onArtistSelected(intention.artist)
            is Intention.Resume -> loadVideoProgressLiveData()
            is Intention.Pause -> {
                // Runs the related request in this handler, so it returns only after related
                // videos have loaded or failed.
                loadVideoRelated(state.value.videoDetail?.id)
            }
            is Intention.Reload -> startLoginStateObserving()
            is Intention.Refresh -> state.value.videoDetail?.let { updateVideoDetail(it) }
            is Intention.Retry -> state.value.videoDetail?.let { loadVideoDetail(it) }
            is Intention.Close -> stopLoginStateObserving()
            is Intention.BlurBackgroundReady -> {
                with(intention) {
                    // The intention lists width and height first; here the bitmap is passed first
                    // to match processThumbnailImage.
                    processThumbnailImage(thumbnailBitmap, screenWidth, screenHeight, blurBackgroundColor)
                }
            }
            is Intention.LastPlayLoaded -> {
                with(intention) {
                    // Suspends through the whole chain: cache clear, plan update, detail reload,
                    // then episode and relation refresh.
                    refreshWithUserPlanUpdate(videoId, seriesId, tabType, isLogin)
                }
            }
            is Intention.ResolutionChanged -> {
                with(intention) {
                    // The intention's videoId is not passed on; the trailer is picked from the
                    // detail currently in state.
                    loadTrailerProfile(isHdSupported, is4kSupported, isExpensiveNetwork, realDeviceResolution)
                }
            }
            is Intention.LastPlayRefreshRequested -> {
                with(intention) {
                    // tryRefreshLastPlayWithPlayback defaults to false in the intention and goes
                    // straight into the refresh params.
                    reloadVideoDetail(state.value.videoDetail, videoId, seriesId, tabType, isLogin, tryRefreshLastPlayWithPlayback)
                }
            }
            is Intention.RelatedVideosRequested -> {
                with(intention) {
                    // Also sent by updateNetworkState when the connection returns, so regaining
                    // the network clears and reloads the screen.
                    reload(videoId, seriesId, tabType, isLogin)
                }
            }
            is Intention.RelatedLoaded -> relatedItemClicked(intention.related)
            is Intention.SeriesTabSelected -> {
                with(intention) {
                    // Suspends until the cached episodes are refreshed or the call returns early.
                    refreshLoadedEpisodes(seriesId, tabType)
                }
            }
            is Intention.TabChanged -> loadRelationList(intention.tabType)
            is Intention.TabReset -> refreshRelationList(state.value.videoDetail, intention.tabType)
            is Intention.TabSelected -> {
                // Episode ids come from the current detail, so nothing is loaded until a detail
                // is in state.
                state.value.videoDetail?.let { videoDetail ->
                    launchEpisodeLoad(
                        videoDetail,
                        videoDetail.episodeIds,
                        state.value.episodeList.orEmpty(),
                        intention.tabType
                    )
                }
            }
            is Intention.TabRestored -> toggleEpisodeSortingStatus(intention.tabType)
            is Intention.EpisodeSelected -> {
                // Only EPISODE and RELATION are handled; a VIDEO source does nothing.
                when (intention.source) {
                    // Passes the episode list snapshot, which may be null.
                    Source.EPISODE -> onEpisodeItemClicked(intention.videoId, state.value.episodeList)
                    // A null relation list becomes empty, which makes loadRelationDetail send
                    // nothing.
                    Source.RELATION -> loadRelationDetail(intention.videoId, state.value.relationList.orEmpty())
                    else -> {}
                }
            }
            is Intention.EpisodeTabSelected -> {
                // The lookup may yield null, and that null is passed on as it is.
                seriesPromotionClickedCoroutine(
                    findVideoDetail(
                        intention.videoId,
                        state.value.videoDetail,
                        state.value.episodeList,
                        state.value.relationList,
                        intention.source
                    )
                )
            }
            is Intention.VideoWatchLater -> {
                // Runs the optimistic watch later update and its rollback inside this handler.
                clickOnWatchLaterButton(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.ChangeWindowLayoutInfo -> onSeriesSelected()
            is Intention.SeriesSelected -> navigateToSeasonsBottomSheet(intention.series)
            is Intention.OfficialSiteClicked -> {
                // Sends OpenOfficialSite with the entry's URL, or only logs when no entry matches.
                onOfficialSiteClicked(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }
            is Intention.VideoProgressLoaded -> updateVideoProgress(intention.videoProgressMap)
        }
    }

//endregion

    // Maps each action onto a copy of the current state. Each branch reads state.value at call
    // time; only ClearState ignores it and returns a fresh UiState(). The expanded events collapse
    // every entry's overview and store only the id, without expanding any entry themselves.
    override suspend fun reduce(action: Action): UiState = reduceState(action)

    // Public and non-suspending; it only computes the next state and assigns nothing itself. Each
    // flag is cleared by its paired action: VideoDetailLoading by VideoDetailUpdated,
    // VideoDetailRefreshing by VideoDetailReloaded, EpisodeListLoading by EpisodesLoaded,
    // EpisodeListRefreshing by EpisodeListUpdated, ClearEpisodesEvent by ShowEpisodesEvent,
    // RelationListLoading by AppendEpisodesEvent, RelatedListLoading by RelatedListLoaded,
    // VideoProgressRefreshing by ResetState. For example, with isEpisodeListLoading true,
    // EpisodesLoaded(listOf(a, b)) gives isEpisodeListLoading false and episodeList [a, b], with
    // every other field kept.
    fun reduceState(action: Action): UiState = when (action) {
        is Action.VideoDetailLoading -> state.value.copy(isVideoDetailLoading = true)
        is Action.VideoDetailRefreshing -> state.value.copy(isVideoDetailRefreshing = true)
        is Action.VideoDetailUpdated -> state.value.copy(isVideoDetailLoading = false, videoDetail = action.data)
        is Action.VideoDetailReloaded -> state.value.copy(isVideoDetailRefreshing = false, videoDetail = action.data)
        is Action.EpisodeListLoading -> state.value.copy(isEpisodeListLoading = true)
        is Action.EpisodeListRefreshing -> state.value.copy(isEpisodeListRefreshing = true)
        is Action.EpisodeListUpdated -> state.value.copy(isEpisodeListRefreshing = false, episodeList = action.data)
        is Action.EpisodesLoaded -> state.value.copy(isEpisodeListLoading = false, episodeList = action.data)
        is Action.ClearEpisodesEvent -> state.value.copy(isMoreEpisodeLoading = true)
        is Action.ShowEpisodesEvent -> state.value.copy(isMoreEpisodeLoading = false, episodeList = action.data)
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
                episode.copy(overviewData = episode.overviewData.resetToShortDescription())
            },
            expandedEpisodeId = action.episodeId
        )
        is Action.RelationExpandedEvent -> state.value.copy(
            relationList = state.value.relationList?.map { relation ->
                relation.copy(overviewData = relation.overviewData.resetToShortDescription())
            },
            expandedRelationId = action.relationId
        )
        is Action.ThumbnailReadyEvent -> state.value.copy(thumbnailBitmap = action.thumbnailBitmap, blurBackgroundBitmap = action.blurBackgroundBitmap)
        is Action.VideoDetailUiStateChanged -> state.value.videoDetail?.let { videoDetail ->
            state.value.copy(videoDetail = videoDetail.copy(overviewData = videoDetail.overviewData.update(action.uiState)))
        } ?: state.value
        is Action.EpisodeUiStateChanged -> state.value.copy(
            episodeList = state.value.episodeList?.map { episode ->
                if (episode.videoId == action.episodeId) {
                    // Only entries whose videoId equals the action's id change; if several share
                    // that id, every one of them is updated.
                    episode.copy(overviewData = episode.overviewData.update(action.uiState))
                } else {
                    episode
                }
            }
        )
        is Action.RelationUiStateChanged -> state.value.copy(
            relationList = state.value.relationList?.map { relation ->
                if (relation.videoId == action.relationId) {
                    // Matched by videoId as in the episode branch; a null relation list stays
                    // null.
                    relation.copy(overviewData = relation.overviewData.update(action.uiState))
                } else {
                    relation
                }
            }
        )
    }

    ////region Load video detail
    fun loadVideoDetail(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean
    ): Job = viewModelScope.launch(dispatcher) {
        // Once state holds a video detail, a repeated call returns here without re-fetching or
        // re-sending the loading actions.
        if (state.value.videoDetail != null) return@launch
        // Sets isVideoDetailLoading before the request; each of the two result branches sends
        // VideoDetailUpdated, which clears it.
        sendAction(Action.VideoDetailLoading)
        // Sent at the start of every fetch that passes the early return, before any result is
        // known.
        sendEffect(Effect.ShowMore)
        val params = LoadVideoDetailUseCase.Params(videoId, seriesId, tabType, isLogin)
        // Only ApiSuccessResponse and ApiErrorResponse are handled; any other ApiResponse subtype
        // throws inside the launched coroutine.
        when (val apiResponse = loadVideoDetailUseCase.run(params)) {
            is ApiSuccessResponse -> {
                val videoDetail = apiResponse.data

                // Stored before the actions and effects below, so handlers that read series after
                // them see the new value, which may itself be null.
                series = videoDetail.series
                // The action puts the detail into state and clears the loading flag; the effect
                // hands the same instance to the screen.
                sendAction(Action.VideoDetailUpdated(videoDetail))
                sendEffect(Effect.VideoDetailLoaded(videoDetail))

                val episodeIds = videoDetail.episodeIds
                // With no episode ids the episode request is skipped and the Refresh effect is
                // never sent on this path.
                if (episodeIds.isEmpty()) {
                    // Clears isEpisodeListLoading and leaves episodeList null, even though
                    // EpisodeListLoading was never sent on this path.
                    sendAction(Action.EpisodesLoaded(null))
                    return@launch
                }
                sendAction(Action.EpisodeListLoading)
                // Fetches only the first page; further pages come from launchEpisodeLoad on
                // TabSelected.
                when (val episodesResult = loadFirstPagedEpisodes(videoDetail, episodeIds, tabType)) {
                    is ApiSuccessResponse -> {
                        sendAction(Action.EpisodesLoaded(episodesResult.data))
                        // Refresh follows the episodes action so the list is redrawn with the
                        // loaded page.
                        sendEffect(Effect.Refresh)
                    }
                    is ApiErrorResponse -> {
                        // The detail stays loaded here; only the episode list becomes null before
                        // Refresh and ShowError go out.
                        Logger.error(TAG, "An error occurs while getting first paged episodes: \n $episodesResult")
                        sendAction(Action.EpisodesLoaded(null))
                        sendEffect(Effect.Refresh)
                        sendEffect(Effect.ShowError(episodesResult))
                    }
                    else -> throw IllegalStateException("Unknown response type ${episodesResult.javaClass}")
                }
            }
            is ApiErrorResponse -> {
                // Both the detail and the episode list become null, which also clears both loading
                // flags. Because the detail is null, a later PlayRequested fetches again.
                Logger.error(TAG, "An error occurs while getting video detail: \n $apiResponse")
                sendAction(Action.VideoDetailUpdated(null))
                sendAction(Action.EpisodesLoaded(null))
                // The screen receives a null detail through the same effect as a success.
                sendEffect(Effect.VideoDetailLoaded(null))
                sendEffect(Effect.ShowError(apiResponse))
            }
            else -> throw IllegalStateException("Unknown response type ${apiResponse.javaClass}")
        }
    }

    /** Shows the given detail as the loaded one. */
    fun loadVideoDetail(videoDetail: VideoDetailData): Job =
        viewModelScope.launch(dispatcher) {
            // Also clears isVideoDetailLoading. Once a detail is set here, the id-based
            // loadVideoDetail returns early. Retry sends the current detail through this path
            // again.
            sendAction(Action.VideoDetailUpdated(videoDetail))
        }

    /**
     * Resets the screen and loads the video detail again.
     */
    fun reload(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean,
    ): Job = viewModelScope.launch(dispatcher) {
        // Finish goes out before the state is cleared and the load starts.
        sendEffect(Effect.Finish)
        // Resets every field, expanded ids and bitmaps included, but not series. It is sent first
        // because loadVideoDetail only fetches while state.value.videoDetail is null.
        sendAction(Action.ClearState)
        // Launches a separate job on viewModelScope; this coroutine does not wait for it.
        loadVideoDetail(videoId, seriesId, tabType, isLogin)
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
        // A null detail returns before the refresh starts, so no refresh state is entered and
        // nothing is loaded.
        videoDetailData ?: return
        // Sets isVideoDetailRefreshing; both result branches end with VideoDetailReloaded, which
        // clears it.
        sendAction(Action.VideoDetailRefreshing)

        val params = RefreshVideoDetailUseCase.Params(
            videoDetailData = videoDetailData,
            videoId = videoId,
            seriesId = seriesId,
            tabType = tabType,
            isLogin = isLogin,
            tryRefreshLastPlayWithPlayback = tryRefreshLastPlayWithPlayback
        )

        // ApiResult is matched only on Success and Failure, with no else branch, unlike the
        // ApiResponse matches elsewhere here.
        when (val result = refreshVideoDetailUseCase.run(params)) {
            is ApiResult.Success -> {
                val detail = result.data
                // VideoLoaded carries the new detail's own id, which may differ from the videoId
                // that was asked for.
                sendEffect(Effect.VideoLoaded(detail.id, detail))
                sendEffect(Effect.VideoChanged(detail))
                // The reloaded detail replaces the one in state only after both effects are sent.
                sendAction(Action.VideoDetailReloaded(detail))
            }
            is ApiResult.Failure -> {
                Logger.e(TAG, "An error occurs while getting video detail: \n $result")
                // The old detail is sent again, which clears the refreshing flag and keeps the
                // screen as it was.
                sendAction(Action.VideoDetailReloaded(videoDetailData))
                // The Throwable is turned into the ApiErrorResponse that ShowError carries.
                sendEffect(Effect.ShowError(ApiErrorParser.fromThrowable<Any>(result.error)))
            }
        }
    }

    // VideoDetailReloaded clears isVideoDetailRefreshing but leaves isVideoDetailLoading alone;
    // Refresh uses it with the detail already in state.
    fun updateVideoDetail(videoDetail: VideoDetailData): Job = viewModelScope.launch(dispatcher) {
        sendAction(Action.VideoDetailReloaded(videoDetail))
    }

    // Runs entirely in the caller's coroutine, one step after another; nothing here launches. A
    // failed plan update is only logged, and the reload and refreshes still run.
    suspend fun refreshWithUserPlanUpdate(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean
    ) {
        // reset episode cache data
        clearEpisodeCacheUseCase.run(Unit)

        // Runs after the cache clear, so the later episode refresh works on a cleared cache.
        val planStatus = updateUserPlanUseCase.run(
            UpdateUserPlanUseCase.Params(UserInfoRequest())
        )
        // Only an ApiErrorResponse is logged; any other result goes on silently.
        if (planStatus is ApiErrorResponse) {
            Logger.warn(TAG, "An error occurs while updating user plan status.")
        }

        // The order matters: reloadVideoDetail runs first so that the two refreshes below read the
        // reloaded state.value.videoDetail.
        reloadVideoDetail(state.value.videoDetail, videoId, seriesId, tabType, isLogin, false)
        // Returns early unless the detail in state is a series and an episode list is loaded.
        refreshLoadedEpisodes(seriesId, tabType)
        // Does nothing when the detail is null or has no relation episode ids.
        refreshRelationList(state.value.videoDetail, tabType)
    }

    fun loadVideoProgressLiveData(): Job = viewModelScope.launch(dispatcher) {
        // A new ObserveProgress effect wrapping the LiveData is sent on each call; both Resume and
        // LoadVideoProgress lead here.
        sendEffect(Effect.ObserveProgress(getProgressLiveDataUseCase.run(Unit)))
    }
    ////endregion

    ////region Episodes
    suspend fun loadFirstPagedEpisodes(
        videoDetail: VideoDetailData,
        allEpisodeIds: List<Int>,
        currentBottomTabType: Int,
    ): ApiResponse<List<VideoDetailData>> {
        // Needs a non-empty id list: first() throws NoSuchElementException on an empty one. The
        // first id is the target of the first page.
        val params = PrepareCurrentPageEpisodeUseCase.Params(
            targetEpisodeId = allEpisodeIds.first(),
            allIds = allEpisodeIds,
        )
        // A null page is turned into an error response, so callers handle it like a failed fetch.
        val pagedIdList = prepareCurrentPageEpisodeUseCase.run(params)
            ?: return ApiErrorParser.fromThrowable(RuntimeException("Cannot get first page data."))

        // The fourth argument is false here, whereas launchEpisodeLoad passes true when it fetches
        // a first page.
        return fetchEpisodeUseCase.run(
            LoadPagedEpisodeUseCase.Params(videoDetail.videoId, pagedIdList, currentBottomTabType, false)
        )
    }

    // Appends one page to pagedEpisodeList. For example, with [a, b] already loaded and a fetched
    // page [c, d], the result is [a, b, c, d]; on failure it stays [a, b], and if nothing had been
    // loaded it becomes null.
    fun launchEpisodeLoad(
        videoDetail: VideoDetailData,
        allEpisodeIds: List<Int>,
        pagedEpisodeList: List<VideoDetailData>,
        currentBottomTabType: Int,
    ): Job = viewModelScope.launch(dispatcher) {
        // With no episode ids there is no page to prepare, so the list is cleared instead.
        if (allEpisodeIds.isEmpty()) {
            // Clears isEpisodeListLoading and leaves episodeList null.
            sendAction(Action.EpisodesLoaded(null))
            return@launch
        }
        // The first page while none is loaded, else the page after the last loaded episode.
        val nextPagedIdList = if (pagedEpisodeList.isEmpty()) prepareCurrentPageEpisodeUseCase.run(
            PrepareCurrentPageEpisodeUseCase.Params(
                targetEpisodeId = allEpisodeIds.first(),
                allIds = allEpisodeIds,
            ),
        ) else prepareNextPageEpisodeUseCase.run(
            PrepareNextPageEpisodeUseCase.Params(allEpisodeIds, pagedEpisodeList.map { it.videoId }),
        )
        // With no further page or a failed fetch, the episodes already loaded stay.
        if (nextPagedIdList == null) {
            // ifEmpty turns an empty list into null, so this path never stores an empty episode
            // list.
            sendAction(Action.EpisodesLoaded(pagedEpisodeList.ifEmpty { null }))
            return@launch
        }
        // The loading flag is set only when a page will actually be fetched.
        sendAction(Action.EpisodeListLoading)
        val response = fetchEpisodeUseCase.run(
            LoadPagedEpisodeUseCase.Params(
                videoDetail.videoId,
                nextPagedIdList,
                currentBottomTabType,
                pagedEpisodeList.isEmpty(),
            ),
        )
        if (response is ApiSuccessResponse) {
            // The new page is added after the existing entries in the order the use case returns
            // it; no ids are deduplicated here.
            sendAction(Action.EpisodesLoaded(pagedEpisodeList + response.data))
        } else {
            // A failed fetch keeps the earlier pages, or null when there were none.
            sendAction(Action.EpisodesLoaded(pagedEpisodeList.ifEmpty { null }))
        }
    }

    // Returns without sending anything when there is no detail, the detail is not a series, or no
    // episodes are loaded.
    suspend fun refreshLoadedEpisodes(seriesId: Int, tabType: Int) {
        val videoDetail = state.value.videoDetail ?: return
        if (!videoDetail.isSeries) {
            return
        }
        // The episode list is checked before the refreshing action is sent, so a null list
        // returns without starting a refresh.
        val episodeList = state.value.episodeList ?: return
        sendAction(Action.EpisodeListRefreshing)
        // The use case gets the tab's type name from TabConfig rather than the raw int.
        val tabTypeValue = TabConfig.TabTypes.typeName(tabType)
        when (val response = refreshCachedEpisodeUseCase.run(
            RefreshCachedEpisodeUseCase.Params(seriesId, episodeList, tabTypeValue)
        )) {
            is ApiSuccessResponse -> sendAction(Action.EpisodeListUpdated(response.body))
            is ApiErrorResponse -> {
                Logger.warn(TAG, "An error occurs while updating paging episodes: \n $response")
                // state.value is read again here, not the local snapshot, and is sent back
                // unchanged just to clear the refreshing flag.
                sendAction(Action.EpisodeListUpdated(state.value.episodeList))
            }
            else -> throw IllegalStateException("Unknown response type ${response.javaClass}")
        }
    }

    // Runs the play state use case on the detail, then reloads the first episode page from the
    // updated detail's ids.
    suspend fun toggleEpisodeSortingStatus(tabType: Int) {
        val videoDetail = state.value.videoDetail ?: return
        if (!videoDetail.isSeries) return

        when (val result = toggleEpisodeOrderUseCase.run(UpdateVideoDetailPlayStateUseCase.Params(videoDetail))) {
            is ApiResult.Success -> sendAction(Action.VideoDetailUpdated(result.data))
            is ApiResult.Failure -> {
                // On failure the current detail is sent again, which clears isVideoDetailLoading,
                // and the episode list is left untouched.
                sendAction(Action.VideoDetailUpdated(videoDetail))
                return
            }
        }

        // Read from state again so the ids come from the detail just sent.
        val updatedVideoDetail = state.value.videoDetail ?: return
        val allIds = updatedVideoDetail.episodeIds

        // Sets isEpisodeListLoading; either branch below clears it through EpisodesLoaded.
        sendAction(Action.EpisodeListLoading)

        when (val tabsResponse = loadFirstPagedEpisodes(updatedVideoDetail, allIds, tabType)) {
            is ApiSuccessResponse -> {
                sendAction(Action.EpisodesLoaded(tabsResponse.body))
                // Refresh comes after the new first page is in state.
                sendEffect(Effect.Refresh)
            }
            is ApiErrorResponse -> {
                Logger.e(TAG, "An error occurs while getting first paged episodes: \n $tabsResponse")
                sendAction(Action.EpisodesLoaded(null))
                // Refresh is sent on the error path too, so the list redraws with no episodes
                // before the error is shown.
                sendEffect(Effect.Refresh)
                sendEffect(Effect.ShowError(tabsResponse))
            }
            else -> error("Unknown response type ${tabsResponse::class.java}")
        }
    }

    suspend fun clearEpisodeCache() {
        clearEpisodeCacheUseCase.run(Unit)
    }

    // The list passed in is the snapshot from intention time and may be null.
    fun onEpisodeItemClicked(episodeId: Int, episodeList: List<VideoDetailData>?): Job =
        viewModelScope.launch(dispatcher) {
            episodeItemClickedCoroutine(episodeList, episodeId)
        }

    fun navigateToSeasonsBottomSheet(series: Series): Job = viewModelScope.launch(dispatcher) {
        // Sends the series given with the intention, not the view model's series field.
        sendEffect(Effect.NavigateToSeasonMenu(series))
    }
    ////endregion

    ////region Relations and related videos
    suspend fun loadRelationList(currentBottomTabType: Int) {
        // Loads only once: any non-null list, even an empty one, makes later calls return.
        // ClearState or a failed load (which stores null) allows another try.
        if (state.value.relationList != null) {
            return
        }
        // With no detail, nothing is sent at all.
        val relationEpisodeIds = state.value.videoDetail?.relationEpisodeIds ?: return

        // The loading action and effect go out before the call, so they are sent even when it
        // fails.
        sendAction(Action.RelationListLoading)
        // Loading is sent before the call and is not paired with a closing effect; PurchaseResult
        // follows on both paths.
        sendEffect(Effect.Loading)
        when (val result = loadRelationListUseCase.run(LoadRelationListUseCase.Params(relationEpisodeIds, currentBottomTabType))) {
            is ApiResult.Success -> {
                // AppendEpisodesEvent writes the list into relationList and clears
                // isRelationListLoading.
                sendAction(Action.AppendEpisodesEvent(result.data))
                // PurchaseResult carries whether the relation request succeeded.
                sendEffect(Effect.PurchaseResult(true))
            }
            is ApiResult.Failure -> {
                // Null keeps relationList empty, so the early return above lets a later TabChanged
                // try again.
                sendAction(Action.AppendEpisodesEvent(null))
                sendEffect(Effect.PurchaseResult(false))
            }
        }
    }

    // Unlike loadRelationList it refetches even when a list is already loaded. A null detail or
    // empty id list returns before any action.
    suspend fun refreshRelationList(videoDetail: VideoDetailData?, tabType: Int) {
        val relations = videoDetail?.relationEpisodeIds
        if (relations.isNullOrEmpty()) {
            return
        }
        // Both result branches send RelationListUpdated, which clears this flag.
        sendAction(Action.RelationListRefreshing)
        // On failure the list already in state is sent back unchanged.
        when (val result = loadRelationListUseCase.run(LoadRelationListUseCase.Params(relations, tabType))) {
            is ApiResult.Success -> sendAction(Action.RelationListUpdated(result.data))
            is ApiResult.Failure -> sendAction(Action.RelationListUpdated(state.value.relationList))
        }
    }

    // Replaces the main detail with the matching relation entry and asks the screen to scroll.
    fun loadRelationDetail(relationId: Int, relationList: List<VideoDetailData>): Job =
        viewModelScope.launch(dispatcher) {
            // An empty list sends nothing, not even ScrollTo.
            if (relationList.isNotEmpty()) {
                // Stays false when no relation matches, so ScrollTo is still sent but without
                // scrolling to the top.
                var needScrollToTop = false
                findVideoDetail(
                    videoId = relationId,
                    videoDetail = null,
                    episodeList = null,
                    relationList = relationList,
                    source = Source.RELATION
                )?.let { relationItem ->
                    needScrollToTop = true
                    // The relation entry itself becomes the main detail; the episode and relation
                    // lists are not reloaded.
                    sendAction(Action.VideoDetailUpdated(relationItem))
                }
                // y is always Integer.MIN_VALUE; only needScrollToTop differs between a found and
                // a missing relation.
                sendEffect(Effect.ScrollTo(y = Integer.MIN_VALUE, needScrollToTop = needScrollToTop))
            }
        }

    /**
     * Runs in the caller's coroutine rather than launching its own. A null id returns before any
     * loading action is sent.
     */
    suspend fun loadVideoRelated(videoId: Int?) {
        if (videoId == null) return

        // RelatedListLoaded, sent on every result path below, clears this flag.
        sendAction(Action.RelatedListLoading)
        sendEffect(Effect.Loading)
        when (val relatedResult = loadRelatedVideosUseCase.run(LoadRelatedVideosUseCase.Params(videoId))) {
            is ApiSuccessResponse -> {
                val relatedSets = relatedResult.data
                if (relatedSets.isNotEmpty()) {
                    // The progress map is read only when there are related sets to update.
                    val progressMap = getProgressMapUseCase.run(Unit)
                    // The related sets go into state with progress applied by the use case.
                    sendAction(
                        Action.RelatedListLoaded(
                            updateRelatedProgressUseCase.run(
                                UpdateRelatedProgressUseCase.Params(relatedSets, progressMap)
                            )
                        )
                    )
                    // RentResult is true only when at least one related set came back.
                    sendEffect(Effect.RentResult(true))
                } else {
                    // An empty list, not null, is stored, so the related section counts as loaded
                    // with nothing in it.
                    sendAction(Action.RelatedListLoaded(emptyList()))
                    sendEffect(Effect.RentResult(false))
                }
            }
            is ApiErrorResponse -> {
                Logger.error(TAG, "An error occurs while getting related videos: \n $relatedResult")
                // Errors store an empty list as well, so state does not tell an error apart from
                // an empty result.
                sendAction(Action.RelatedListLoaded(emptyList()))
                sendEffect(Effect.RentResult(false))
            }
            else -> throw IllegalStateException("Unknown response type ${relatedResult.javaClass}")
        }
    }

    ////region Related item process
    suspend fun relatedItemClicked(relatedItem: RelatedPreviewItem) {
        // State is left as it is; the screen handles the related item.
        sendEffect(Effect.ShowRelated(relatedItem))
    }
    ////endregion Related item process
    ////endregion

    ////region Buttons
    /**
     * Looks a video id up in the collection the source names. Episode and relation lists are
     * searched from the end; a missing list yields null.
     */
    fun findVideoDetail(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source,
    ): VideoDetailData? = when (source) {
        // The videoId is not compared for VIDEO: the given main detail is returned for any id, or
        // null when there is none.
        Source.VIDEO -> videoDetail
        // With duplicate ids, the later entry is the one returned.
        Source.EPISODE -> episodeList?.lastOrNull { it.videoId == videoId }
        Source.RELATION -> relationList?.lastOrNull { it.videoId == videoId }
    }

    // Looks up the clicked entry and picks one effect from the kind of its key button. No state
    // changes except RelationExpandedEvent for expirable relation buttons.
    suspend fun keyButtonClicked(
        videoId: Int,
        seriesId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source,
    ) {
        // A missing entry is logged and nothing is sent.
        val currentVideoDetail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source) ?: run {
            Logger.error(TAG, "Click on non-existed video detail's key button.")
            return
        }
        val keyButton = currentVideoDetail.informationData.keyButton
        val video = currentVideoDetail.originalVideo
        // For example, a click on an episode uses smallTitle, and the same click on the main video
        // uses largeTitle.
        val keyButtonText = when (source) {
            Source.EPISODE, Source.RELATION -> keyButton.smallTitle
            Source.VIDEO -> keyButton.largeTitle
        }
        // Relations get -1, which goes into ShowEpisodeActions as their series id.
        val actualSeriesId = when (source) {
            Source.VIDEO, Source.EPISODE -> seriesId
            else -> -1
        }

        when {
            // The checks run in this order and the first true one decides, so a button that
            // matches more than one predicate gets the earliest effect; if none matches, nothing
            // is sent.
            KeyButton.isExpirable(keyButton) -> {
                if (source == Source.RELATION) {
                    // The reducer collapses every relation overview and stores this id as
                    // expandedRelationId.
                    sendAction(Action.RelationExpandedEvent(videoId))
                }
                sendEffect(Effect.ShowEpisodeActions(video, actualSeriesId, keyButtonText, source))
            }
            // Play fill and rental fill send the same effect, differing only in its flag: false
            // here, true below.
            KeyButton.isPlayFill(keyButton) -> sendEffect(Effect.RequestRent(false))
            KeyButton.isRentalFill(keyButton) -> sendEffect(Effect.RequestRent(true))
            KeyButton.isPlayable(keyButton) -> sendEffect(Effect.Close)
            KeyButton.isStandardPlay(keyButton) -> sendEffect(Effect.ShowActionMenu(video, keyButtonText))
            KeyButton.isFill(keyButton) -> sendEffect(Effect.ShowTrailerActions(video, keyButtonText))
            // Purchase buttons send Noop rather than nothing.
            KeyButton.isPurchase(keyButton) -> sendEffect(Effect.Noop)
        }
    }

    // The collections default to null; with all defaults every source yields null, because VIDEO
    // returns the null main detail.
    suspend fun clickOnPreviewButton(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: Source
    ) {
        // With a null result nothing is sent; only a log line is written.
        val detail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (detail != null) {
            // The effect carries the original Video object, not the VideoDetailData.
            sendEffect(Effect.PlayVideo(detail.originalVideo, source))
        } else {
            Logger.log(TAG, "Click on Preview Button with non-existed video detail id $videoId")
        }
    }

    suspend fun clickOnShareButton(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: Source
    ) {
        // Tracked before the lookup, so the event is recorded even when no entry matches.
        ReproEventTracker.trackEvent("\u3010\u30bf\u30c3\u30d7\u3011\u5171\u6709")
        val detail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Share Button with non-existed video detail id $videoId")
            return
        }
        // The share items are loaded on every click; nothing caches them here.
        val items = loadShareActionsUseCase.run(Unit)
        // The series sent is the view model's field, not the clicked entry's own data, and may be
        // null.
        sendEffect(Effect.Share(detail.originalVideo, detail.informationData.title, detail.actionButtonData.shareUrl, items, source, series))
    }

    // Applies the new watch later flag first, then calls the server, and on an error response
    // sends the previous flag back through the same actions. For example, an entry with
    // isWatchLater false is shown as true at once and set back to false if the subscribe call
    // fails.
    suspend fun clickOnWatchLaterButton(
        videoId: Int,
        videoDetailData: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: Source
    ) {
        // A missing entry is only logged, so no tracking, effect or request happens.
        val detail = findVideoDetail(videoId, videoDetailData, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Watch Later Button with episode $videoId that is not loaded yet.")
            return
        }
        // A local copy lets the null check smart-cast, which a mutable property would not allow.
        val series = series
        // Only VIDEO with a known series tracks a series favorite; every other case tracks the
        // video, passing the series field, which may be null.
        if (source == Source.VIDEO && series != null) {
            ReproEventTracker.trackFavoriteAdded(series)
        } else {
            ReproEventTracker.trackFavoriteVideo(detail.originalVideo, this.series)
        }
        // The new flag is the inverse of the entry's current one.
        val addToWatchLater = detail.actionButtonData.isWatchLater.not()
        // The effect goes out before the request, so the screen reacts even if the server later
        // rejects it.
        sendEffect(Effect.WatchLaterChanged(detail.originalVideo, source, addToWatchLater))
        val watchLaterStatus = withWatchLaterStatus(detail, addToWatchLater)
        // Only the main detail source updates videoDetail; an episode with the same id as the main
        // video leaves the main detail unchanged.
        if (source == Source.VIDEO) {
            sendAction(Action.VideoDetailUpdated(watchLaterStatus))
        }
        // The lists are the snapshots passed in, updated and written back over the state's lists;
        // a null snapshot stores null. These actions also clear isMoreEpisodeLoading and
        // isRelationListLoading.
        sendAction(Action.ShowEpisodesEvent(episodeList?.replaceVideoDetail(watchLaterStatus)))
        sendAction(Action.AppendEpisodesEvent(relationList?.replaceVideoDetail(watchLaterStatus)))
        val result = subscribeUseCase.run(SubscribeContentUseCase.Params(detail, addToWatchLater))
        // Any result that is not an ApiErrorResponse, success or otherwise, keeps the new flag.
        if (result !is ApiErrorResponse<*>) {
            return
        }
        Logger.log(TAG, "An error occurs while update watch later status with " + detail.videoId)
        // Roll back the optimistic update when the server rejects it
        val withWatchLaterStatus2 = withWatchLaterStatus(detail, !addToWatchLater)
        // The rollback repeats the same three steps on the same snapshots with the old flag.
        if (source == Source.VIDEO) {
            sendAction(Action.VideoDetailUpdated(withWatchLaterStatus2))
        }
        sendAction(Action.ShowEpisodesEvent(episodeList?.replaceVideoDetail(withWatchLaterStatus2)))
        sendAction(Action.AppendEpisodesEvent(relationList?.replaceVideoDetail(withWatchLaterStatus2)))
    }

    // Copies both the detail and its action button data, changing only isWatchLater.
    fun withWatchLaterStatus(
        videoDetail: VideoDetailData,
        addToWatchLater: Boolean,
    ): VideoDetailData {
        return videoDetail.copy(
            actionButtonData = videoDetail.actionButtonData.copy(
                isWatchLater = addToWatchLater,
            )
        )
    }

    // Every entry with the updated entry's videoId is replaced by it; size and order stay the
    // same.
    private fun List<VideoDetailData>.replaceVideoDetail(updated: VideoDetailData): List<VideoDetailData> =
        map { if (it.videoId == updated.videoId) updated else it }

    suspend fun downloadButtonClicked(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: Source
    ) {
        // Tracked before the lookup, so the event is recorded even when no entry matches.
        ReproEventTracker.trackEvent("\u3010\u30bf\u30c3\u30d7\u3011\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9")
        val detail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Download Button with non-existed video detail id $videoId")
            return
        }
        // Sent for every found video before the download state is read, whatever that state is.
        sendEffect(Effect.VideoSelected(detail.originalVideo, source))
        // Used as an expression without else, so every DownloadStatus subtype needs its own branch
        // here. Queued is a downloaded video and Finished one being downloaded, as the button labels them.
        val effect: Effect? = when (getDownloadStateUseCase.run(GetDownloadStateUseCase.VideoParams(detail.originalVideo))) {
            is DownloadStatus.DownloadStatusFinished -> Effect.OpenSeason(detail.videoId)
            is DownloadStatus.DownloadStatusIdle -> Effect.OpenTrailer(detail.originalVideo, source)
            is DownloadStatus.DownloadStatusQueued -> Effect.OpenComments(detail.videoId)
            is DownloadStatus.DownloadStatusFailed -> {
                Logger.log(TAG, "Click on un-downloadable video detail ${detail.videoId}")
                // Failed adds no effect beyond the VideoSelected already sent.
                null
            }
        }
        // Null comes only from the failed state, so a failed download sends VideoSelected alone.
        if (effect != null) {
            sendEffect(effect)
        }
    }

    // Parameters have no defaults here, unlike the other button handlers.
    suspend fun onOfficialSiteClicked(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source
    ) {
        // When nothing matches, no effect is sent and only a warning is logged, so the click does
        // nothing visible.
        val detail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (detail != null) {
            // The URL is passed on as the entry holds it; nothing is checked here.
            sendEffect(Effect.OpenOfficialSite(detail.actionButtonData.officialSiteUrl))
            return
        }
        Logger.warn(TAG, "Click on OfficialSite Button with non-existed video detail id $videoId")
    }

    /**
     * User select new video.
     */
    suspend fun selectVideo(id: Int) {
        // Opens another detail through the screen; this view model's state is left as it is.
        sendEffect(Effect.OpenVideoDetail(id))
    }

    suspend fun onArtistSelected(artist: Artist) {
        sendEffect(Effect.ShowArtist(artist))
    }

    suspend fun onSeriesSelected() {
        // The window layout info of the intention is not used; the current series field, possibly
        // null, is sent instead.
        sendEffect(Effect.WindowLayoutInfoChanged(series))
    }

    fun loadTrailerProfile(
        isHdSupported: Boolean,
        is4kSupported: Boolean,
        isExpensiveNetwork: Boolean,
        realDeviceResolution: Pair<Int, Int>,
    ): Job = viewModelScope.launch(dispatcher) {
        // With no detail in state nothing is requested and no effect is sent.
        val videoDetail = state.value.videoDetail ?: return@launch
        // The video id, trailer flags and disablePreview come from the detail; the device and
        // network capabilities come from the intention.
        val response = loadTrailerProfileUseCase.run(
            LoadTrailerProfileUseCase.Params(
                videoDetail.presentationVideoId,
                videoDetail.hasPreviewTrailer,
                videoDetail.actionButtonData.disablePreview,
                isHdSupported,
                is4kSupported,
                isExpensiveNetwork,
                realDeviceResolution,
            ),
        )
        // The HDR flag is read from state.value again after the request, so it reflects the detail
        // in state at that moment; missing tag data gives false. An error is only logged, with no
        // effect for the screen.
        when (response) {
            is ApiSuccessResponse ->
                sendEffect(Effect.PlayTrailer(response.data, state.value.videoDetail?.tagData?.hasHDR == true))
            is ApiErrorResponse ->
                Logger.error(TAG, "An error occurs while getting trailer url: \n $response")
            else -> throw IllegalStateException("Unknown response type ${response.javaClass}")
        }
    }
    ////endregion

    ////region Overview
    suspend fun overviewSeeMoreClicked(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source
    ) {
        // The lookup uses the snapshots passed in, but the overview updates below go through
        // actions matched by id on the current state.
        val targetDetail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (targetDetail == null) {
            Logger.warn(TAG, "Clicked on non-existed video detail $videoId")
            return
        }
        // Expanded collapses, and Collapsed expands from the stored text without a request. Only
        // the initial state fetches the long synopsis. Any other state is ignored.
        when (val uiState = targetDetail.overviewData.overviewUiState) {
            is OverviewUiState.Expanded -> collapseOverview(videoId, source, uiState)
            is OverviewUiState.Collapsed -> expandOverview(videoId, source, uiState)
            is OverviewUiState.Init -> {
                // The initial uiState is kept so a failed load can return the overview to it.
                showOverviewLoading(videoId, source, uiState)
                // the long synopsis is loaded only when the overview is expanded
                val params = if (targetDetail.isSeries) {
                    // A series asks by its detail id as a series, and anything else as a video;
                    // both carry the current overview data.
                    LoadLongSynopsisUseCase.Params.Series(targetDetail.id, targetDetail.overviewData)
                } else {
                    LoadLongSynopsisUseCase.Params.Video(targetDetail.id, targetDetail.overviewData)
                }
                // Only ApiSuccessResponse and ApiErrorResponse act; any other response leaves the
                // overview in Loading.
                when (val response = loadLongSynopsisUseCase.run(params)) {
                    is ApiSuccessResponse -> {
                        // A body with an empty text is handled the same way as an error response.
                        val longSynopsis = response.body.text
                        // For example, from Init with short text "s" and a body text "l", the
                        // overview becomes Expanded("s", "l").
                        if (longSynopsis.isNotEmpty()) {
                            // The expanded overview keeps the short synopsis from the initial
                            // state alongside the long one.
                            expandOverview(videoId, source, uiState.synopsis, longSynopsis)
                        } else {
                            // uiState here is the Init state from before Loading, so the overview
                            // returns to it.
                            resetOverview(videoId, source, uiState)
                            sendEffect(Effect.ShowLongSynopsisError)
                        }
                    }
                    is ApiErrorResponse -> {
                        // The error is only logged; the user sees ShowLongSynopsisError.
                        Logger.warn(TAG, "An error occurs while getting long synopsis: \n $response")
                        resetOverview(videoId, source, uiState)
                        sendEffect(Effect.ShowLongSynopsisError)
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    // Only a Collapsed state expands; any other state returns without sending an action.
    suspend fun expandOverview(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        if (currentUiState !is OverviewUiState.Collapsed) return
        // The Collapsed state keeps both texts, so expanding again needs no request.
        expandOverview(episodeId, source, currentUiState.synopsis, currentUiState.longSynopsis)
    }

    suspend fun expandOverview(episodeId: Int, source: Source, synopsis: String, longSynopsis: String) {
        // Builds a new Expanded state and sends it through the Source routing.
        updateOverviewUiState(episodeId, source, OverviewUiState.Expanded(synopsis, longSynopsis))
    }

    suspend fun showCollapsedOverview(episodeId: Int, source: Source, synopsis: String, longSynopsis: String) {
        // Keeps the long synopsis, so a later expand can reuse it.
        updateOverviewUiState(episodeId, source, OverviewUiState.Collapsed(synopsis, longSynopsis))
    }

    // Carries both texts over from the Expanded state unchanged.
    suspend fun collapseOverview(episodeId: Int, source: Source, currentUiState: OverviewUiState.Expanded) {
        showCollapsedOverview(episodeId, source, currentUiState.synopsis, currentUiState.longSynopsis)
    }

    suspend fun showOverviewLoading(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        // Loading keeps only the short synopsis; the long one must be supplied again.
        updateOverviewUiState(episodeId, source, OverviewUiState.Loading(currentUiState.synopsis))
    }

    // Uses only the synopsis of the given state.
    suspend fun showOverviewFailed(episodeId: Int, source: Source, currentUiState: OverviewUiState) {
        // A failed load goes back to the short synopsis, ready to be asked for again.
        updateOverviewUiState(episodeId, source, OverviewUiState.Init(currentUiState.synopsis))
    }

    /** Puts the overview back into the state it had before a load. */
    suspend fun resetOverview(episodeId: Int, source: Source, uiState: OverviewUiState) {
        // Sends the given state back as it is; overviewSeeMoreClicked passes the state saved
        // before Loading.
        updateOverviewUiState(episodeId, source, uiState)
    }

    suspend fun updateOverviewUiState(episodeId: Int, source: Source, overviewUiState: OverviewUiState) {
        // VIDEO ignores the id and changes the main detail; EPISODE and RELATION change every list
        // entry whose videoId matches.
        when (source) {
            Source.VIDEO -> sendAction(Action.VideoDetailUiStateChanged(overviewUiState))
            Source.EPISODE -> sendAction(Action.EpisodeUiStateChanged(episodeId, overviewUiState))
            Source.RELATION -> sendAction(Action.RelationUiStateChanged(episodeId, overviewUiState))
        }
    }
    ////endregion

    ////region Thumbnail
    fun processThumbnailImage(
        thumbnailBitmap: Bitmap,
        screenWidth: Int,
        screenHeight: Int,
        @ColorInt blurBackgroundColor: Int
    ): Job = viewModelScope.launch(dispatcher) {
        // Scaling runs on the view model's dispatcher. Note that the continuation takes the width
        // and height before the bitmap.
        ProcessThumbnailImageContinuation(screenWidth, screenHeight, thumbnailBitmap, blurBackgroundColor, this@VideoDetailViewModel)
            .invoke(this)
    }
    ////endregion

    ////region Watch progress
    fun savePlaybackPosition(
        videoId: Int,
        lastPlayedPosition: Long,
    ): Job = viewModelScope.launch(dispatcher) {
        // The coroutine runs on the view model's dispatcher; this call returns before the position
        // is saved.
        lastPlayedProgressUpdateCoroutine(videoId, lastPlayedPosition)
    }

    // Applies one progress map to the detail, the episode list and the related list in that order,
    // reading each from state.value at its own step.
    fun updateVideoProgress(
        videoProgressMap: Map<Int, VideoProgress>,
    ): Job = viewModelScope.launch(dispatcher) {
        // The refreshing and reset actions bracket the updates. Each of the three sections is
        // skipped when its part of the state is null.
        sendAction(Action.VideoProgressRefreshing)

        // Merged before any update, so all three sections use the same map.
        val progressMap = applyCurrentProgress(videoProgressMap)

        state.value.videoDetail?.let { videoDetail ->
            val updatedVideoDetail = updateVideoDetailProgressUseCase.run(
                UpdateVideoDetailProgressUseCase.Params(videoDetail, progressMap, false)
            )
            // VideoDetailUpdated also clears isVideoDetailLoading.
            sendAction(Action.VideoDetailUpdated(updatedVideoDetail))
        }

        state.value.episodeList?.let { episodes ->
            val updatedEpisodes = updateEpisodesProgressUseCase.run(
                UpdateEpisodesProgressUseCase.Params(episodes, progressMap)
            )
            // EpisodeListUpdated also clears isEpisodeListRefreshing.
            sendAction(Action.EpisodeListUpdated(updatedEpisodes))
        }

        state.value.relatedList?.let { relatedList ->
            val updatedRelatedList = updateRelatedProgressUseCase.run(
                UpdateRelatedProgressUseCase.Params(relatedList, progressMap)
            )
            // RelatedListLoaded also clears isRelatedListLoading.
            sendAction(Action.RelatedListLoaded(updatedRelatedList))
        }

        // Clears the refreshing flag and drops lastPlayedVideoProgress, so the local seek position
        // is merged into only this one update.
        sendAction(Action.ResetState)
    }

    /**
     * Merge the last played video progress of the state into the progress map we requested.
     */
    private fun applyCurrentProgress(
        videoProgressMap: Map<Int, VideoProgress>,
    ): Map<Int, VideoProgress> {
        // For example, remote {5: seekFrom 100} with a last played progress for video 5 at
        // seekFrom 250 gives {5: seekFrom 250}; a last played id missing from the map gives an
        // unchanged copy.
        val mutableMap = videoProgressMap.toMutableMap()
        // Without a last played progress the original map is returned, not the copy.
        val lastPlayProgress = state.value.lastPlayedVideoProgress ?: return videoProgressMap

        val videoId = lastPlayProgress.videoId
        val sameEpisodeRemoteVideoProgress = videoProgressMap[videoId] ?: return mutableMap
        // Only seekFrom comes from the local progress; every other field is the remote one.
        mutableMap[videoId] = sameEpisodeRemoteVideoProgress.copy(seekFrom = lastPlayProgress.seekFrom)

        return mutableMap
    }
    ////endregion

    ////region Downloads
    fun startDownloadResultCollecting() {
        // Returns while a collector job exists; Back leads here.
        if (downloadJob != null) return
        // launch returns the job at once, so downloadJob is set before the coroutine runs.
        downloadJob = viewModelScope.launch(dispatcher) {
            // The use case is given viewModelScope, so anything it starts in that scope is tied to
            // the view model's lifetime.
            getDownloadResultFlowUseCase.run(GetDownloadResultFlowUseCase.Params(viewModelScope))
                .collect(EventCollector(this@VideoDetailViewModel))
        }
    }

    fun stopDownloads() {
        // The use case is told to stop before the collecting job is cancelled; Load and onCleared
        // lead here.
        getDownloadResultFlowUseCase.stopObserving()
        downloadJob?.cancel()
        // Cleared so startDownloadResultCollecting can start a new collector; calling this while
        // nothing is collected still calls stopObserving.
        downloadJob = null
    }

    // Applies a download result to the shown video, then to the episode and relation lists.
    suspend fun handleDownloadEvent(downloadResult: DownloadEvent) {
        // The download id is compared with video ids in the main detail and in both lists.
        val videoId = downloadResult.downloadId
        // This is a snapshot taken before the action below. The episode and relation lists are
        // read from state.value again afterwards, so they see the state after that action.
        val videoDetail = state.value.videoDetail
        // The main detail is matched by its original video's id, while the lists are matched by
        // VideoDetailData.videoId.
        if (videoDetail != null && videoDetail.originalVideo.videoId == videoId) {
            sendAction(
                Action.VideoDetailUpdated(
                    videoDetail.copy(
                        actionButtonData = videoDetail.actionButtonData.withDownloadStatus(downloadResult)
                    )
                )
            )
        }
        // The same video id can appear in both the episode and relation lists, so both are
        // checked. A list that is null is skipped, and nothing is sent for it.
        state.value.episodeList?.updateDownloadState(videoId, downloadResult) { updated ->
            DownloadResultUpdateCollector(this).invoke(updated)
        }
        // RelationListUpdated also clears isRelationListRefreshing.
        state.value.relationList?.updateDownloadState(videoId, downloadResult) { updated ->
            sendAction(Action.RelationListUpdated(updated))
        }
    }

    /**
     * Only AddedEvent resets the progress to 0. The other events keep the previous
     * downloadProgress unless they set it. As the button labels them, Finished is a video being
     * downloaded and Queued a downloaded one.
     */
    fun VideoActionButtonData.withDownloadStatus(
        downloadResult: DownloadEvent,
    ): VideoActionButtonData = when (downloadResult) {
        is DownloadEvent.ProgressEvent -> copy(
            downloadStatus = DownloadStatus.DownloadStatusFinished,
            downloadProgress = downloadResult.progress,
        )
        is DownloadEvent.CompletedEvent -> copy(
            downloadStatus = DownloadStatus.DownloadStatusQueued,
        )
        is DownloadEvent.RemovedEvent -> copy(
            downloadStatus = DownloadStatus.DownloadStatusIdle,
        )
        is DownloadEvent.AddedEvent -> copy(
            downloadStatus = DownloadStatus.DownloadStatusFinished,
            downloadProgress = 0,
        )
    }

    // Updates every entry that has the download id, then hands the whole new list to postUpdate.
    suspend fun List<VideoDetailData>.updateDownloadState(
        downloadId: Int,
        downloadResult: DownloadEvent,
        postUpdate: suspend (List<VideoDetailData>) -> Unit,
    ) {
        // No match returns before postUpdate, so nothing is sent for that list.
        val updateItem = findLast { it.videoId == downloadId } ?: return

        val updatedDownload = updateItem.copy(
            actionButtonData = updateItem.actionButtonData.withDownloadStatus(downloadResult),
        )

        // For example, [A(1), B(2), A'(1)] with id 1: A' is the one updated, and both positions 0
        // and 2 receive that updated copy.
        val updatedItems = map { downloadItem ->
            if (downloadItem.videoId == updatedDownload.videoId) updatedDownload else downloadItem
        }

        postUpdate(updatedItems)
    }
    ////endregion

    ////region Login and network
    fun startLoginStateObserving(): Job = viewModelScope.launch(dispatcher) {
        // The check runs inside the coroutine, so two quick calls can both pass before either has
        // assigned the disposable.
        if (loginStateDisposable != null) return@launch

        val observer = StateObserver(this@VideoDetailViewModel)
        // subscribeOn and observeOn use the same scheduler, so the observer is called on
        // defaultScheduler threads, not on the view model's dispatcher.
        loginStateDisposable = getLoginStateUseCase.run(Unit)
            .subscribeOn(defaultScheduler)
            .observeOn(defaultScheduler)
            .subscribe { loginState -> observer(loginState) }
    }.also { loginJob = it }

    fun stopLoginStateObserving() {
        // Cancelling the job does not end the Rx subscription; the disposable is disposed
        // separately below.
        loginJob?.cancel()
        loginJob = null
        // Clearing the field lets startLoginStateObserving subscribe again; a second stop call
        // finds both fields null and does nothing.
        loginStateDisposable?.dispose()
        loginStateDisposable = null
    }

    // Dismisses on losing the connection and reloads once it comes back.
    suspend fun updateNetworkState(
        seriesId: Int,
        videoId: Int,
        tabType: Int,
        isLogin: Boolean,
        isConnected: Boolean
    ) {
        // For example, a null lastConnected only records the first value, true then false sends
        // Dismiss, and false then true requests a reload. Repeated equal values send nothing.
        if (lastConnected == true && !isConnected) {
            sendEffect(Effect.Dismiss)
        }

        if (lastConnected == false && isConnected) {
            // Goes back through the intention pipeline, where the reload clears the state and
            // loads the detail again.
            sendIntention(Intention.RelatedVideosRequested(seriesId, videoId, tabType, isLogin))
        }

        // Recorded after both checks, so each comparison uses the previous value.
        lastConnected = isConnected
    }
    ////endregion

    override fun onCleared() {
        // Both stop methods are called when the view model is cleared, releasing the download
        // collection and the login subscription.
        stopDownloads()
        stopLoginStateObserving()
    }

//region INTENTION

    /** What the screen asks of the view model; handled one at a time by handleIntention. */
    sealed class Intention {
        /**
         * Leads to downloadButtonClicked.
         */
        class VideoSelected(val videoId: Int, val source: Source) : Intention()
        class EpisodeSelected(val videoId: Int, val source: Source) : Intention()
        class SeriesVideoSelected(val videoId: Int, val seriesId: Int, val source: Source) : Intention()
        class TabSelected(val tabType: Int) : Intention()
        class TabChanged(val tabType: Int) : Intention()
        /**
         * handleIntention does not read videoId.
         */
        class ResolutionChanged(
            val videoId: Int,
            val isHdSupported: Boolean,
            val is4kSupported: Boolean,
            val isExpensiveNetwork: Boolean,
            val realDeviceResolution: Pair<Int, Int>
        ) : Intention()
        /**
         * Leads to the id-based loadVideoDetail, which fetches only into an empty state.
         */
        class PlayRequested(val videoId: Int, val seriesId: Int, val tabType: Int, val isLogin: Boolean) : Intention()

        /**
         * Parameterless intentions are objects, so each one is a single shared instance.
         */
        object Close : Intention()
        /**
         * Starts collecting download results.
         */
        object Back : Intention()
        /**
         * Sends the detail already in state through VideoDetailUpdated; nothing is fetched.
         */
        object Retry : Intention()
        /**
         * Stops download collection.
         */
        object Load : Intention()
        /**
         * Starts login state observing.
         */
        object Reload : Intention()
        object Resume : Intention()
        /**
         * Loads related videos for the current detail.
         */
        object Pause : Intention()
        /**
         * Sends the current detail through VideoDetailReloaded, clearing the refreshing flag.
         */
        object Refresh : Intention()
        object LoadVideoProgress : Intention()

        class VideoFavorited(val videoId: Int, val source: Source) : Intention()
        class VideoShared(val videoId: Int, val source: Source) : Intention()
        class VideoWatchLater(val videoId: Int, val source: Source) : Intention()
        class OfficialSiteClicked(val videoId: Int, val source: Source) : Intention()
        /**
         * Field order differs from processThumbnailImage, which takes the bitmap first.
         */
        class BlurBackgroundReady(
            val screenWidth: Int,
            val screenHeight: Int,
            val thumbnailBitmap: Bitmap,
            @param:ColorInt val blurBackgroundColor: Int
        ) : Intention()
        class VideoIdSelected(val id: Int) : Intention()
        class SeriesTabSelected(val seriesId: Int, val tabType: Int) : Intention()
        class TabReset(val tabType: Int) : Intention()

        /**
         * Without the last argument the refresh runs with tryRefreshLastPlayWithPlayback false.
         */
        class LastPlayRefreshRequested(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean,
            val tryRefreshLastPlayWithPlayback: Boolean = false
        ) : Intention()
        /**
         * Leads to refreshWithUserPlanUpdate.
         */
        class LastPlayLoaded(val seriesId: Int, val videoId: Int, val tabType: Int, val isLogin: Boolean) : Intention()
        class RelatedLoaded(val related: RelatedPreviewItem) : Intention()
        /**
         * updateNetworkState sends this itself when the connection comes back.
         */
        class RelatedVideosRequested(val seriesId: Int, val videoId: Int, val tabType: Int, val isLogin: Boolean) : Intention()

        /**
         * This is a data class, unlike most intentions here, so two instances with equal fields
         * are equal; the plain classes compare by identity.
         */
        data class SendVideoDetailScreenLog(val videoDetail: VideoDetailData) : Intention()
        /**
         * Passed straight to firstPlayReporter.
         */
        data class SetFirstPlayIfNeeded(val video: Video) : Intention()
        class VideoPlayRequested(val videoId: Int, val source: Source) : Intention()
        class TabRestored(val tabType: Int) : Intention()
        /**
         * A data class, so equal video id and position compare equal.
         */
        data class UpdateLastPlayedPosition(val videoId: Int, val lastPlayedPosition: Long) : Intention()
        /**
         * isConnected is compared with the previous value to decide on Dismiss or reload.
         */
        class PlaybackStateChanged(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean,
            val isConnected: Boolean
        ) : Intention()
        /**
         * The map is merged with the last played progress before it is applied.
         */
        class VideoProgressLoaded(val videoProgressMap: Map<Int, VideoProgress>) : Intention()
        class SeriesSelected(val series: Series) : Intention()
        /**
         * The lookup result, possibly null, goes to seriesPromotionClickedCoroutine.
         */
        class EpisodeTabSelected(val videoId: Int, val source: Source) : Intention()

        /**
         * As a data class, two intentions carrying equal layout info compare equal.
         */
        data class ChangeWindowLayoutInfo(val info: WindowLayoutInfo) : Intention()
        /**
         * Passed straight into the ShowArtist effect.
         */
        class ArtistSelected(val artist: Artist) : Intention()
    }

//endregion

//region ACTION

    /**
     * Actions with no payload are singletons. Those that carry data wrap a nullable list or
     * detail, so the reducer accepts null.
     */
    sealed class Action {
        object VideoDetailLoading : Action()
        object VideoDetailRefreshing : Action()
        /**
         * Null clears the main detail, which lets the id-based load fetch again.
         */
        class VideoDetailUpdated(val data: VideoDetailData?) : Action()
        class VideoDetailReloaded(val data: VideoDetailData?) : Action()
        object EpisodeListLoading : Action()
        object EpisodeListRefreshing : Action()
        class EpisodeListUpdated(val data: List<VideoDetailData>?) : Action()
        class EpisodesLoaded(val data: List<VideoDetailData>?) : Action()
        /**
         * Only sets isMoreEpisodeLoading; the list is left untouched.
         */
        object ClearEpisodesEvent : Action()
        class ShowEpisodesEvent(val data: List<VideoDetailData>?) : Action()
        /**
         * Reduced into relationList and clears isRelationListLoading.
         */
        class AppendEpisodesEvent(val data: List<VideoDetailData>?) : Action()
        object RelatedListLoading : Action()
        class RelatedListLoaded(val data: List<RelatedVideoSet>?) : Action()
        /**
         * The only action that sets lastPlayedVideoProgress; ResetState clears it.
         */
        class ProgressUpdatedEvent(val videoProgress: VideoProgress) : Action()
        class RelationListUpdated(val data: List<VideoDetailData>?) : Action()
        object RelationListLoading : Action()
        object RelationListRefreshing : Action()
        object VideoProgressRefreshing : Action()
        /**
         * Clears isVideoProgressRefreshing and lastPlayedVideoProgress only.
         */
        object ResetState : Action()
        /**
         * The only action that replaces the whole state with defaults.
         */
        object ClearState : Action()

        class EpisodeExpandedEvent(val episodeId: Int) : Action()
        class RelationExpandedEvent(val relationId: Int) : Action()

        /**
         * Both bitmaps are stored together in one step.
         */
        class ThumbnailReadyEvent(val thumbnailBitmap: Bitmap, val blurBackgroundBitmap: Bitmap) : Action()

        /**
         * Ignored by the reducer when no detail is in state.
         */
        class VideoDetailUiStateChanged(val uiState: OverviewUiState) : Action()
        class EpisodeUiStateChanged(val episodeId: Int, val uiState: OverviewUiState) : Action()
        class RelationUiStateChanged(val relationId: Int, val uiState: OverviewUiState) : Action()
    }

//endregion

    /**
     * Screen state for the video detail view; every field has a default, so UiState() is a valid
     * starting state. The lists stay null until assigned, which is a different value from an empty
     * list. Both expanded IDs start at -1.
     */
    data class UiState(
        // Loading states
        val isVideoDetailLoading: Boolean = false,
        val isEpisodeListLoading: Boolean = false,
        val isMoreEpisodeLoading: Boolean = false,
        val isRelatedListLoading: Boolean = false,
        val isRelationListLoading: Boolean = false,
        val isVideoProgressRefreshing: Boolean = false,
        val isVideoDetailRefreshing: Boolean = false,
        val isEpisodeListRefreshing: Boolean = false,
        val isRelationListRefreshing: Boolean = false,

        val videoDetail: VideoDetailData? = null,
        val episodeList: List<VideoDetailData>? = null,
        val relatedList: List<RelatedVideoSet>? = null,
        val relationList: List<VideoDetailData>? = null,

        val thumbnailBitmap: Bitmap? = null,
        val blurBackgroundBitmap: Bitmap? = null,

        val expandedEpisodeId: Int = -1,
        val expandedRelationId: Int = -1,
        var lastPlayedVideoProgress: VideoProgress? = null
    )

    /**
     * One-off signals to the screen. Sealed, so a when expression over Effect must list every
     * subclass.
     */
    sealed class Effect {
        class DetailLoaded(val detail: VideoDetailData?) : Effect()

        /**
         * Unlike most effects here, this is a data class, so two instances holding an equal series
         * compare equal.
         */
        data class WindowLayoutInfoChanged(val series: Series?) : Effect()
        data class NavigateToSeasonMenu(val series: Series) : Effect()
        class ShowActionMenu(val video: Video, val actionTitle: LocalizedText) : Effect()
        /**
         * seriesId is -1 for relation clicks.
         */
        class ShowEpisodeActions(val video: Video, val seriesId: Int, val actionTitle: LocalizedText, val source: Source) : Effect()
        /**
         * Sent before the subscribe request, with the new flag.
         */
        class WatchLaterChanged(val video: Video, val source: Source, val addToWatchLater: Boolean) : Effect()
        /**
         * series is the view model's field and may be null.
         */
        class Share(
            val video: Video,
            val shareName: String,
            val shareUrl: String,
            val shareItems: List<ShareItem>,
            val source: Source,
            val series: Series?
        ) : Effect()
        class ShowError(val responseError: ApiErrorResponse<*>) : Effect()
        object ShowMore : Effect()
        object ShowLongSynopsisError : Effect()
        /**
         * The screen receives the LiveData itself.
         */
        class ObserveProgress(val videoProgressLiveData: LiveData<Map<Int, VideoProgress>>) : Effect()
        /**
         * Null after a failed detail load.
         */
        class VideoDetailLoaded(val videoDetail: VideoDetailData?) : Effect()
        /**
         * videoId is the reloaded detail's own id.
         */
        class VideoLoaded(val videoId: Int, val data: VideoDetailData?) : Effect()
        class VideoChanged(val videoDetail: VideoDetailData) : Effect()
        class LoginStateChanged(val loginState: AuthEvent) : Effect()
        /**
         * True when the relation list request succeeded.
         */
        class PurchaseResult(val succeeds: Boolean) : Effect()
        /**
         * False for play fill buttons, true for rental fill buttons.
         */
        class RequestRent(val requestRent: Boolean) : Effect()
        /**
         * True only when related sets came back non-empty.
         */
        class RentResult(val succeeds: Boolean) : Effect()
        class OpenTrailer(val video: Video, val source: Source) : Effect()
        class PlayVideo(val video: Video, val source: Source) : Effect()
        class OpenComments(val videoId: Int) : Effect()
        class RelationSelected(val relation: VideoDetailData) : Effect()
        class EpisodeSelected(val episode: VideoDetailData) : Effect()
        class VideoSelected(val video: Video, val source: Source) : Effect()
        class OpenOfficialSite(val officialSiteUrl: String) : Effect()
        class OpenLink(val link: String) : Effect()
        class ShowArtist(val artist: Artist) : Effect()
        class ShowRelated(val related: RelatedPreviewItem) : Effect()
        class OpenVideoDetail(val videoId: Int) : Effect()
        /**
         * Carries the detail's videoId for finished downloads.
         */
        class OpenSeason(val id: Int) : Effect()
        class ShowTrailerActions(val video: Video, val actionTitle: LocalizedText) : Effect()
        class PlayTrailer(val trailerProfileQualityData: ProfileQualityData, val isHdr: Boolean) : Effect()
        /**
         * y is always Integer.MIN_VALUE from loadRelationDetail.
         */
        class ScrollTo(val y: Int, val needScrollToTop: Boolean) : Effect()

        object Retry : Effect()
        object Loading : Effect()
        /**
         * Sent by reload before the state is cleared.
         */
        object Finish : Effect()
        object Back : Effect()
        object Close : Effect()
        object Reset : Effect()
        /**
         * Sent when the connection drops.
         */
        object Dismiss : Effect()
        /**
         * Sent after the episode list is replaced on success or error.
         */
        object Refresh : Effect()
        /**
         * Sent for purchase key buttons.
         */
        object Noop : Effect()
    }
}
