/*
 * Runs the player screen's MVI flow. View intentions enter handleIntention, which either emits
 * one-shot effects, sends actions that reduce turns into State, or launches background jobs. Two
 * of those jobs are the main paths. Playback ticks go from setOpEdSections to the skip tracker,
 * then handleOpEdButtonState and the button policy, ending in Op/Ed skip-button states.
 * Watch-progress ticks go from handleContinuousWatchList to the decider and a shared record queue,
 * which sendContinueToWatchAPI drains into add and remove calls. Both paths share plain boolean
 * fields, and each path's jobs run one at a time under its own mutex.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.lifecycle.viewModelScope
import analytics.EventTracker
import app.mvi.MviViewModel
import app.player.setting.GetAutoSkipOpEdUseCase
import app.player.setting.PlaybackSpeedUseCase
import app.skip.SkipState
import app.time.TimeRange
import app.video.detail.ContinueToWatchRecord
import app.video.detail.IntroOutroType
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import app.raltenia.playback.Logger
import payment.EnableOpEdSkipFeatureUseCase
import payment.FetchVideosUseCase
import payment.GetCurrentResolutionUseCase
import payment.GetPlaybackSpeedUseCase
import payment.GetSubtitleLanguageUseCase
import payment.OpEdSkipButtonPolicy
import payment.OpEdSkipDecider
import payment.OpEdSkipTracker
import payment.PlaybackSpeedUpdater
import toppage.usecase.GetContinueToWatchRecordsUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase
import toppage.usecase.ContinuousWatchListSyncUseCase
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The base is given defaultDispatcher and State.Initial as its starting state.
 */
