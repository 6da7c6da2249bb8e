/*
 * Drives a live-video detail screen as an MVI view model. handleIntention runs the fetch flow and
 * emits actions, and reduce turns each action into a screen state. A fetch first emits Loading and
 * then requests the live video. A failed request maps to error code -102 when the video is not
 * found and to -1 otherwise. A successful one goes on to load the related sections, refreshes plan
 * status for paid lives, and ends by resolving the key button into content. The connection status
 * is remembered between intentions so that a reconnect can trigger a refetch, and window layout
 * changes are passed through as one-off events.
 */
package com.lanretix.android.raltenia.viewmodel

import android.app.Activity
import androidx.window.layout.WindowLayoutInfo
import app.livevideo.FetchLiveRelatedUseCase
import app.livevideo.FetchLiveVideoUseCase
import app.livevideo.LiveKeyButtonUseCase
import app.mvi.MviViewModel
import plan.UpdatePlanStatusUseCase
import session.UserSession
import app.util.DeviceUtils
import app.util2.tagOf
import app.video.detail.SealedMarker
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.core.retrofit.util.TypeError
import com.brivalor.video.library.api.data.live_stream.toLiveVideo
import com.brivalor.video.library.objects.content.LiveVideo
import kotlinx.coroutines.CoroutineDispatcher
import extensions.isAlive
import video.request.RecommendSectionsRequest

