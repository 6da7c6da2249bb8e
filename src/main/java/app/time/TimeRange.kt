package app.time

/**
 * A span of playback time in milliseconds, start inclusive and end exclusive.
 */
data class TimeRange(val start: Long, val end: Long) {
    operator fun contains(time: Long): Boolean = time in start until end
}
