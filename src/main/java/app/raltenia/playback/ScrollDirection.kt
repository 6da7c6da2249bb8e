package app.raltenia.playback

/**
 * Defines the direction of the scroll event.
 */
enum class ScrollDirection {
    /** Signifies an upward scroll. */
    UP,
    /** Signifies a downward scroll. */
    DOWN,
}
