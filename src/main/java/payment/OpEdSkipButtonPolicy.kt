package payment

import app.time.TimeRange

/**
 * Decides whether the OP/ED skip button is shown for a playback position, and whether it counts
 * down to an automatic skip.
 */
class OpEdSkipButtonPolicy {

    sealed class ButtonResult {
        data class ShowButton(val shouldCountDown: Boolean) : ButtonResult()
        object HideButton : ButtonResult()
        object Unchanged : ButtonResult()
    }

    /**
     * Outside the period the button is hidden. Inside it, a button already shown for this section
     * and still up is left as it is; otherwise it is shown. It counts down only with auto skip on,
     * at the default speed, with no seek, no skip already requested and no speed change pending.
     */
    fun onPlaybackUpdate(
        buttonAvailablePeriod: TimeRange,
        currentTime: Long,
        hasShown: Boolean,
        isDefaultSpeed: Boolean,
        isFastForwardRewind: Boolean,
        isOpEdButtonShowing: Boolean,
        isSkipRequested: Boolean,
        isAutoSkipEnabled: Boolean,
        isSpeedChangePending: Boolean,
    ): ButtonResult {
        if (currentTime !in buttonAvailablePeriod) return ButtonResult.HideButton
        if (hasShown && isOpEdButtonShowing) return ButtonResult.Unchanged
        val countDown = isAutoSkipEnabled && isDefaultSpeed && !isFastForwardRewind &&
            !isSkipRequested && !isSpeedChangePending
        return ButtonResult.ShowButton(countDown)
    }
}
