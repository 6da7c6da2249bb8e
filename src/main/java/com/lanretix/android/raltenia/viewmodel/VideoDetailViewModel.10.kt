package com.lanretix.android.raltenia.viewmodel

import android.graphics.Bitmap
import androidx.annotation.ColorInt
import androidx.window.layout.WindowLayoutInfo
import app.mvi.MviViewModel
import app.video.detail.RelatedPreviewItem
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import tuple.Pair2

/**
 * Action2 is the first type argument and is a separate type from Action, so actions must be
 * dispatched as Action2.
 */
class VideoDetailViewModel : MviViewModel<
    VideoDetailViewModel.Action2,
    VideoDetailViewModel.Action,
    VideoDetailViewModel.UiState,
    VideoDetailViewModel.Effect
>() {

    // Exposes tag() at class level, so it can be read without an instance.
    companion object {
        fun getTag(): String = tag()
    }

    // Carried with a video id by the selection, favorite, share, watch-later and play actions.
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    // Actions handled by the view model.
    sealed class Action2 {

        class VideoSelected(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class EpisodeSelected(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class SeriesVideoSelected(
            val videoId: Int,
            val seriesId: Int,
            val source: Source
        ) : Action2()

        class TabSelected(
            val tabType: Int
        ) : Action2()

        class TabChanged(
            val tabType: Int
        ) : Action2()

        class ResolutionChanged(
            val videoId: Int,
            val isHdSupported: Boolean,
            val is4kSupported: Boolean,
            val isExpensiveNetwork: Boolean,
            val realDeviceResolution: Pair2<Int, Int>
        ) : Action2()

        class PlayRequested(
            val videoId: Int,
            val seriesId: Int,
            val tabType: Int,
            val isLogin: Boolean
        ) : Action2()

        /**
         * Parameterless actions are objects, so each one is a single shared instance.
         */
        object Close : Action2()

        object Back : Action2()

        object Retry : Action2()

        object Load : Action2()

        object Reload : Action2()

        object Resume : Action2()

        object Pause : Action2()

        object Refresh : Action2()

        class VideoFavorited(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class VideoShared(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class VideoWatchLater(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class BlurBackgroundReady(
            val screenWidth: Int,
            val screenHeight: Int,
            val thumbnailBitmap: Bitmap,
            @param:ColorInt val blurBackgroundColor: Int
        ) : Action2()

        class VideoIdSelected(val id: Int) : Action2()

        class SeriesTabSelected(
            val seriesId: Int,
            val tabType: Int
        ) : Action2()

        class TabReset(val tabType: Int) : Action2()

        /**
         * The flag defaults to false, so callers that omit it request the plain last-play refresh.
         */
        class LastPlayRefreshRequested(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean,
            val tryRefreshLastPlayWithPlayback: Boolean = false
        ) : Action2()

        class LastPlayLoaded(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean
        ) : Action2()

        class RelatedLoaded(
            val related: RelatedPreviewItem
        ) : Action2()

        class RelatedVideosRequested(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean
        ) : Action2()

        /**
         * This is a data class, unlike most actions here, so two instances with equal fields are
         * equal; the plain classes compare by identity.
         */
        data class SendVideoDetailScreenLog(val videoDetail: VideoDetailData) : Action2()

        object Load2 : Action2()

        data class SetFirstPlayIfNeeded(val video: Video) : Action2()

        class VideoPlayRequested(
            val videoId: Int,
            val source: Source
        ) : Action2()

        class TabRestored(val tabType: Int) : Action2()

        data class UpdateLastPlayedPosition(val videoId: Int, val lastPlayedPosition: Long) : Action2()

        class PlaybackStateChanged(
            val seriesId: Int,
            val videoId: Int,
            val tabType: Int,
            val isLogin: Boolean,
            val isConnected: Boolean
        ) : Action2()

        class VideoProgressLoaded(val videoProgressMap: Map<Int, VideoProgress>) : Action2()

        class SeriesSelected(
            val series: Series
        ) : Action2()

        class EpisodeTabSelected(
            val videoId: Int,
            val source: Source
        ) : Action2()

        /**
         * As a data class, two dispatches carrying equal layout info compare equal.
         */
        data class ChangeWindowLayoutInfo(
            val info: WindowLayoutInfo
        ) : Action2()

        class ArtistSelected(
            val artist: Artist
        ) : Action2()
    }
}
