package com.lanretix.android.raltenia.viewmodel

import kotlinx.coroutines.CoroutineDispatcher
import android.graphics.Bitmap
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import app.download.result.DownloadEvent
import app.download.result.GetDownloadStateUseCase
import app.raltenia.playback.Logger
import app.video.detail.RelatedVideoSet
import app.video.detail.VideoDetailData
import app.video.detail.VideoOverviewData
import app.mvi.MviViewModel
import app.subscription3.SubscribeContentUseCase
import videodetail.FirstPlayReporter
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadVideoDetailUseCase
import videodetail.VideoDetailTracker
import priritix.GetProgressLiveDataUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

/**
 * This is an MVI view model. Intentions come in through handleIntention, state changes only by
 * dispatching an Action, and one-off events such as opening a link go out through sendEffect.
 */
class VideoDetailViewModel(private val detailRepository: LoadVideoDetailUseCase,
                           private val seriesRepository: LoadPagedEpisodeUseCase,
                           private val episodeRepository: LoadRelationListUseCase,
                           private val favoriteUseCase: SubscribeContentUseCase,
                           private val episodesRepository: LoadShareActionsUseCase,
                           private val downloadManager2: GetDownloadStateUseCase,
                           private val episodeStateStore: GetProgressLiveDataUseCase,
                           private val episodeUseCase: UpdateVideoDetailProgressUseCase,
                           private val episodesUseCase: UpdateEpisodesProgressUseCase,
                           private val reminderUseCase: VideoDetailTracker,
                           private val loginObserver: FirstPlayReporter,
                           private val analyticsTracker: CoroutineDispatcher
) : MviViewModel<Intention, Action, UiState, Effect>() {

    companion object {
        /**
         * This is the log tag for every Logger call in this class.
         */
        val TAG = VideoDetailViewModel::class.java.simpleName
    }

    suspend fun onOfficialSiteClicked(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source
    ) {
        // The detail is looked up by id in the list picked by source. When nothing matches, no
        // effect is sent and only a warning is logged, so the click does nothing visible.
        val detail = findVideoDetail(videoId, videoDetail, episodeList, relationList, source)
        if (detail != null) {
            sendEffect(Effect.OpenOfficialSite(detail.actionButtonData.officialSiteUrl))
            return
        }
        Logger.warn(TAG, "Click on OfficialSite Button with non-existed video detail id $videoId")
    }

    // Applies a download result to the shown video, then to the episode and relation lists.
    suspend fun onDownloadResultUpdate(downloadResult: DownloadEvent.Update) {
        // The shown video is matched on its originalVideo id, not its own id, so a download event
        // for that original still updates the detail even when the detail's own id differs.
        val videoId = downloadResult.videoId
        // This is a snapshot taken before the dispatch below. The episode and relation lists are
        // read from state.value again afterwards, so they see the state after that dispatch.
        val videoDetail = state.value.videoDetail
        if (videoDetail != null && videoDetail.originalVideo.id == downloadResult.videoId) {
            dispatch(
                Action.VideoDetailUpdated(
                    videoDetail.copy(
                        actionButtonData = videoDetail.actionButtonData.withDownloadStatus(downloadResult)
                    )
                )
            )
        }
        // The same video id can appear in both the episode and relation lists, so both are
        // checked. A list that is null is skipped, and nothing is dispatched for it.
        state.value.episodeList?.let { episodes ->
            updateDownloadState(episodes, videoId, downloadResult) { updated ->
                dispatch(Action.ShowEpisodesEvent(updated))
            }
        }
        state.value.relationList?.let { relations ->
            updateDownloadState(relations, videoId, downloadResult) { updated ->
                dispatch(Action.RelationsLoaded(updated))
            }
        }
    }

//region INTENT

    override suspend fun handleIntention(intention: Intention) {
        // Every intention is logged through its toString, including any payload such as bitmaps or
        // maps.
        Logger.debug(TAG, "Intention: $intention")

        when (intention) {
            is Intention.Initialize -> initialize()
            is Intention.PlaybackStateChanged -> {
                with(intention) {
                    updateNetworkState(seriesId, videoId, tabType, isLogin, isConnected)
                }
            }
            is Intention.Load -> stopDownloads()
            is Intention.Back -> startDownloadResultCollecting()
            is Intention.UpdateLastPlayedPosition -> {
                savePlaybackPosition(intention.videoId, intention.lastPlayedPosition)
            }

            is Intention.ScreenLogSent -> {
                with(intention) {
                    reminderUseCase.trackVideoDetail(this.videoDetail)
                }
            }

            is Intention.VideoIdSelected -> {
                selectVideo(intention.videoId)
            }

            is Intention.SeriesVideoSelected -> {
                // Handlers get the detail and lists as they are in state at the moment the
                // intention is handled. They do not see later changes.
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
                onVideoPlayRequested(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.PlayRequested -> {
                with(intention) {
                    loadVideoDetail(videoId, seriesId, tabType, isLogin)
                }
            }

            is Intention.FirstPlaySetup -> {
                with(intention) {
                    loginObserver.reportFirstPlay(video)
                }
            }

            is Intention.VideoSelected -> {
                onVideoSelected(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.VideoFavorited -> {
                overviewSeeMoreClicked(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.ArtistSelected -> {
                onArtistSelected(intention.artist)
            }

            is Intention.Resume -> {
                resumeLoading()
            }

            is Intention.Pause -> {
                // This is null when no detail has been loaded yet, and the null is passed through
                // unchanged.
                loadVideoRelated(state.value.videoDetail?.id)
            }

            is Intention.Reload -> {
                startLoginStateObserving()
            }

            is Intention.Refresh -> {
                refreshDetail(state.value.videoDetail)
            }

            is Intention.Retry -> {
                startDetailLoad(state.value.videoDetail)
            }

            is Intention.Close -> {
                stopLoginStateObserving()
            }

            is Intention.BlurBackgroundReady -> {
                with(intention) {
                    blurBackground(
                        intention.thumbnailBitmap,
                        intention.screenWidth,
                        intention.screenHeight,
                        intention.blurBackgroundColor,
                    )
                }
            }

            is Intention.LastPlayLoaded -> {
                with(intention) {
                    refreshWithUserPlanUpdate(videoId, seriesId, tabType, isLogin)
                }
            }

            is Intention.ResolutionChanged -> {
                with(intention) {
                    loadTrailerProfile(
                        isHdSupported,
                        is4kSupported,
                        isExpensiveNetwork,
                        realDeviceResolution
                    )
                }
            }

            is Intention.LastPlayRefreshRequested -> {
                with(intention) {
                    reloadVideoDetail(state.value.videoDetail, videoId, seriesId, tabType, isLogin, tryRefreshLastPlayWithPlayback)
                }
            }

            is Intention.RelatedVideosRequested -> {
                with(intention) {
                    reload(videoId, seriesId, tabType, isLogin)
                }
            }

            is Intention.RelatedLoaded -> {
                relatedItemClicked(intention.related)
            }

            is Intention.SeriesTabSelected -> {
                with(intention) {
                    refreshLoadedEpisodes(seriesId, tabType)
                }
            }

            is Intention.TabChanged -> {
                loadRelationList(intention.tabType)
            }

            is Intention.TabReset -> {
                refreshRelationList(state.value.videoDetail, intention.tabType)
            }

            is Intention.TabSelected -> {
                // Episode ids come from the current detail, so both arguments are null until a
                // detail is in state.
                launchEpisodeLoad(
                    state.value.videoDetail,
                    state.value.videoDetail?.episodeIds,
                    state.value.episodeList,
                    intention.tabType
                )
            }

            is Intention.TabRestored -> {
                toggleEpisodeSortingStatus(intention.tabType)
            }

            is Intention.EpisodeSelected -> {
                // Only EPISODE and RELATION sources are handled here. A VIDEO source falls into
                // the empty branch and the intention is dropped without any log.
                with(intention) {
                    when (source) {
                        Source.EPISODE -> onEpisodeSelected(
                            intention.videoId,
                            state.value.episodeList
                        )

                        Source.RELATION -> loadRelationDetail(
                            intention.videoId,
                            state.value.relationList
                        )

                        else -> {}
                    }
                }
            }

            is Intention.EpisodeTabSelected -> {
                onEpisodeTabSelected(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.VideoWatchLater -> {
                onVideoWatchLater(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.ChangeWindowLayoutInfo -> {
                onSeriesSelected()
            }

            is Intention.SeriesSelected -> {
                navigateToSeasonsBottomSheet(intention.series)
            }

            is Intention.OfficialSiteClicked -> {
                onOfficialSiteClicked(
                    intention.videoId,
                    state.value.videoDetail,
                    state.value.episodeList,
                    state.value.relationList,
                    intention.source
                )
            }

            is Intention.VideoProgressLoaded -> {
                with(intention) {
                    updateVideoProgress(videoProgressMap)
                }
            }
        }
    }

//endregion

//region ACTION

    sealed class Action {
        /**
         * Actions with no payload are singletons. Those that carry data wrap a nullable list or
         * detail, so reducers must accept null.
         */
        object Reset : Action()
        object LoadingStarted : Action()
        object LoadingFinished : Action()
        object EpisodesCleared : Action()
        object RelatedCleared : Action()
        object RelationsCleared : Action()
        object ClearEpisodesEvent : Action()
        object EpisodesRefreshStarted : Action()
        object EpisodesRefreshFinished : Action()
        object RelationsRefreshStarted : Action()
        object RelatedRequestFailed : Action()
        /**
         * VideoDetailSet and VideoDetailUpdated both carry a nullable detail. The download handler
         * above uses VideoDetailUpdated with a copy of the current detail.
         */
        class VideoDetailSet(val data: VideoDetailData?) : Action()
        class VideoDetailUpdated(val data: VideoDetailData?) : Action()
        class AppendEpisodesEvent(val data: List<VideoDetailData>?) : Action()
        class ShowEpisodesEvent(val data: List<VideoDetailData>?) : Action()
        class EpisodesLoaded(val data: List<VideoDetailData>?) : Action()
        class MoreEpisodesLoaded(val data: List<VideoDetailData>?) : Action()
        class RelatedVideoSetsLoaded(val data: List<RelatedVideoSet>?) : Action()
        /**
         * Both bitmaps travel together so that the thumbnail and its blurred background are
         * applied in one state change.
         */
        class ThumbnailReadyEvent(
            val thumbnailBitmap: Bitmap,
            val blurBackgroundBitmap: Bitmap
        ) : Action()

        /**
         * Expansion of an episode or relation item is keyed by that item's id.
         */
        class EpisodeExpandedEvent(val episodeId: Int) : Action()
        class RelationExpandedEvent(val relationId: Int) : Action()
        class RelationsLoaded(val data: List<VideoDetailData>?) : Action()
        class ProgressUpdatedEvent(
            val videoProgress: VideoProgress
        ) : Action()


        /**
         * The overview UI state comes in three forms: one for the shown video, and one each for an
         * episode and a relation keyed by id.
         */
        class UiStateChanged(
            val uiState: VideoOverviewData.OverviewUiState
        ) : Action()

        class EpisodeUiStateChanged(
            val episodeId: Int,
            val uiState: VideoOverviewData.OverviewUiState
        ) : Action()

        class RelationUiStateChanged(
            val relationId: Int,
            val uiState: VideoOverviewData.OverviewUiState
        ) : Action()

    }

//endregion

//region INTENTION

    enum class Source {
        /**
         * This tells lookups which collection a video id belongs to: the shown detail, the episode
         * list or the relation list.
         */
        VIDEO,
        EPISODE,
        RELATION
    }

//endregion
}
