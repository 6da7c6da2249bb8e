package com.lanretix.android.raltenia.viewmodel

import android.graphics.Bitmap
import androidx.annotation.ColorInt
import androidx.lifecycle.viewModelScope
import app.bitmap.ScaleBitmapTask
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.api.data.longsynopsis.LongSynopsisData
import tab.TabConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import app.download.result.GetDownloadStateUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import paging.ClearEpisodeCacheUseCase
import paging.RefreshCachedEpisodeUseCase
import app.video.related.LoadRelatedVideosUseCase
import result.UseCaseResult
import app.subscription3.SubscribeContentUseCase
import synopsis.LoadLongSynopsisUseCase
import app.ralvoria.UserInfoRequest
import userplan.UpdateUserPlanUseCase
import app.video.detail.RelatedPreviewItem
import app.video.detail.VideoDetailData
import app.video.detail.VideoOverviewData
import videodetail.LoadPagedEpisodeUseCase
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadVideoDetailUseCase
import priritix.GetProgressLiveDataUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

@HiltViewModel
class VideoDetailViewModel @Inject constructor(
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val loadShareActionsUseCase: LoadShareActionsUseCase,
    private val loadRelatedVideosUseCase: LoadRelatedVideosUseCase,
    private val loadRelationListUseCase: LoadRelationListUseCase,
    private val getDownloadStateUseCase: GetDownloadStateUseCase,
    private val loadPagedEpisodeUseCase: LoadPagedEpisodeUseCase,
    private val scaleBitmapTask: ScaleBitmapTask,
    private val getProgressLiveDataUseCase: GetProgressLiveDataUseCase,
    private val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    private val subscribeContentUseCase: SubscribeContentUseCase,
    private val refreshCachedEpisodeUseCase: RefreshCachedEpisodeUseCase,
    private val updateUserPlanUseCase: UpdateUserPlanUseCase,
    private val clearEpisodeCacheUseCase: ClearEpisodeCacheUseCase,
    private val loadLongSynopsisUseCase: LoadLongSynopsisUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<Intention, Action, UiState, Effect>(UiState()) {

    companion object {
        val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    suspend fun overviewSeeMoreClicked(
        videoId: Int,
        videoDetail: VideoDetailData?,
        episodeList: List<VideoDetailData>?,
        relationList: List<VideoDetailData>?,
        source: Source
    ) {
        val targetDetail = getVideoDetailByPriority(
            videoId = videoId,
            videoDetail = videoDetail,
            episodeList = episodeList,
            relationList = relationList,
            source = source
        )
        // An id that is not found for the given source is logged and ignored.
        if (targetDetail == null) {
            Logger.warn(TAG, "Clicked on non-existed video detail $videoId")
            return
        }
        // Expanded collapses, and Cached expands from stored text without a request. Only
        // Collapsed fetches the long synopsis. Any other state is ignored.
        when (val uiState = targetDetail.overview.uiState) {
            is VideoOverviewData.UiState.Expanded -> collapseOverview(videoId, source, uiState)
            is VideoOverviewData.UiState.Cached -> expandCachedOverview(videoId, source, uiState)
            is VideoOverviewData.UiState.Collapsed -> {
                // The collapsed uiState is kept so a failed load can return the overview to it.
                showOverviewLoading(videoId, source, uiState)
                // the long synopsis is loaded only when the overview is expanded
                val params = if (targetDetail.isSeries) {
                    LoadLongSynopsisUseCase.Params.Series(targetDetail.id, targetDetail.overview)
                } else {
                    LoadLongSynopsisUseCase.Params.Video(targetDetail.id, targetDetail.overview)
                }
                when (val response = loadLongSynopsisUseCase.run(params)) {
                    is ApiSuccessResponse -> {
                        // A body that is not LongSynopsisData, or that has a null longSynopsis, is
                        // handled the same way as an error response.
                        val longSynopsis = (response.body as? LongSynopsisData)?.longSynopsis
                        if (longSynopsis != null) {
                            // The expanded overview keeps the short synopsis from the collapsed
                            // state alongside the long one.
                            expandOverview(videoId, source, uiState.synopsis, longSynopsis)
                        } else {
                            resetOverview(videoId, source, uiState)
                            sendEffect(Effect.ShowLongSynopsisError)
                        }
                    }
                    is ApiErrorResponse -> {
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

    fun processThumbnailImage(
        thumbnailBitmap: Bitmap,
        screenWidth: Int,
        screenHeight: Int,
        @ColorInt blurBackgroundColor: Int
    ): Job = viewModelScope.launch(defaultDispatcher) {
        // Scaling runs on defaultDispatcher. Note that the coroutine takes the width and height
        // before the bitmap.
        processThumbnailImageCoroutine(screenWidth, screenHeight, thumbnailBitmap, blurBackgroundColor)
    }

    suspend fun refreshLoadedEpisodes(seriesId: Int, tabType: Int) {
        // Episodes are refreshed only when a detail is loaded and it is a series.
        if (state.value.videoDetail == null) {
            return
        }
        val videoDetail = state.value.videoDetail
        if (videoDetail != null && !videoDetail.isSeries) {
            return
        }
        // EpisodesRefreshing is sent before the episode list is checked, so a null list returns
        // after it.
        sendAction(Action.EpisodesRefreshing)
        val episodeList = state.value.episodeList ?: return
        val tabTypeValue = TabConfig.TabTypes.typeName(tabType)
        // Any response other than success or error throws.
        when (val response = refreshCachedEpisodeUseCase.run(
            RefreshCachedEpisodeUseCase.Params(seriesId, episodeList, tabTypeValue)
        )) {
            is ApiSuccessResponse -> {
                sendAction(Action.EpisodesRefreshed(response.body))
            }
            is ApiErrorResponse -> {
                Logger.warn(TAG, "An error occurs while updating paging episodes: \n $response")
                // On error, the current list is sent back unchanged so that the refreshing state
                // still ends.
                sendAction(Action.EpisodesRefreshed(state.value.episodeList))
            }
            else -> throw IllegalStateException("Unknown response type ${response.javaClass}")
        }
    }

    suspend fun refreshRelationList(videoDetail: VideoDetailData?, tabType: Int) {
        val relations = videoDetail?.relations
        // Nothing is sent for a null or empty relations list, so no refreshing state is started.
        if (relations.isNullOrEmpty()) {
            return
        }
        sendAction(Action.RelationsRefreshing)
        // On Failure, the current relationList is sent back unchanged so that the refreshing state
        // ends.
        when (val result = loadRelationListUseCase.run(LoadRelationListUseCase.Params(relations, tabType))) {
            is UseCaseResult.Success -> sendAction(Action.RelationsRefreshed(result.data))
            is UseCaseResult.Failure -> sendAction(Action.RelationsRefreshed(state.value.relationList))
            else -> Unit
        }
    }

    suspend fun refreshWithUserPlanUpdate(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean
    ) {
        // reset episode cache data
        clearEpisodeCacheUseCase.run(Unit)

        val planStatus = updateUserPlanUseCase.run(
            UpdateUserPlanUseCase.Params(UserInfoRequest())
        )
        // A failed plan update is only logged, and the reload below still runs.
        if (planStatus is ApiErrorResponse) {
            Logger.warn(TAG, "An error occurs while updating user plan status.")
        }

        // The order matters: reloadVideoDetail runs first so that the two refreshes below read the
        // reloaded state.value.videoDetail, and refreshRelationList takes it from state at call
        // time rather than from before the reload.
        reloadVideoDetail(state.value.videoDetail, videoId, seriesId, tabType, isLogin, false)
        refreshLoadedEpisodes(seriesId, tabType)
        refreshRelationList(state.value.videoDetail, tabType)
    }

    ////region Related item process
    suspend fun relatedItemClicked(relatedItem: RelatedPreviewItem) {
        sendEffect(Effect.ShowRelated(relatedItem))
    }
    ////endregion Related item process

    suspend fun loadRelationDetail(relationId: Int, relationList: List<VideoDetailData>): Job =
        viewModelScope.launch(defaultDispatcher) {
            // With an empty list, nothing happens and no scroll effect is sent.
            if (relationList.isNotEmpty()) {
                var needScrollToTop = false
                getVideoDetailByPriority(
                    videoId = relationId,
                    videoDetail = null,
                    episodeList = null,
                    relationList = relationList,
                    source = Source.RELATION
                )?.let { relationItem ->
                    needScrollToTop = true
                    // The matching relation item replaces the shown detail.
                    sendAction(Action.Update(relationItem))
                }
                // needScrollToTop is true only when relationId was found in relationList, but the
                // ScrollTo effect is sent either way.
                sendEffect(Effect.ScrollTo(y = Integer.MIN_VALUE, needScrollToTop = needScrollToTop))
            }
        }
}
