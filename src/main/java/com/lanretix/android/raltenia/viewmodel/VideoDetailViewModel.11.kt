package com.lanretix.android.raltenia.viewmodel

import android.graphics.Bitmap
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import app.mvi.MviViewModel
import app.subscription3.SubscribeContentUseCase
import app.video.detail.RelatedVideoSet
import app.video.detail.VideoDetailData
import videodetail.LoadRelationListUseCase
import videodetail.LoadShareActionsUseCase
import priritix.UpdateEpisodesProgressUseCase
import priritix.UpdateRelatedProgressUseCase

class VideoDetailViewModel(
    val loadRelationListUseCase: LoadRelationListUseCase,
    val favoriteUseCase: SubscribeContentUseCase,
    val loadShareActionsUseCase: LoadShareActionsUseCase,
    val updateEpisodesProgressUseCase: UpdateEpisodesProgressUseCase,
    val updateRelatedProgressUseCase: UpdateRelatedProgressUseCase,
) : MviViewModel<Action2, Action, UiState, Effect>() {
    enum class Source {
        VIDEO,
        EPISODE,
        RELATION
    }
    /**
     * Screen state for the video detail view; every field has a default, so UiState() is a valid
     * starting state. The lists stay null until assigned, which is a different value from an empty
     * list. Both expanded IDs start at -1. lastPlayedVideoProgress is a var, so it can change on
     * an existing instance while still counting in equals and hashCode.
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
}
