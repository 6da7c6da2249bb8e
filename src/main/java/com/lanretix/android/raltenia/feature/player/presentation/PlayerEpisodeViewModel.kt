/*
 * Drives the player's episode list and next/previous navigation for a series. Intentions arrive
 * through handleIntention, which routes each one to a suspend method. That method calls one or
 * more use cases and reports the outcome by passing a State to sendEvent; invalid input is only
 * logged, and the call ends with no State. Loading paging flows, preloading pages around the
 * playing video and refreshing all use the series' episode video ids as the full id list, so they
 * return early for a null series. The paging, preload and refresh paths also need a series with
 * episodes.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.ralvoria.UserInfoRequest
import app.content2.ApiResult
import app.cooperation.DownloadManager
import app.mvi.MviViewModel
import app.video.detail.LocalizedText
import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger
import userplan.UpdateUserPlanUseCase
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import paging.ClearEpisodeCacheUseCase
import paging.LoadPagedEpisodeUseCase
import paging.PrepareCurrentPageEpisodeUseCase
import paging.PreparePreloadPageUseCase
import player.usecase.NextEpisodeUseCase
import player.usecase.PlayerNextPreviousClickedActionUseCase
import player.usecase.PlayerNextPreviousClickedActionUseCase.PlayerNextPreviousAction
import videodetail.LoadPagedVideoUseCase
import videodetail.LoadSeriesUseCase

/**
 * Every use case is held for the ViewModel's lifetime; defaultDispatcher and the initial
 * Event.NoEvent are handed straight to the MviViewModel base.
 */
