/*
 * Builds the share sheet state and turns share-target taps into share effects, reading item name,
 * URL, video, series and episode flag from navigation arguments in the SavedStateHandle. The
 * screen starts in LoadingState; a DismissEvent sends EmptyResult as an action, and reduce answers
 * it by running the load use case and producing DataReady with the items and the name. Each other
 * handled event sends one ShareAction effect carrying either the bare URL or the name-plus-URL
 * text, together with analytics parameters built from the same arguments.
 */
package com.lanretix.android.raltenia.viewmodel

import app.analytics.AnalyticsTracker
import androidx.lifecycle.SavedStateHandle
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import app.mvi.MviViewModel
import app.state2.NavigationEvent
import app.state2.ResultState
import app.state2.ShareAction
import app.state2.ShareContentState
import videodetail.LoadShareActionsUseCase
import jf.GoogleAnalyticsTracker

class ShareViewModel(
    private val savedStateHandler: SavedStateHandle,
    private val prepareShareItemsUseCase: LoadShareActionsUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<NavigationEvent, ResultState, ShareContentState, ShareAction>(
    defaultDispatcher,
    ShareContentState.LoadingState
) {
    /**
     * These keys must match the argument names put into the SavedStateHandle; a missing key reads
     * as null.
     */
    companion object {
        private const val ARGS_SHARE_URL = "shareUrl"
        private const val ARGS_ITEM_NAME = "itemName"
        private const val ARGS_IS_FROM_EPISODE = "isFromEpisode"
        private const val ARGS_VIDEO = "video"
        private const val ARGS_SERIES = "series"
    }

    private suspend fun prepareShareData(): ShareContentState {
        val items = prepareShareItemsUseCase.run(Unit)
        return ShareContentState.DataReady(
            shareItems = items,
            itemName = savedStateHandler.get<String>(ARGS_ITEM_NAME).orEmpty()
        )
    }

    /**
     * A missing episode flag counts as false, while an absent video or series is passed as null.
     */
    private fun getAnalyticsParams(): Map<GoogleAnalyticsTracker.DimensionKey, Any?> {
        return AnalyticsTracker.buildSeriesVariables(
            video = savedStateHandler.get<Video>(ARGS_VIDEO),
            series = savedStateHandler.get<Series>(ARGS_SERIES),
            fromEpisode = savedStateHandler.get<Boolean>(ARGS_IS_FROM_EPISODE) == true
        )
    }

    /**
     * With name "Show" and URL "u" this returns "Show u"; with both missing it returns a single
     * space.
     */
    private fun getShareText(): String {
        val shareName = savedStateHandler.get<String>(ARGS_ITEM_NAME).orEmpty()
        val shareUrl = savedStateHandler.get<String>(ARGS_SHARE_URL).orEmpty()
        return "$shareName $shareUrl"
    }

    private fun getShareUrl(): String {
        return savedStateHandler.get<String>(ARGS_SHARE_URL).orEmpty()
    }
    /**
     * Copy-URL and other-app sharing get the bare URL, while X, Facebook and Instagram get the
     * combined name and URL text.
     */
    override suspend fun handleIntention(intention: NavigationEvent) {
        if (intention is NavigationEvent.DismissEvent) {
            sendAction(ResultState.EmptyResult)
        }
        if (intention is NavigationEvent.CloseEvent) {
            sendEffect(ShareAction.ShareWithCopyUrl(getShareUrl(), getAnalyticsParams()))
        }
        if (intention is NavigationEvent.CancelEvent) {
            sendEffect(ShareAction.ShareWithX(getShareText(), getAnalyticsParams()))
        }
        if (intention is NavigationEvent.RetryEvent) {
            sendEffect(ShareAction.ShareWithFacebook(getShareText(), getAnalyticsParams()))
        }
        if (intention is NavigationEvent.RefreshEvent) {
            sendEffect(ShareAction.ShareWithInstagram(getShareText(), getAnalyticsParams()))
        }
        if (intention is NavigationEvent.ConfirmEvent) {
            sendEffect(ShareAction.ShareWithOther(getShareUrl(), getAnalyticsParams()))
        }
    }

    override suspend fun reduce(action: ResultState): ShareContentState = when (action) {
        is ResultState.EmptyResult -> prepareShareData()
    }
}
