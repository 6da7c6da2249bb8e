package payment

/**
 * Tells from the playback position whether a video is still being watched (it belongs on the
 * continue-watching list) or has reached its ending (it leaves the list).
 */
class OpEdSkipDecider {

    sealed class SkipAction {
        object ShowSkip : SkipAction()
        object SkipToEnd : SkipAction()
        object None : SkipAction()
    }

    /**
     * SkipToEnd from the ending's start (or, without one, the end of the video); ShowSkip once
     * playback has started before that; None at the very start.
     */
    fun resolveSkipAction(currentTime: Long, videoDuration: Long, edBeginTime: Long): SkipAction {
        val end = if (edBeginTime > 0) edBeginTime else videoDuration
        return when {
            end > 0 && currentTime >= end -> SkipAction.SkipToEnd
            currentTime > 0 -> SkipAction.ShowSkip
            else -> SkipAction.None
        }
    }
}