class PlayerEpisodeViewModel(
    private val loadSeriesUseCase: LoadSeriesUseCase,
    private val preparePreloadPageUseCase: PreparePreloadPageUseCase,
    private val loadPagedVideoUseCase: LoadPagedVideoUseCase,
    private val getPlayerEpisodePagingSourceUseCase: LoadPagedEpisodeUseCase,
    private val prepareCurrentPageEpisodeUseCase: PrepareCurrentPageEpisodeUseCase,
    private val updateUserPlanUseCase: UpdateUserPlanUseCase,
    private val clearEpisodeCacheUseCase: ClearEpisodeCacheUseCase,
    private val getPlayerNextPreviousClickedActionUseCase: PlayerNextPreviousClickedActionUseCase,
    private val getNextRecommendedVideoUseCase: NextEpisodeUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<PlayerEpisodeViewModel.Intention, PlayerEpisodeViewModel.Action, PlayerEpisodeViewModel.Event, PlayerEpisodeViewModel.State>(
    defaultDispatcher,
    PlayerEpisodeViewModel.Event.NoEvent
) {

    /**
     * Outcomes passed to sendEvent. Only UnavailableEpisodeClicked is a data class, so it compares
     * by its cause; every other member is an object or plain class, and two of those with equal
     * fields are still different instances.
     */
    sealed class State {
        object Idle : State()
        class PagingLoaded(val pagingFlow: Flow<PagingData<VideoDetailData>>) : State()
        class RentRequired(val requestRent: Boolean) : State()
        object Refreshed : State()
        class NavigateToEpisode(val episode: Video, val isNextEpisode: Boolean) : State()
        class NextEpisodeClicked(val episode: Video, val isNextEpisode: Boolean) : State()
        class PlayEpisode(val episode: Video, val seriesId: Int) : State()
        /**
         * preloadEpisodePages always passes a non-null list here, but it may be empty when every
         * page failed; recommendedNextVideo is null whenever the next-episode use case did not
         * return ApiResult.Success.
         */
        class EpisodeListLoaded(val data: List<Video>?, val recommendedNextVideo: Video?) : State()
        class ActionRequired(val episode: Video, val actionTitle: LocalizedText, val isNextEpisode: Boolean) : State()
        class SeriesLoaded(val series: Series?) : State()
        object Loading : State()

        data class UnavailableEpisodeClicked(val cause: LocalizedText) : State()
    }

    sealed class Intention {
        class TabSelected(val currentSeries: Series?, val tabType: Int) : Intention()
        class SeriesLoadRequest(val seriesId: Int, val currentSeries: Series?) : Intention()
        class NextPreviousClicked(
            val episode: Video,
            val seriesId: Int,
            val downloadController: DownloadManager,
            val isNetworkConnected: Boolean,
            val isNextEpisodeClicked: Boolean
        ) : Intention()
        class PreloadPages(val currentSeries: Series?,  val videoId: Int, val tabType: Int) : Intention()
        /**
         * The fields are mutable with defaults null, 0 and 0, so the sender must set them before
         * dispatch; left at null, currentSeries makes refreshEpisode log and return without a
         * State.
         */
        class EpisodeRefresh : Intention() {
            var currentSeries: Series? = null
            var targetEpisodeId: Int = 0
            var tabType: Int = 0
        }
        object UserStatusUpdate : Intention()
    }

    sealed class Event {
        object NoEvent : Event()
    }

    abstract class Action

    /**
     * Builds a fresh Pager on every call, so each tab selection sends a new PagingLoaded flow. The
     * old flow is not reused.
     */
    suspend fun loadEpisodePagingFlow(currentSeries: Series?, tabType: Int) {
        if (currentSeries == null) {
            Logger.debug(TAG, "Trying to fetch episode paging source with invalid series.")
            return
        }

        if (currentSeries.episodes.isEmpty()) {
            Logger.debug(TAG, "Trying to fetch episode page source with empty episodes.")
            return
        }

        // pagingSourceFactory must return a source synchronously, so the suspend use case is
        // wrapped in runBlocking, which blocks whichever thread invokes the factory until the
        // source is built.
        val episodePagingSource = { runBlocking { getPlayerEpisodePagingSourceUseCase.run(
            LoadPagedEpisodeUseCase.Params(
                seriesId = currentSeries.id,
                allIds = currentSeries.episodes.map { it.videoId },
                tabType = tabType
            )
        ) } }

        // The factory builds a new source instance each time it is called.
        // cachedIn(viewModelScope) shares the loaded pages among collectors and
        // keeps them until the ViewModel is cleared.
        val episodePagingFlow = Pager(
            config = PagingConfig(
                pageSize = 20
            ),
            pagingSourceFactory = episodePagingSource
        ).flow.cachedIn(viewModelScope)

        // Sent only after both guards pass; a null series or empty episode list produces no State
        // at all.
        sendEvent(State.PagingLoaded(episodePagingFlow))
    }

    /**
     * A seriesId of -1 marks a non-series video and ends the call silently. A currentSeries whose
     * id already matches is re-sent without a network call; for example, currentSeries.id 7 with
     * seriesId 7 emits SeriesLoaded(currentSeries) immediately.
     */
    suspend fun loadSeries(currentSeries: Series?, seriesId: Int) {
        if (seriesId == -1) {
            Logger.debug(TAG, "Current playback video is not series-type.")
            return
        }

        if (currentSeries?.id == seriesId) {
            Logger.debug(TAG, "Current playback video's series data is already fetched.")
            sendEvent(State.SeriesLoaded(currentSeries))
            return
        }

        when (val result = loadSeriesUseCase.run(LoadSeriesUseCase.Params(seriesId))) {
            is ApiSuccessResponse -> {
                val series = result.data
                // A series that loads with no episodes is treated like a failure: Idle is sent
                // first, then SeriesLoaded(null), in that order.
                if (series.episodes.isEmpty()) {
                    Logger.warn(TAG, "Playing Series with empty episode.")
                    sendEvent(State.Idle)
                    sendEvent(State.SeriesLoaded(null))
                } else {
                    sendEvent(State.SeriesLoaded(series))
                }
            }
            is ApiEmptyResponse -> {
                TODO()
            }
            is ApiErrorResponse -> {
                // Observers get SeriesLoaded(null) both here and for an empty series, so a null
                // series alone does not tell them which case happened.
                Logger.warn(TAG, "An error occurs while getting playback series:\n $result")
                sendEvent(State.SeriesLoaded(null))
            }
        }
    }

    suspend fun nextPreviousClicked(
        episode: Video,
        downloadController: DownloadManager,
        isNetworkConnected: Boolean,
        seriesId: Int,
        isNextEpisodeClicked: Boolean
    ) {
        // The use case decides what the click should do from the episode, the download manager and
        // the connectivity flag; seriesId and isNextEpisodeClicked are not sent to it and only
        // shape the resulting State.
        val action = getPlayerNextPreviousClickedActionUseCase.run(
            PlayerNextPreviousClickedActionUseCase.Params(
                episode = episode,
                downloadController = downloadController,
                isNetworkConnected = isNetworkConnected
            )
        )
        // seriesId reaches only PlayEpisode, while isNextEpisodeClicked is carried into
        // NextEpisodeClicked, NavigateToEpisode and ActionRequired. NoAction maps to Loading, and
        // any action not listed is logged and sends nothing.
        when (action) {
            is PlayerNextPreviousAction.ShowPlayAction -> sendEvent(State.PlayEpisode(episode = episode, seriesId = seriesId))
            is PlayerNextPreviousAction.ShowLoginAction -> sendEvent(State.NextEpisodeClicked(episode = episode, isNextEpisode = isNextEpisodeClicked))
            is PlayerNextPreviousAction.ShowEpisodeAction -> sendEvent(State.NavigateToEpisode(episode = episode, isNextEpisode = isNextEpisodeClicked))
            is PlayerNextPreviousAction.LoginFromPPVOnly -> sendEvent(State.ActionRequired(episode = episode, actionTitle = action.actionTitle, isNextEpisode = isNextEpisodeClicked))
            is PlayerNextPreviousAction.RentRequest -> sendEvent(State.RentRequired(requestRent = action.requestRent))
            is PlayerNextPreviousAction.Unavailable -> sendEvent(State.UnavailableEpisodeClicked(action.cause))
            is PlayerNextPreviousAction.NoAction -> sendEvent(State.Loading)
            else -> Logger.debug(TAG, "Episode Action: $action won't be handled.")
        }
    }

    /**
     * Each intention is handled in full inside this suspend call, including its use-case calls,
     * before the method returns.
     */
    override suspend fun handleIntention(intention: Intention) {
        Logger.debug(TAG, "onIntention: $intention")
        when (intention) {
            is Intention.SeriesLoadRequest -> loadSeries(
                currentSeries = intention.currentSeries,
                seriesId = intention.seriesId
            )
            is Intention.PreloadPages -> preloadEpisodePages(
                currentSeries = intention.currentSeries,
                videoId = intention.videoId,
                tabType = intention.tabType
            )
            is Intention.TabSelected -> loadEpisodePagingFlow(
                currentSeries = intention.currentSeries,
                tabType = intention.tabType
            )
            is Intention.EpisodeRefresh -> refreshEpisode(
                currentSeries = intention.currentSeries,
                targetEpisodeId = intention.targetEpisodeId,
                tabType = intention.tabType
            )
            is Intention.UserStatusUpdate -> refreshWithUserStatusUpdate()
            is Intention.NextPreviousClicked -> nextPreviousClicked(
                episode = intention.episode,
                downloadController = intention.downloadController,
                isNetworkConnected = intention.isNetworkConnected,
                seriesId = intention.seriesId,
                isNextEpisodeClicked = intention.isNextEpisodeClicked
            )
        }
    }

    override suspend fun reduce(action: Action): Event {
        TODO("Not yet implemented")
    }

    /**
     * A videoId of -1 or a null series ends the call with no State.
     */
    private suspend fun preloadEpisodePages(currentSeries: Series?, videoId: Int, tabType: Int) {
        if (currentSeries == null || videoId == -1) {
            Logger.debug(TAG, "Trying to fetch buffer episodes with invalid arguments:\ncurrent series: $currentSeries\nprovided video id: ${videoId}")
            return
        }

        // A null page list from the use case also returns silently, without sending
        // EpisodeListLoaded.
        val targetPages = preparePreloadPageUseCase.run(
            PreparePreloadPageUseCase.Params(
                videoId = videoId,
                allIds = currentSeries.episodes.map { it.videoId }
            )
        ) ?: return

        val targetEpisodes = mutableListOf<Video>().apply {
            // Pages are fetched one after another, each awaited before the next, and forceRefresh
            // false allows cached pages to be used. Episodes are appended in page order.
            targetPages.forEach { pageData ->
                val pagedEpisode = loadPagedVideoUseCase.run(
                    LoadPagedVideoUseCase.Params(
                        seriesId = currentSeries.id,
                        pageData = pageData,
                        tabType = tabType,
                        forceRefresh = false,
                    )
                )
                // A failed page is logged and skipped, so the list can be partial or empty. Any
                // response other than success or error, such as ApiEmptyResponse, throws and
                // aborts the preload before a State is sent.
                when (pagedEpisode) {
                    is ApiSuccessResponse -> addAll(pagedEpisode.data)
                    is ApiErrorResponse -> Logger.warn(TAG, "An error occurs while getting paged episode:\n $pagedEpisode")
                    else -> throw IllegalStateException("Unknown response type ${pagedEpisode::class.java}")
                }
            }
        }

        // Only a successful result carries a recommended next video
        val recommendedNext = (getNextRecommendedVideoUseCase.run(
            NextEpisodeUseCase.Params(
                currentSeries = currentSeries,
                preloadedVideos = targetEpisodes,
                currentVideoId = videoId
            )) as? ApiResult.Success<Video>)?.data

        // The recommendation is computed from the episodes that loaded, so failed pages also
        // narrow what it can pick from.
        sendEvent(State.EpisodeListLoaded(data = targetEpisodes, recommendedNextVideo = recommendedNext))
    }

    /**
     * Unlike preload, an empty episode list is rejected here too, and a null current page from the
     * use case ends the call with no State.
     */
    private suspend fun refreshEpisode(currentSeries: Series?, targetEpisodeId: Int, tabType: Int) {
        if (currentSeries == null || currentSeries.episodes.isEmpty()) {
            Logger.debug(TAG, "Trying to refresh episode with invalid series.")
            return
        }

        val pageData = prepareCurrentPageEpisodeUseCase.run(
            PrepareCurrentPageEpisodeUseCase.Params(
                targetEpisodeId = targetEpisodeId,
                allIds = currentSeries.episodes.map { it.videoId }
            )
        )

        if (pageData == null) {
            Logger.debug(TAG, "Could not get current page with: \nSeries: $currentSeries\nEpisode id: $targetEpisodeId")
            return
        }

        // forceRefresh true bypasses cached page data. The loaded episodes are discarded; only
        // Refreshed is sent on success, and an error is logged with no State.
        when (val pagedEpisode = loadPagedVideoUseCase.run(
            LoadPagedVideoUseCase.Params(
                seriesId = currentSeries.id,
                pageData = pageData,
                tabType = tabType,
                forceRefresh = true,
            )
        )) {
            is ApiSuccessResponse -> sendEvent(State.Refreshed)
            is ApiErrorResponse -> Logger.warn(TAG, "An error occurs while refreshing episode data: $pagedEpisode")
            else -> throw IllegalStateException("Unknown response type ${pagedEpisode::class.java}")
        }
    }

    /**
     * A failed plan update is only logged; the episode cache is still cleared and Refreshed is
     * sent whatever the update returned. The update runs before the clear, so the clear always
     * follows it.
     */
    private suspend fun refreshWithUserStatusUpdate() {
        val result = updateUserPlanUseCase.run(UpdateUserPlanUseCase.Params(UserInfoRequest()))
        if (result is ApiErrorResponse) Logger.warn(TAG, "An error occurs while updating user plan: $result")
        clearEpisodeCacheUseCase.run(Unit)
        sendEvent(State.Refreshed)
    }

    companion object {
        /**
         * Log tag taken from the class's simple name, shared by every log call above.
         */
        private val TAG = PlayerEpisodeViewModel::class.java.simpleName
    }
}
