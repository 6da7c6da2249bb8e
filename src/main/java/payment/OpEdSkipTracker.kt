package payment

import app.skip.SkipState
import app.time.TimeRange

/**
 * Places the playback position against the opening (OP) and ending (ED) of a video and remembers
 * which of the two has already been reported, so a skip button is offered once per section.
 */
class OpEdSkipTracker {
    private var openingShown = false
    private var endingShown = false

    /**
     * OpeningState while the position is in [opBeginTime, opEndTime), EndCreditsState from
     * edBeginTime to the end of the video, IdleState elsewhere. A section whose end does not come
     * after its start (such as unset zero times) is never entered.
     */
    fun updateState(
        currentTime: Long,
        opBeginTime: Long,
        opEndTime: Long,
        edBeginTime: Long,
        videoDuration: Long,
    ): SkipState {
        val opening = TimeRange(opBeginTime, opEndTime)
        if (opEndTime > opBeginTime && currentTime in opening) {
            return SkipState.OpeningState(opening, openingShown).also { openingShown = true }
        }
        val ending = TimeRange(edBeginTime, videoDuration)
        if (edBeginTime > 0 && videoDuration > edBeginTime && currentTime in ending) {
            return SkipState.EndCreditsState(ending, endingShown).also { endingShown = true }
        }
        return SkipState.IdleState
    }

    /** Forgets what was reported, so both sections are offered again. */
    fun reset() {
        openingShown = false
        endingShown = false
    }
}
