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

/**
 * MVI view model: each Intention may send Actions, reduce maps each Action to a State, and window
 * layout changes go through their own channel without touching State.
 */
class LiveDetailViewModel(
    private val getLiveKeyButtonUseCase: LiveKeyButtonUseCase,
    private val fetchLiveVideoUseCase: FetchLiveVideoUseCase,
    private val fetchLiveRelatedUseCase: FetchLiveRelatedUseCase,
    private val updatePlanStatusUseCase: UpdatePlanStatusUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<LiveDetailViewModel.Intention, LiveDetailViewModel.Action, LiveDetailViewModel.State, LiveDetailViewModel.WindowLayoutAction>(defaultDispatcher, State.Initial) {

    /**
     * Stays null until the first ConnectionChanged, so the first report never triggers a refetch,
     * even when it says connected.
     */
    private var lastConnected: Boolean? = null

    sealed class Intention {
        class FetchLiveVideo(val liveVideoId: Int, val activity: Activity, val clazz: Class<*>, val relatedApi: RecommendSectionsRequest) : Intention()
        object UpdateLiveKeyButton : Intention()
        class UpdateUsersMeStatus(val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>, val activity: Activity, val clazz: Class<*>) : Intention()
        object ReportError : Intention()
        class ConnectionChanged(val isConnected: Boolean, val liveVideoId: Int, val activity: Activity, val clazz: Class<*>, val relatedApi: RecommendSectionsRequest) : Intention()
        data class ChangeWindowLayoutInfo(val info: WindowLayoutInfo) : Intention()
    }

    sealed class Action {
        class LiveKeyButtonLoaded(val keyButton: SealedMarker, val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>) : Action()
        class LiveKeyButtonUpdated(val keyButton: SealedMarker, val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>) : Action()
        object Loading : Action()
        class Error(val errorCode: Int) : Action()
    }

    sealed class State {
        object Initial : State()
        object Loading : State()
        class Content(val liveKeyButton: SealedMarker, val liveVideo: LiveVideo, val relatedSection: ArrayList<Any>) : State()
        class Error(val errorCode: Int) : State()
    }

    sealed class WindowLayoutAction {
        data class WindowLayoutInfoChanged(val info: WindowLayoutInfo) : WindowLayoutAction()
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.FetchLiveVideo -> {
                startToFetchLiveVideo(intention.liveVideoId, intention.activity, intention.clazz, intention.relatedApi)
            }
            is Intention.UpdateLiveKeyButton -> {
                updateLiveKeyButton()
            }
            is Intention.UpdateUsersMeStatus -> {
                updateUsersMeStatus(intention.liveVideo, intention.relatedSection, intention.activity, intention.clazz)
            }
            is Intention.ReportError -> {
                sendAction(Action.Error(-1))
            }
            is Intention.ConnectionChanged -> {
                // Only a false-to-true change counts; a repeated true or a first true after null
                // does nothing.
                if (lastConnected == false && intention.isConnected) {
                    // 由離線到在線, 重新取介面
                    if (state.value !is State.Content) {
                        // 目前又不是 Content, 才需要重新取
                        startToFetchLiveVideo(intention.liveVideoId, intention.activity, intention.clazz, intention.relatedApi)
                    }
                }

                // Recorded after the check so the comparison above always uses the previous
                // report.
                lastConnected = intention.isConnected
            }
            is Intention.ChangeWindowLayoutInfo -> {
                // Sent as a WindowLayoutAction, not an Action, so the current Content or Error
                // state is kept.
                sendEvent(WindowLayoutAction.WindowLayoutInfoChanged(intention.info))
            }
        }
    }

    /**
     * Loaded and Updated build the same Content; they differ only in which flow sent them.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.LiveKeyButtonLoaded -> {
                State.Content(action.keyButton, action.liveVideo, action.relatedSection)
            }
            is Action.LiveKeyButtonUpdated -> {
                State.Content(action.keyButton, action.liveVideo, action.relatedSection)
            }
            is Action.Loading -> {
                State.Loading
            }
            is Action.Error -> {
                State.Error(action.errorCode)
            }
        }
    }

    private suspend fun startToFetchLiveVideo(liveVideoId: Int, activity: Activity, clazz: Class<*>, relatedApi: RecommendSectionsRequest) {
        // Moves the state off Content first, so a reconnect during this fetch will refetch again.
        sendAction(Action.Loading)

        when (val response = fetchLiveVideoUseCase.run(FetchLiveVideoUseCase.Param(liveVideoId))) {
            is ApiEmptyResponse -> {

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
     * Needs a Content state to reuse its liveVideo; from any other state it sends Error(-1)
     * instead.
     */
    private suspend fun updateLiveKeyButton() {
        val content = state.value
        if (content !is State.Content) {
            sendAction(Action.Error(-1))
            return
        }

        val liveVideo = content.liveVideo
        val liveKeyButton = getLiveKeyButtonUseCase.run(LiveKeyButtonUseCase.Param(liveVideo))
        // Reads state.value again after the suspending call; if it is no longer Content, an empty
        // list is used.
        val relatedSections = (state.value as? State.Content)?.relatedSection ?: ArrayList()

        sendAction(Action.LiveKeyButtonUpdated(liveKeyButton, liveVideo, relatedSections))
    }

    private suspend fun updateUsersMeStatus(liveVideo: LiveVideo, relatedSection: ArrayList<Any>, activity: Activity, clazz: Class<*>) {
        // Returns without sending any Action, so the state set earlier, such as Loading, is kept.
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
                Logger.warning(tagOf(this), "Fail to update plan status: $response")
                // 失敗的話還是繼續下面的流程
                getLiveKeyButton(liveVideo, relatedSection)
            }
        }
    }

    /**
     * Shared by the free and paid paths; always ends in LiveKeyButtonLoaded, which replaces the
     * whole Content.
     */
    private suspend fun getLiveKeyButton(liveVideo: LiveVideo, relatedSection: ArrayList<Any>) {
        val liveKeyButton = getLiveKeyButtonUseCase.run(LiveKeyButtonUseCase.Param(liveVideo))
        sendAction(Action.LiveKeyButtonLoaded(liveKeyButton, liveVideo, relatedSection))
    }

    companion object
}
