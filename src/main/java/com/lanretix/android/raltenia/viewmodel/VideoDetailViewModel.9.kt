package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.LiveData
import ui.event.AuthEvent
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.video.detail.LocalizedText
import app.video.detail.ProfileQualityData
import app.video.detail.RelatedPreviewItem
import app.video.detail.ShareItem
import app.video.detail.VideoDetailData
import app.mvi.MviViewModel

class VideoDetailViewModel() : MviViewModel<VideoDetailViewModel.Intent, VideoDetailViewModel.Action, VideoDetailViewModel.UiState, VideoDetailViewModel.Effect>() {

    /**
     * Sealed, so a when expression over Effect must list every subclass; adding one breaks
     * compilation at those sites until it is handled.
     */
    sealed class Effect {
        /**
         * detail may be null, and so may the data in VideoDetailLoaded and VideoLoaded; receivers
         * must handle the null case.
         */
        class DetailLoaded(
            val detail: VideoDetailData?
        ) : Effect()

        /**
         * Unlike most effects here, this is a data class, so two instances holding an equal series
         * compare equal. Plain classes compare by identity, so each emission counts as distinct.
         */
        data class WindowLayoutInfoChanged(
            val series: Series?
        ) : Effect()

        data class NavigateToSeasonMenu(
            val series: Series
        ) : Effect()

        class ShowActionMenu(
            val video: Video,
            val actionTitle: LocalizedText
        ) : Effect()

        class ShowEpisodeActions(
            val video: Video,
            val seriesId: Int,
            val actionTitle: LocalizedText,
            val source: Source
        ) : Effect()

        class WatchLaterChanged(
            val video: Video,
            val source: Source,
            val addToWatchLater: Boolean
        ) : Effect()

        class Share(
            val video: Video,
            val shareName: String,
            val shareUrl: String,
            val shareItems: List<ShareItem>,
            val source: Source,
            val series: Series?
        ) : Effect()

        class ShowError(
            val responseError: ApiErrorResponse<*>
        ) : Effect()

        object ShowMore : Effect()
        class ObserveProgress(
            val videoProgressLiveData: LiveData<Map<Int, VideoProgress>>
        ) : Effect()

        class VideoDetailLoaded(
            val videoDetail: VideoDetailData?
        ) : Effect()

        class VideoLoaded(
            val videoId: Int,
            val data: VideoDetailData?
        ) : Effect()

        class LoginStateChanged(
            val loginState: AuthEvent
        ) : Effect()

        class PurchaseResult(
            val succeeds: Boolean
        ) : Effect()

        class RequestRent(
            val requestRent: Boolean
        ) : Effect()

        class RentResult(
            val succeeds: Boolean
        ) : Effect()

        class OpenTrailer(
            val video: Video,
            val source: Source
        ) : Effect()

        class PlayVideo(
            val video: Video,
            val source: Source
        ) : Effect()

        class OpenComments(
            val videoId: Int
        ) : Effect()

        class RelationSelected(
            val relation: VideoDetailData
        ) : Effect()

        class EpisodeSelected(
            val episode: VideoDetailData
        ) : Effect()

        class VideoSelected(
            val video: Video,
            val source: Source
        ) : Effect()

        class OpenOfficialSite(
            val officialSiteUrl: String
        ) : Effect()

        class OpenLink(
            val link: String
        ) : Effect()

        class ShowArtist(
            val artist: Artist
        ) : Effect()

        class ShowRelated(
            val related: RelatedPreviewItem
        ) : Effect()

        class OpenVideoDetail(
            val videoId: Int
        ) : Effect()

        class OpenSeason(
            val id: Int
        ) : Effect()

        class ShowTrailerActions(
            val video: Video,
            val actionTitle: LocalizedText
        ) : Effect()

        class PlayTrailer(
            val trailerProfileQualityData: ProfileQualityData,
            val isHdr: Boolean
        ) : Effect()

        /**
         * Objects are single instances, so every emission of these is the same reference and
         * carries no data.
         */
        object Retry : Effect()

        object Loading : Effect()

        object Finish : Effect()

        object Back : Effect()

        object Close : Effect()

        object Reset : Effect()

        object Dismiss : Effect()

        object Refresh : Effect()

        object Noop : Effect()
    }

    /**
     * Adding a constant makes every exhaustive when over Source fail to compile until the new case
     * is handled.
     */
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }

    companion object {
        /**
         * A getter, not a stored value, so resolveTag() runs again on every read of tag; nothing
         * caches the result.
         */
        val tag: String
            get() = resolveTag()
    }
}
