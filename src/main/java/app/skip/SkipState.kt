/*
 * Models three states: idle, or an opening or end-credits segment that carries a TimeRange and a
 * hasShown flag.
 */
package app.skip

import app.time.TimeRange

sealed class SkipState {
    object IdleState: SkipState()
    data class OpeningState(val timeRange: TimeRange, val hasShown: Boolean) : SkipState() {
        /**
         * Prints the short label OP instead of the class name, for example OP(timeRange=…,
         * hasShown=true).
         */
        override fun toString(): String {
            return "OP(timeRange=$timeRange, hasShown=$hasShown)"
        }
    }
    data class EndCreditsState(val timeRange: TimeRange, val hasShown: Boolean) : SkipState() {
        override fun toString(): String {
            return "ED(timeRange=$timeRange, hasShown=$hasShown)"
        }
    }
}
