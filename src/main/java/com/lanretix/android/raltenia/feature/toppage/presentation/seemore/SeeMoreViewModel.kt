/*
 * A view model for a list of continuously watched items that turns screen intentions into state
 * changes and one-off side effects. Each intention enters handleIntention. A deletion runs the
 * removal use case and maps its result to an action, which reduce turns into a State. A play click
 * logs an analytics event, resolves a video ID, loads the video detail and, on success, picks one
 * side effect from the key-button checks in dispatchVideoStatus. In the shown paths, every Loading
 * action is later followed by Dismiss, LoadError, Reset or a deletion result, so Busy does not
 * stay on screen.
 */
package com.lanretix.android.raltenia.feature.toppage.presentation.seemore

import analytics.EventTracker
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.core.retrofit.util.ResponseError
import com.lanretix.android.raltenia.core.retrofit.util.SubTypeError
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.video.detail.KeyButton
import app.video.detail.LocalizedText
import app.video.detail.VideoDetailData
import ui.item.SelectionItem
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import app.mvi.MviViewModel
import screen.ScreenName
import app.analytics.AnalyticsTracker
import videodetail.LoadVideoDetailUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase

/**
 * Idle is handed to the base class together with the dispatcher; the three use cases are reached
 * only through the private helpers below.
 */