class PlayerViewModel(
    private val enableOpEdSkipFeatureUseCase: EnableOpEdSkipFeatureUseCase,
    private val setOpEdSkipButtonTimeRangeUseCase: OpEdSkipTracker,
    private val handleOpEdButtonStateUseCase: OpEdSkipButtonPolicy,
    private val getAutoSkipOpEdUseCase: GetAutoSkipOpEdUseCase,
    private val getSubtitleLanguageUseCase: GetSubtitleLanguageUseCase,
    private val getResolutionUseCase: GetCurrentResolutionUseCase,
    val getPlaybackSpeedUseCase: PlaybackSpeedUseCase,
    private val getTemporarySpeedUseCase: GetPlaybackSpeedUseCase,
    private val setTemporarySpeedUseCase: PlaybackSpeedUpdater,
    private val sendEventLogUseCase: EventTracker,
    private val opEdSkipDecider: OpEdSkipDecider,
    private val addToContinuousWatchListUseCase: FetchVideosUseCase,
    private val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase,
    private val storeContinueToWatchRecordsUseCase: ContinuousWatchListSyncUseCase,
    private val getContinueToWatchRecordsUseCase: GetContinueToWatchRecordsUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<PlayerViewModel.Intention, PlayerViewModel.Action, PlayerViewModel.State, PlayerViewModel.Effect>(
    defaultDispatcher,
    State.Initial,
) {
    companion object {
        /**
         * Prepended to the debug messages in handleOpEdButtonState with no separator.
         */
        val TAG: String = PlayerViewModel::class.java.simpleName
    }

    // Set when an OP/ED skip is requested while the skip button is pending
    private var isDefaultSpeedFlag = false

    // Set when the speed changes while an OP/ED skip is pending
    private var isSpeedChangePending = false

    /**
     * Holds the shouldCountDown of the last ShowButton result. ShowOpEdButton sends it as the
     * layout visibility.
     */
    private var isDefaultSpeedApplied = false
    /**
     * isRecordAdded and isRecordRemoved never both stay true: setting one clears the other. This
     * lets each ADD or REMOVE be queued only once per change of the decider's result.
     */
    private var isRecordAdded = false
    private var isRecordRemoved = false
    /**
     * sendContinueToWatchAPI returns early while this is false. Its only writer is the
     * NetworkStatusChange intention.
     */
    private var isFastForwardRewind = false

    /**
     * True from a policy ShowButton until onOpEdSkipFinished or resetOpEdFlags. It gates
     * RequestOpEdSkipState, AutoSkipTick, ShowOpEdButton, ShowOpEdLayout and changeSpeed.
     */
    private var isOpEdSkipPending = false

    /**
     * Passed to the button policy on every tick. AutoSkipTick (while pending) and
     * DismissOpEdButton set it, and only resetOpEdFlags clears it.
     */
    private var isOpEdButtonShowing = false

    /**
     * Starts true in init. On RequestSkipOpEd it is replaced by the use case's result, and
     * HandleOpEdSkip is ignored while it is false.
     */
    private var isOpEdSkipFeatureEnabled = false

    private var isAutoSkipOpEdEnabled = false

    /**
     * Makes handleContinuousWatchList jobs run one after another, so flag checks and the
     * read-modify-sync of the record queue don't interleave.
     */
    private val watchListMutex = Mutex()

    /**
     * Makes setOpEdSkipButtonTimeRangeUseCase's update and the policy evaluation for one tick
     * finish before the next tick starts.
     */
    private val opEdSkipMutex = Mutex()

    /**
     * The auto-skip flag is true until the launched read of the setting replaces it. That read
     * runs on defaultDispatcher after construction returns.
     */
    init {
        isOpEdSkipFeatureEnabled = true
        isAutoSkipOpEdEnabled = true
        viewModelScope.launch(defaultDispatcher) {
            getAutoSkipOpEdStatusInSettingPage()
        }
    }

    /**
     * Inputs from the view. Each one is handled in handleIntention.
     */
    sealed class Intention {
        data class LoadData(val subtitles: List<KKSSubtitle>, val isLive: Boolean) : Intention()
        data class ResumePlayerWhenSettingsClose(val subtitles: List<KKSSubtitle>) : Intention()
        data class ChangeSpeed(val speed: Float) : Intention()
        data class RecommendedDetailVisibilityChanged(val visibility: Boolean) : Intention()
        data class HandleContinuousWatchList(
            val videoId: Int,
            val videoDuration: Long,
            val edBeginTime: Long,
            val currentTime: Long
        ) : Intention()
       object ResetOpEdFlags : Intention()   // reset speed flags
        object ShowOpEdButton : Intention()
        object RequestOpEdSkipState : Intention()
        object RequestSkipOpEd : Intention()
        data class HandleOpEdSkip(
            val videoDuration: Long,
            val opBeginTime: Long,
            val opEndTime: Long,
            val edBeginTime: Long,
            val currentTime: Long,
            val isDefaultSpeed: Boolean,
            val isFastForwardRewind: Boolean,
        ) : Intention()
        object ShowOpEdLayout : Intention()
        object ToggleOpEdSkip : Intention()
        object LoadSpeed : Intention()
        object AutoSkipTick : Intention()
        data class NetworkStatusChange(val isNetworkAvailable: Boolean) : Intention()
        object SendContinueToWatch : Intention()
        object RefreshSubtitles : Intention()
        object DismissOpEdButton : Intention()

       object ClearOpEdShownState : Intention()   // reset the skip time range and OP/ED flags
    }

    /**
     * Produced only internally through sendAction. reduce maps each one to a State.
     */
    sealed class Action {
        data class FetchDataDone(
            val currentSubtitleLanguage: SubtitleLanguage,
            val currentSpeed: Float,
        ) : Action()
        data class ShowOpSkipButton(val shouldCountDown: Boolean) : Action()
        data class ShowEdSkipButton(val shouldCountDown: Boolean) : Action()
        object Idle : Action()
    }

    /**
     * Initial also means no skip button, because both Idle and resetOpEdFlags lead back to it.
     */
    sealed class State {
        object Initial : State()
        data class ShowOpSkipButton(val shouldCountDown: Boolean) : State()
        data class ShowEdSkipButton(val shouldCountDown: Boolean) : State()
        data class Result(val currentSubtitleLanguage: SubtitleLanguage, val playbackSpeed: Float) : State()
    }

    sealed class Effect {
        data class RecommendedDetailVisibilityChanged(val visibility: Boolean) : Effect()
        data class NavigateToPlayerSettingsOverview(val defaultSpeed: Float) : Effect()
        data class ResumePlayerWhenSettingsClose(
            val speed: Float,
            val resolution: String,
            val subtitleLanguage: SubtitleLanguage,
        ) : Effect()
        data class ApplySpeedChange(val speed: Float) : Effect()
        data class SetOpEdLayoutVisibility(val visibility: Boolean) : Effect()
        object ShowRecommendedDetail : Effect()
        object HideRecommendedDetail : Effect()
        object CloseSettings : Effect()
        object ResetSpeed : Effect()
    }

    /**
     * Most branches finish before returning. HandleOpEdSkip and HandleContinuousWatchList only
     * launch jobs and return before those jobs finish.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.ClearOpEdShownState -> {
                // The tracker is reset before the flags, so the next HandleOpEdSkip is evaluated
                // from a cleared time range.
                setOpEdSkipButtonTimeRangeUseCase.reset()
                resetOpEdFlags()
                Logger.d("Intention.ClearOpEdShownState")
            }

            is Intention.RequestSkipOpEd -> {
                // Re-reads the enabled value from the use case rather than flipping the field
                // locally.
                toggleOpEdSkipFeature()
            }
            is Intention.HandleOpEdSkip -> {
                when {
                    // While disabled, ticks are dropped and the tracker is not updated at all.
                    isOpEdSkipFeatureEnabled -> {
                        setOpEdSections(
                            videoDuration = intention.videoDuration,
                            opBeginTime = intention.opBeginTime,
                            opEndTime = intention.opEndTime,
                            edBeginTime = intention.edBeginTime,
                            currentTime = intention.currentTime,
                            isDefaultSpeed = intention.isDefaultSpeed,
                            isFastForwardRewind = intention.isFastForwardRewind,
                        )
                    }
                    else -> {
                        //do nothing
                    }
                }
            }

            is Intention.RequestOpEdSkipState -> {
                if (isOpEdSkipPending) {
                    // Stays true until resetOpEdFlags and reaches the policy as its
                    // isDefaultSpeedFlag argument.
                    isDefaultSpeedFlag = true
                }
            }

            is Intention.AutoSkipTick -> {
                if (isOpEdSkipPending) {
                    isOpEdButtonShowing = true
                    sendEffect(Effect.CloseSettings)
                }
            }

            is Intention.DismissOpEdButton -> {
                isOpEdButtonShowing = true
            }

            is Intention.ResetOpEdFlags -> {
                resetSpeedFlags()
            }
            is Intention.ShowOpEdButton -> {
                if ( isOpEdSkipPending) {
                    // Visibility is the last shouldCountDown, so a ShowButton without countdown
                    // hides the layout here.
                    sendEffect(Effect.SetOpEdLayoutVisibility(isDefaultSpeedApplied))
                }
            }

            is Intention.RefreshSubtitles -> {
                sendEffect(Effect.HideRecommendedDetail)
            }

            is Intention.SendContinueToWatch -> {
                sendEffect(Effect.ShowRecommendedDetail)
            }

            is Intention.ShowOpEdLayout -> {
                if ( isOpEdSkipPending) {
                    sendEffect(Effect.SetOpEdLayoutVisibility(true))
                }
            }
            is Intention.ToggleOpEdSkip -> {
                sendEffect(Effect.ResetSpeed)
            }

            is Intention.LoadData -> {
                val subtitleLanguage = getSubtitleLanguageUseCase(intention.subtitles)
                // Live playback always uses 1f. Reducing FetchDataDone also calls changeSpeed, so
                // this speed is stored and applied during reduction.
                val speed = if (intention.isLive) 1f else getPlaybackSpeedUseCase(true)
                sendAction(Action.FetchDataDone(subtitleLanguage, speed))
            }

            is Intention.LoadSpeed -> {
                val speed = getPlaybackSpeedUseCase(false)
                // Reads the speed with false instead of LoadData's true, and shows it as the
                // settings screen's default speed.
                sendEffect(Effect.NavigateToPlayerSettingsOverview(speed))
            }

            is Intention.ResumePlayerWhenSettingsClose -> {
                // The temporary speed, the resolution and the subtitle language are read in turn
                // and sent together as one effect.
                val speed = getTemporarySpeedUseCase()
                val resolution = getResolutionUseCase()
                val subtitleLanguage = getSubtitleLanguageUseCase(intention.subtitles)
                sendEffect(Effect.ResumePlayerWhenSettingsClose(speed, resolution, subtitleLanguage))
            }

            is Intention.ChangeSpeed -> {
                changeSpeed(intention.speed)
            }

            is Intention.RecommendedDetailVisibilityChanged -> {
                sendEffect(Effect.RecommendedDetailVisibilityChanged(intention.visibility))
            }

            is Intention.HandleContinuousWatchList -> {
                handleContinuousWatchList(
                    videoId = intention.videoId,
                    videoDuration = intention.videoDuration,
                    edBeginTime = intention.edBeginTime,
                    currentTime = intention.currentTime)
            }

            is Intention.NetworkStatusChange -> {
                isFastForwardRewind = intention.isNetworkAvailable
            }
        }
    }
    /**
     * Reached from the ChangeSpeed intention and from reduce on FetchDataDone. A change during a
     * pending skip sets isSpeedChangePending, which stays true until resetOpEdFlags. The speed is
     * stored before the effect is emitted.
     */
    private suspend fun changeSpeed(speed: Float) {
        if (isOpEdSkipPending) {
            // If OP/ED skip is waiting, set the flag
            isSpeedChangePending = true
        }
        setTemporarySpeedUseCase.setPlaybackSpeed(speed)
        sendEffect(Effect.ApplySpeedChange(speed))
    }
    /**
     * Public, and also used for a policy HideButton. It clears only the pending flag and returns
     * state to Initial; the other skip flags keep their values.
     */
    suspend fun onOpEdSkipFinished() {
        isOpEdSkipPending = false
        sendAction(Action.Idle) // onReduce for Idle
    }

    private suspend fun getAutoSkipOpEdStatusInSettingPage() {
        isAutoSkipOpEdEnabled = getAutoSkipOpEdUseCase()
    }
    /**
     * Returns the launched Job at once. Example: decider results ShowSkip, ShowSkip, SkipToEnd
     * queue ADD, then nothing, then REMOVE. A later ShowSkip would queue ADD again.
     * sendContinueToWatchAPI runs after every tick, even when nothing was queued.
     */
    private fun handleContinuousWatchList(
        videoId: Int,
        videoDuration: Long,
        edBeginTime: Long,
        currentTime: Long,
    ) = viewModelScope.launch(defaultDispatcher) { watchListMutex.withLock {
        val action = opEdSkipDecider.resolveSkipAction(
            currentTime,
            videoDuration,
            edBeginTime,
        )
        when {
            action is OpEdSkipDecider.SkipAction.ShowSkip && isRecordAdded.not() -> {
                isRecordAdded = true
                isRecordRemoved = false
                updateRecords(videoId, ContinueToWatchRecord.ContinueToWatchAction.ADD)
            }

            action is OpEdSkipDecider.SkipAction.SkipToEnd && isRecordRemoved.not() -> {
                isRecordRemoved = true
                isRecordAdded = false
                updateRecords(videoId, ContinueToWatchRecord.ContinueToWatchAction.REMOVE)
            }
            else -> Unit
        }

        sendContinueToWatchAPI()
    } }
    /**
     * Combines the tracker's output with this view model's flags for the policy. The auto-skip
     * setting is read fresh on each call rather than taken from the cached field.
     */
    private suspend fun handleOpEdButtonState(
        skipMode: IntroOutroType,
        buttonAvailablePeriod: TimeRange,
        hasShown: Boolean,
        currentTime: Long,
        isDefaultSpeed: Boolean,
        isFastForwardRewind: Boolean,
    ) {
        val result = handleOpEdButtonStateUseCase.onPlaybackUpdate(
            buttonAvailablePeriod,
            currentTime,
            hasShown,
            isDefaultSpeed,
            isFastForwardRewind,
            isOpEdButtonShowing,
            isDefaultSpeedFlag,
            getAutoSkipOpEdUseCase(), // flag for auto skip
            isSpeedChangePending
        )

        when (result) {
            is OpEdSkipButtonPolicy.ButtonResult.ShowButton -> {
                // Pending is set for any ShowButton. Only OPENING and ENDING emit a button action;
                // any other type leaves the state unchanged.
                isOpEdSkipPending = true
                isDefaultSpeedApplied = result.shouldCountDown

                Logger.d("${TAG}skipMode: ${skipMode}")
                Logger.d("${TAG}handleOpEdButtonState.shouldCountDown: ${result.shouldCountDown}")
                when (skipMode) {
                    IntroOutroType.OPENING -> {
                        sendAction(Action.ShowOpSkipButton(result.shouldCountDown))
                    }

                    IntroOutroType.ENDING -> {
                        sendAction(Action.ShowEdSkipButton(result.shouldCountDown))
                    }
                    else -> {}
                }

            }
            is OpEdSkipButtonPolicy.ButtonResult.HideButton -> {
                // The policy asked to hide the button, so the skip is treated as finished.
                onOpEdSkipFinished()
            }

            else -> {}
        }
    }
    /**
     * Routes the stored speed through the ChangeSpeed intention, so it takes the same path as a
     * user's speed change.
     */
    fun initSpeedIntention() {
        viewModelScope.launch(defaultDispatcher) {
            val speed = getPlaybackSpeedUseCase(false)
            sendIntention(Intention.ChangeSpeed(speed))
        }
    }

    /**
     * All branches are plain mappings except FetchDataDone. That branch stores the speed and emits
     * ApplySpeedChange through changeSpeed before returning Result.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.Idle -> State.Initial
            is Action.ShowOpSkipButton -> {
                State.ShowOpSkipButton(action.shouldCountDown)
            }

            is Action.ShowEdSkipButton -> {
                State.ShowEdSkipButton(action.shouldCountDown)
            }

            is Action.FetchDataDone -> {
                changeSpeed(action.currentSpeed)
                State.Result(action.currentSubtitleLanguage, action.currentSpeed)
            }
        }
    }
    private fun resetSpeedFlags() {
        isRecordAdded = false
        isRecordRemoved = false
    }
     /**
      * Called from ClearOpEdShownState, and when the tracker reports neither opening nor ending.
      * isDefaultSpeedApplied and the record flags keep their values.
      */
     private suspend fun resetOpEdFlags() {
        isOpEdSkipPending = false
        isOpEdButtonShowing = false
        isDefaultSpeedFlag = false
        isSpeedChangePending = false
        sendAction(Action.Idle)
    }
    /**
     * Drains the shared queue in order into two id lists. Records whose action is neither ADD nor
     * REMOVE are dropped. Example: [ADD 5, REMOVE 7, ADD 9] gives adds [5, 9] and removes [7]. A
     * null queue returns before any call. Empty lists skip their call.
     */
    private suspend fun sendContinueToWatchAPI() {
        if (isFastForwardRewind.not()) return

        val addIds = mutableListOf<Int>()
        val removeIds = mutableListOf<Int>()
        val queue = getContinueToWatchRecordsUseCase() ?: return

        while (queue.peek() != null) {
            val record = queue.poll()
            if (record != null) {
                when (record.action) {
                    ContinueToWatchRecord.ContinueToWatchAction.ADD -> addIds.add(record.videoId)
                    ContinueToWatchRecord.ContinueToWatchAction.REMOVE -> removeIds.add(record.videoId)
                    else -> {}
                }
            }
        }

        if (addIds.isNotEmpty()) {
            addToContinuousWatchListUseCase.invoke(addIds)
        }
        if (removeIds.isNotEmpty()) {
            removeFromContinuousWatchListUseCase.invoke(removeIds)
        }
        // Runs after the queue has been drained, even when both lists were empty.
        storeContinueToWatchRecordsUseCase.syncWatchList(null)
    }
    /**
     * UNDISPATCHED starts the job in the caller's thread until its first suspension, so each tick
     * reaches the mutex in call order. The parameter isFastForwardRewind shadows the field.
     * Opening and end-credit states go to handleOpEdButtonState; any other state resets the OP/ED
     * flags.
     */
    private fun setOpEdSections(
        videoDuration: Long,
        opBeginTime: Long,
        opEndTime: Long,
        edBeginTime: Long,
        currentTime: Long,
        isDefaultSpeed: Boolean,
        isFastForwardRewind: Boolean,
    ) = viewModelScope.launch(defaultDispatcher, CoroutineStart.UNDISPATCHED) { opEdSkipMutex.withLock {
        when (
            val skipState = setOpEdSkipButtonTimeRangeUseCase.updateState(
                currentTime,
                opBeginTime,
                opEndTime,
                edBeginTime,
                videoDuration
            )
        ) {
            is SkipState.OpeningState -> {
                handleOpEdButtonState(
                    IntroOutroType.OPENING,
                    skipState.timeRange,
                    skipState.hasShown,
                    currentTime,
                    isDefaultSpeed,
                    isFastForwardRewind
                )
            }
            is SkipState.EndCreditsState -> {
                handleOpEdButtonState(
                    IntroOutroType.ENDING,
                    skipState.timeRange,
                    skipState.hasShown,
                    currentTime,
                    isDefaultSpeed,
                    isFastForwardRewind
                )

            }
            else -> {
                resetOpEdFlags()
            }
        }
    } }
    private suspend fun toggleOpEdSkipFeature() {
        isOpEdSkipFeatureEnabled = enableOpEdSkipFeatureUseCase()
    }
    /**
     * Removes the first record with this videoId and appends the new one, then syncs the queue.
     * Example: [ADD 3] with REMOVE for 3 becomes [REMOVE 3]. When the queue is null nothing is
     * added, and syncWatchList receives null.
     */
    private suspend fun updateRecords(
        videoId: Int,
        action: ContinueToWatchRecord.ContinueToWatchAction,
    ) {
        val queue = getContinueToWatchRecordsUseCase()
        val record = queue?.find { it.videoId == videoId }
        record?.let { queue?.remove(it) }
        queue?.add(ContinueToWatchRecord(videoId, action))
        storeContinueToWatchRecordsUseCase.syncWatchList(queue)
    }

}