class LiveDetailViewModel(
    private val getLiveKeyButtonUseCase: LiveKeyButtonUseCase,
    private val fetchLiveVideoUseCase: FetchLiveVideoUseCase,
    private val fetchLiveRelatedUseCase: FetchLiveRelatedUseCase,
    private val updatePlanStatusUseCase: UpdatePlanStatusUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<LiveDetailViewModel.Intention, LiveDetailViewModel.Action, LiveDetailViewModel.State, LiveDetailViewModel.WindowLayoutAction>(defaultDispatcher, State.Initial) {

    /**
     * Stays null until the first ConnectionChangedIntention arrives. Only a stored false followed
     * by an incoming true can trigger a refetch, so null→true never fetches, while false→true with
     * a non-content state does.
     */
    private var lastConnected: Boolean? = null

    sealed class Intention {
        class FetchLiveVideoIntention(val videoId: Int, val context: Activity, val homeActivityClass: Class<*>, val recommendSectionRequest: RecommendSectionsRequest) : Intention()
        object UpdateLiveKeyButtonIntention : Intention()
        class UpdateUsersMeIntention(val video: LiveVideo, val sections: ArrayList<Any>, val context: Activity, val homeActivityClass: Class<*>) : Intention()
        object ReloadIntention : Intention()
        class ConnectionChangedIntention(val isConnected: Boolean, val videoId: Int, val context: Activity, val homeActivityClass: Class<*>, val recommendSectionRequest: RecommendSectionsRequest) : Intention()
        data class ChangeWindowLayoutIntention(val info: WindowLayoutInfo) : Intention()
    }

    sealed class Action {
        class LiveKeyButtonLoaded(val keyButton: SealedMarker, val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>) : Action()
        class LiveKeyButtonUpdated(val keyButton: SealedMarker, val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>) : Action()
        object Loading : Action()
        class Error(val errorCode: Int) : Action()
    }

    sealed class State {
        object Initial : State()
        object EmptyState : State()
        class ContentState(val marker: SealedMarker, val video: LiveVideo, val sections: ArrayList<Any>) : State()
        class ErrorState(val code: Int) : State()
    }

    sealed class WindowLayoutAction {
        data class WindowLayoutInfoChangedAction(val info: WindowLayoutInfo) : WindowLayoutAction()
    }

    /**
     * Each intention type maps to one step: a fetch, a key button refresh, a plan status check, an
     * error, a connection update or a layout event.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.FetchLiveVideoIntention -> {
                startToFetchLiveVideo(intention.videoId, intention.context, intention.homeActivityClass, intention.recommendSectionRequest)
            }
            is Intention.UpdateLiveKeyButtonIntention -> {
                updateLiveKeyButton()
            }
            is Intention.UpdateUsersMeIntention -> {
                updateUsersMeStatus(intention.video, intention.sections, intention.context, intention.homeActivityClass)
            }
            is Intention.ReloadIntention -> {
                // No network call is made here; the action reduces straight to ErrorState(-1).
                sendAction(Action.Error(-1))
            }
            is Intention.ConnectionChangedIntention -> {
                if (lastConnected == false && intention.isConnected) {
                    // 由離線到在線, 重新取介面
                    if (state.value !is State.ContentState) {
                        // 目前又不是 Content, 才需要重新取
                        startToFetchLiveVideo(intention.videoId, intention.context, intention.homeActivityClass, intention.recommendSectionRequest)
                    }
                }

                // The value is stored only after the comparison above, so that check always sees
                // the previous report rather than the current one.
                lastConnected = intention.isConnected
            }
            is Intention.ChangeWindowLayoutIntention -> {
                // This goes out through sendEvent instead of sendAction, so reduce never sees it
                // and the current state is left unchanged.
                sendEvent(WindowLayoutAction.WindowLayoutInfoChangedAction(intention.info))
            }
        }
    }

    /**
     * LiveKeyButtonLoaded and LiveKeyButtonUpdated build the same ContentState, and Loading clears
     * the screen to EmptyState.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.LiveKeyButtonLoaded -> {
                State.ContentState(action.keyButton, action.liveVideo, action.relatedSection)
            }
            is Action.LiveKeyButtonUpdated -> {
                State.ContentState(action.keyButton, action.liveVideo, action.relatedSection)
            }
            is Action.Loading -> {
                State.EmptyState
            }
            is Action.Error -> {
                State.ErrorState(action.errorCode)
            }
        }
    }

    /**
     * Loading is sent first, so the state is EmptyState for the whole request. A reconnect
     * arriving in that window therefore sees a non-content state and starts another fetch.
     */
    private suspend fun startToFetchLiveVideo(liveVideoId: Int, activity: Activity, clazz: Class<*>, relatedApi: RecommendSectionsRequest) {
        sendAction(Action.Loading)

        when (val response = fetchLiveVideoUseCase.run(FetchLiveVideoUseCase.Param(liveVideoId))) {
            is ApiEmptyResponse -> {
                sendAction(Action.Error(-1))

            }
            is ApiErrorResponse -> {
                // error happened
                if (response.errorData.typeError is TypeError.NotFound || response.errorCode == 404) {
                    // 404 表示這個 Live 已經不存在, 顯示 error 頁, 不需要重試
                    sendAction(Action.Error(-102))
                } else {
                    // 其他狀況視為網路問題, 顯示 error 頁, 並允許使用者重試
                    sendAction(Action.Error(-1))
                }
            }
            is ApiSuccessResponse -> {
                // A video with any seriesIds is rejected with -1 unless the device is in the STB
                // family. For example, non-empty seriesIds on a phone gives ErrorState(-1), while
                // the same video on an STB device goes on to load related data.
                val liveVideo: LiveVideo = response.body.toLiveVideo()
                // 如果是劇版之類的, app 目前不支援, 顯示 error dialog
                if (liveVideo.seriesIds.isNotEmpty() && DeviceUtils.isStbFamily().not()) {
                    sendAction(Action.Error(-1))
                } else {
                    loadLiveVideoRelatedData(liveVideo, activity, clazz, relatedApi)
                }
            }
        }
    }

    /**
     * The related sections are fetched once, before the paid check, so both branches carry the
     * same list into the final ContentState.
     */
    private suspend fun loadLiveVideoRelatedData(liveVideo: LiveVideo, activity: Activity, clazz: Class<*>, relatedApi: RecommendSectionsRequest) {
        // get live related
        val relatedSections: ArrayList<Any> = fetchLiveRelatedUseCase.run(FetchLiveRelatedUseCase.Param(relatedApi)) as ArrayList<Any>
        if (liveVideo.isPaidLive()) {
            // 付費直播才需要檢查
            updateUsersMeStatus(liveVideo, relatedSections, activity, clazz)
        } else {
            // 不用檢查
            getLiveKeyButton(liveVideo, relatedSections)
        }
    }

    /**
     * This needs an existing ContentState to reuse its video. From any other state it emits
     * Error(-1) instead of fetching.
     */
    private suspend fun updateLiveKeyButton() {
        val content = state.value
        if (content !is State.ContentState) {
            sendAction(Action.Error(-1))
            return
        }

        val liveVideo = content.video
        val liveKeyButton = getLiveKeyButtonUseCase.run(LiveKeyButtonUseCase.Param(liveVideo))
        // The state is read again after the suspending key button call. If the state is no longer
        // content by then, the related sections fall back to an empty list.
        val relatedSections = (state.value as? State.ContentState)?.sections ?: ArrayList()

        sendAction(Action.LiveKeyButtonUpdated(liveKeyButton, liveVideo, relatedSections))
    }

    /**
     * When the activity is not alive, the method returns without sending any action. On the fetch
     * path, the state therefore stays at the EmptyState set by Loading.
     */
    private suspend fun updateUsersMeStatus(liveVideo: LiveVideo, relatedSection: ArrayList<Any>, activity: Activity, clazz: Class<*>) {
        if (activity.isAlive().not()) {
            Logger.error(tagOf(this), "Activity is not alive.")
            return
        }

        // The plan status checker is read from UserSession at call time and passed in with the activity and
        // class.
        when (val response = updatePlanStatusUseCase.run(UpdatePlanStatusUseCase.Param(UserSession.churnFlowController, activity, clazz))) {
            is ApiSuccessResponse -> {
                // 打完 UsersMe 後繼續下面的流程
                getLiveKeyButton(liveVideo, relatedSection)
            }
            else -> {
                // Every non-success response, empty or error, is logged and then treated like
                // success. A failed plan refresh therefore never blocks the content.
                Logger.warning(tagOf(this), "Fail to update plan status: $response")
                // 失敗的話還是繼續下面的流程
                getLiveKeyButton(liveVideo, relatedSection)
            }
        }
    }

    /**
     * This is the last step for both free and paid lives. It looks up the key button for the video
     * and publishes it with the video and sections as LiveKeyButtonLoaded.
     */
    private suspend fun getLiveKeyButton(liveVideo: LiveVideo, relatedSection: ArrayList<Any>) {
        val liveKeyButton = getLiveKeyButtonUseCase.run(LiveKeyButtonUseCase.Param(liveVideo))
        sendAction(Action.LiveKeyButtonLoaded(liveKeyButton, liveVideo, relatedSection))
    }

    companion object
}