internal class SeeMoreViewModel(
    private val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase,
    private val sendEventLogUseCase: EventTracker,
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<SeeMoreViewModel.Intention, SeeMoreViewModel.Action, SeeMoreViewModel.State, SeeMoreViewModel.SideEffect>(defaultDispatcher, State.Idle) {

    sealed class Intention {
        data class RemoveFromContinuousWatchList(
            val videoIds: List<Int>
        ) : Intention()

        /**
         * Every field but action may be null; a null screenType is replaced by MY_PAGE in
         * sendEventLog.
         */
        data class SendEventLog(
            val action: String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()

        /**
         * Only a Series or a Video item yields a video ID; tabType and isLogin are passed
         * unchanged into the video-detail request.
         */
        data class ClickPlayButton(
            val itemAttribute: SelectionItem,
            val tabType: Int,
            val isLogin: Boolean
        ) : Intention()
    }

    /**
     * Each action maps to exactly one State in reduce; Reset and Dismiss both lead back to Idle.
     */
    sealed class Action {
        object Reset : Action()
        object Loading : Action()
        object ItemDeletionSuccess : Action()
        data class ItemDeletionFailure(val error: Exception) : Action()
        data class LoadError(val exception: Exception) : Action()
        object Dismiss : Action()
    }

    sealed class State {
        object Idle : State()
        object Busy : State()
        /**
         * isDeleteSucceed is true only after a Success result from the removal use case.
         */
        data class Result(val isDeleteSucceed: Boolean) : State()
        data class Error(val exception: Exception): State()
    }

    /**
     * ShowIpRestricted is raised only by handleError; the other effects come from
     * dispatchVideoStatus.
     */
    sealed class SideEffect {
        object ShowNoAction : SideEffect()
        data class Login(val video: Video, val actionTitle: LocalizedText) : SideEffect()
        data class Playback(val video: Video, val seriesId: Int, val actionTitle: LocalizedText) : SideEffect()
        data class RequireActionOnWebsite(val requestRent: Boolean) : SideEffect()
        object ShowEmpty : SideEffect()
        object ShowUnavailable : SideEffect()
        object ShowIpRestricted : SideEffect()
        object ShowUnsupported : SideEffect()
        data class ShowPPVWarningDialog(val video: Video, val actionTitle: LocalizedText) : SideEffect()
    }

    /**
     * The three response kinds end differently: success returns to Idle and sends a side effect,
     * empty becomes State.Error, and an error goes to handleError.
     */
    private suspend fun loadVideoDetail(videoId: Int, seriesId: Int, tabType: Int, isLogin: Boolean) {
        val response = loadVideoDetailUseCase.run(
            LoadVideoDetailUseCase.Params(
                videoId = videoId,
                seriesId = seriesId,
                tabType = tabType,
                isLogin = isLogin
            )
        )

        when (response) {
            is ApiSuccessResponse -> {
                val videoDetail = response.data

                Logger.debug(TAG, "Video detail loaded: $videoDetail")

                // Dismiss is sent before the side effect so the state leaves Busy first.
                sendAction(Action.Dismiss)

                dispatchVideoStatus(seriesId, videoDetail)
            }

            is ApiEmptyResponse -> {
                Logger.error(TAG, "No video detail found for video ID: $videoId")
                sendAction(Action.LoadError(Exception("No video detail found for video ID: $videoId")))
            }

            is ApiErrorResponse -> {
                Logger.error(TAG, "An error occurs while getting video detail: \n $response")
                // Handle ip limit for specific error
                handleError(response.errorData)
            }
        }
    }

    /**
     * ClickPlayButton logs and loads, while the other two intentions map to one helper each.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.RemoveFromContinuousWatchList -> removeFromContinuousWatchList(intention.videoIds)
            is Intention.SendEventLog -> sendEventLog(intention.action, intention.screenType, intention.label, intention.data)
            is Intention.ClickPlayButton -> {
                // The event is logged before any lookup, so it is recorded even when the ID is
                // missing or the load fails.
                sendEventLog(
                    action = "click_cont_watch_item_thumbnail",
                    screenType = ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE,
                    data = AnalyticsTracker.buildItemAttributeVariables(intention.itemAttribute)
                )
                onPlayButtonClicked(intention.itemAttribute, intention.tabType, intention.isLogin)
            }
        }
    }

    private suspend fun onPlayButtonClicked(it: SelectionItem, tabType: Int, isLogin: Boolean) {
        sendAction(Action.Loading)

        // A Series with no lastPlayed gives -1, which is not null and so still reaches
        // loadVideoDetail; only items of other types stop at the null check.
        val videoId = when (it) {
            is Series -> it.lastPlayed?.videoId ?: -1
            is Video -> it.videoId
            else -> null
        }

        if (videoId == null) {
            sendAction(Action.LoadError(Exception("Video ID is null")))

            return
        }

        // seriesId comes from the item itself, whichever branch produced the video ID.
        val seriesId = VideoDisplayUtils.getSeriesId(it)

        loadVideoDetail(
            videoId = videoId,
            seriesId = seriesId,
            tabType = tabType,
            isLogin = isLogin
        )
    }

    /**
     * The mapping ignores the current state, so the same action always gives the same State.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.Reset -> State.Idle
            is Action.Loading -> State.Busy
            is Action.ItemDeletionSuccess -> State.Result(true)
            is Action.ItemDeletionFailure -> State.Result(false)
            is Action.LoadError -> State.Error(action.exception)
            is Action.Dismiss -> State.Idle
        }
    }

    private suspend fun removeFromContinuousWatchList(videoIds: List<Int>) {
        // With an empty list the use case is not called and the state goes straight to Idle.
        if (videoIds.isEmpty()) {
            sendAction(Action.Reset)
            return // No videos to remove
        }

        sendAction(Action.Loading) // Indicate that the operation is in progress

        val result = removeFromContinuousWatchListUseCase(videoIds)

        // Any result other than Success or Failure returns to Idle without recording a deletion
        // outcome.
        when (result) {
            is RemoveFromContinuousWatchListUseCase.Result.Success -> sendAction(Action.ItemDeletionSuccess)
            is RemoveFromContinuousWatchListUseCase.Result.Failure -> sendAction(Action.ItemDeletionFailure(result.exception))
            else -> sendAction(Action.Dismiss)
        }
    }

    /**
     * This helper is not suspending and sends no action, so logging never changes the state.
     */
    private fun sendEventLog(
        action: String,
        screenType: ScreenName? = null,
        label: String? = null,
        data: Any? = null
    ) {
        sendEventLogUseCase.track(eventParams = EventTracker.EventParams(
            screenName = screenType ?: ScreenName.MY_PAGE,
            action = action,
            label = label,
            data = data
        ))
    }

    /**
     * Only IPLocationNotAllowed avoids State.Error: it returns to Idle and shows the restriction
     * effect, while any other sub-type wraps the response message in an exception.
     */
    private suspend fun handleError(it: ResponseError) {
        when (it.subTypeError) {
            // Handle IP Limit
            SubTypeError.IPLocationNotAllowed -> {
                sendAction(Action.Dismiss)
                sendEvent(SideEffect.ShowIpRestricted)
            }
            // Handle other error
            else -> sendAction(Action.LoadError(Exception(it.message)))
        }
    }

    /**
     * The checks run top to bottom and the first true one wins; for example, buttons that satisfy
     * both isExpirable and isPlayable produce Playback. If none matches, no side effect is sent
     * and the state stays Idle after the earlier Dismiss.
     */
    private suspend fun dispatchVideoStatus(seriesId: Int, videoDetail: VideoDetailData) {
        val keyButtons = videoDetail.informationData.keyButton
        val video = videoDetail.originalVideo
        // smallTitle becomes the title carried by the Playback, Login and PPV warning effects.
        val actionTitle = keyButtons.smallTitle

        when {
            KeyButton.isExpirable(keyButtons) -> {
                sendEvent(SideEffect.Playback(video, seriesId, actionTitle))
            }

            KeyButton.isPlayFill(keyButtons) -> {
                // requestRent is false here and true in the next branch, so the two
                // RequireActionOnWebsite cases differ only by this flag.
                sendEvent(SideEffect.RequireActionOnWebsite(requestRent = false))
            }

            KeyButton.isRentalFill(keyButtons) -> {
                sendEvent(SideEffect.RequireActionOnWebsite(requestRent = true))
            }

            KeyButton.isPlayable(keyButtons) -> {
                sendEvent(SideEffect.ShowNoAction)
            }

            KeyButton.isStandardPlay(keyButtons) -> {
                sendEvent(SideEffect.Login(video, actionTitle))
            }

            KeyButton.isFill(keyButtons) -> {
                sendEvent(SideEffect.ShowPPVWarningDialog(video, actionTitle))
            }

            KeyButton.isUnavailable(keyButtons) -> {
                sendEvent(SideEffect.ShowUnavailable)
            }

            KeyButton.isHdrUnavailable(keyButtons) -> {
                sendEvent(SideEffect.ShowUnsupported)
            }

            KeyButton.isPurchase(keyButtons) -> {
                sendEvent(SideEffect.ShowEmpty)
            }
        }
    }

    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        private const val TAG = "SeeMoreViewModel"
    }
}
