package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import app.mvi.MviViewModel
import app.video.detail.DownloadStatus
import app.video.detail.VideoDetailData
import app.download.result.GetDownloadResultFlowUseCase
import app.download.result.GetDownloadStateUseCase
import app.login.usecase.GetLoginStateUseCase
import app.bitmap.BlurBackgroundTask
import app.bitmap.ScaleBitmapTask
import favorite.UpdateFavoriteStatusUseCase
import app.video.related.LoadRelatedVideosUseCase
import app.raltenia.playback.Logger
import analytics.repro.ReproEventTracker
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.brivalor.video.library.objects.content.Series
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import paging.ClearEpisodeCacheUseCase
import videodetail.LoadShareActionsUseCase
import videodetail.LoadVideoDetailUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateVideoDetailProgressUseCase

// View model of the video detail screen; handles the user's actions on a video:
// preview, share, watch later and download.
class VideoDetailViewModel(
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val getLoginStateUseCase: GetLoginStateUseCase,
    private val updateFavoriteStatusUseCase: UpdateFavoriteStatusUseCase,
    private val loadShareActionsUseCase: LoadShareActionsUseCase,
    private val getDownloadResultFlowUseCase: GetDownloadResultFlowUseCase,
    private val getDownloadStateUseCase: GetDownloadStateUseCase,
    private val updateVideoDetailProgressUseCase: UpdateVideoDetailProgressUseCase,
    private val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    private val loadRelatedVideosUseCase: LoadRelatedVideosUseCase,
    private val scaleBitmapTask: ScaleBitmapTask,
    private val blurBackgroundTask: BlurBackgroundTask,
    private val clearEpisodeCacheUseCase: ClearEpisodeCacheUseCase,
    private val dispatcher: CoroutineDispatcher
) : MviViewModel<VideoDetailViewModel.Intent, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect>() {
    companion object {
        val TAG: String = VideoDetailViewModel::class.java.simpleName
    }

    /**
     * Only VIDEO leads to UpdateVideoDetailEvent and to series favorite tracking in
     * clickOnWatchLaterButton.
     */
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    /**
     * May stay null; share passes it on as is, and watch later then tracks the video instead of
     * the series.
     */
    var series: Series? = null

    suspend fun clearEpisodeCache() {
        clearEpisodeCacheUseCase.run(Unit)
    }

    suspend fun clickOnPreviewButton(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: VideoDetailViewModel.Source
    ) {
        // With a null result nothing is emitted; only a log line is written.
        val detail = M0(videoId, videoDetail, episodeList, relationList, source)
        if (detail != null) {
            s(Effect.PlayVideo(detail.originalVideo, source))
        } else {
            Logger.log(TAG, "Click on Preview Button with non-existed video detail id $videoId")
        }
    }

    suspend fun clickOnShareButton(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: VideoDetailViewModel.Source
    ) {
        // Tracked before the lookup, so the tap is counted even when no detail is found.
        ReproEventTracker.trackEvent("\u3010\u30bf\u30c3\u30d7\u3011\u5171\u6709")
        val detail = M0(videoId, videoDetail, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Share Button with non-existed video detail id $videoId")
            return
        }
        val items = loadShareActionsUseCase.run(Unit)
        s(Effect.Share(detail.originalVideo, detail.informationData.title, detail.actionButtonData.description, items, source, series))
    }

    suspend fun clickOnWatchLaterButton(
        videoId: Int,
        videoDetailData: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: VideoDetailViewModel.Source
    ) {
        val detail = M0(videoId, videoDetailData, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Watch Later Button with episode $videoId that is not loaded yet.")
            return
        }
        // Local copy so the null check and smart cast to Series still hold at the call below.
        val series = series
        if (source == VideoDetailViewModel.Source.VIDEO && series != null) {
            ReproEventTracker.trackFavoriteAdded(series)
        } else {
            ReproEventTracker.trackFavoriteVideo(detail.originalVideo, this.series)
        }
        // Inverts the status currently shown, so tapping an item already in watch later removes
        // it.
        val addToWatchLater = detail.actionButtonData.isWatchLater.not()
        // The screen is updated before the server call so the change shows at once; on
        // ApiErrorResponse the same updates are re-sent with the opposite status.
        s(Effect.WatchLaterChanged(detail.originalVideo, source, addToWatchLater))
        val watchLaterStatus = withWatchLaterStatus(detail, addToWatchLater)
        if (source == VideoDetailViewModel.Source.VIDEO) {
            r(Action.UpdateVideoDetailEvent(watchLaterStatus))
        }
        // A null list gives a null payload, not an empty list.
        r(Action.ShowEpisodesEvent(episodeList?.let { replaceVideoDetail(it, watchLaterStatus) }))
        r(Action.AppendEpisodesEvent(relationList?.let { replaceVideoDetail(it, watchLaterStatus) }))
        val result = updateFavoriteStatusUseCase.run(UpdateFavoriteStatusUseCase.ContentSubscribeParams(detail, addToWatchLater))
        // Any result other than ApiErrorResponse counts as success and keeps the updated state.
        if (result !is ApiErrorResponse<*>) {
            return
        }
        Logger.log(TAG, "An error occurs while update watch later status with " + detail.videoId)
        // Roll back the optimistic update when the server rejects it
        val withWatchLaterStatus2 = withWatchLaterStatus(detail, !addToWatchLater)
        if (source == VideoDetailViewModel.Source.VIDEO) {
            r(Action.UpdateVideoDetailEvent(withWatchLaterStatus2))
        }
        r(Action.ShowEpisodesEvent(episodeList?.let { replaceVideoDetail(it, withWatchLaterStatus2) }))
        r(Action.AppendEpisodesEvent(relationList?.let { replaceVideoDetail(it, withWatchLaterStatus2) }))
    }

    suspend fun downloadButtonClicked(
        videoId: Int,
        videoDetail: VideoDetailData? = null,
        episodeList: List<VideoDetailData>? = null,
        relationList: List<VideoDetailData>? = null,
        source: VideoDetailViewModel.Source
    ) {
        // Tracked before the lookup, so the tap is counted even when no detail is found.
        ReproEventTracker.trackEvent("\u3010\u30bf\u30c3\u30d7\u3011\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9")
        val detail = M0(videoId, videoDetail, episodeList, relationList, source)
        if (detail == null) {
            Logger.log(TAG, "Click on Download Button with non-existed video detail id $videoId")
            return
        }
        // Emitted for every found video before the download state is read, whatever that state is.
        s(Effect.VideoSelected(detail.originalVideo, source))
        // Used as an expression without else, so every DownloadStatus subtype needs its own branch
        // here.
        val effect: Effect? = when (getDownloadStateUseCase.run(GetDownloadStateUseCase.VideoParams(detail.originalVideo))) {
            is DownloadStatus.Finished -> Effect.OpenVideoDetail(detail.videoId)
            is DownloadStatus.Idle -> Effect.OpenComments(detail.videoId)
            is DownloadStatus.Queued -> Effect.OpenTrailer(detail.originalVideo, source)
            is DownloadStatus.Failed -> {
                Logger.log(TAG, "Click on un-downloadable video detail ${detail.videoId}")
                // Failed adds no effect beyond the VideoSelected already emitted.
                null
            }
        }
        if (effect != null) {
            s(effect)
        }
    }

    suspend fun onEpisodeItemClicked(episodeId: Int, episodeList: List<VideoDetailData>?): Job = viewModelScope.launch(dispatcher) {
    }
}
