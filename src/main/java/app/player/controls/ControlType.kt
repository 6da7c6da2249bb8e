package app.player.controls

/**
 * The parts of a trailer's control surface that a player shows and hides.
 */
enum class ControlType {
    LOADING,
    PLAY_BUTTON,
    PAUSE_BUTTON,
    MUTE_BUTTON,
    UNMUTE_BUTTON,
    PREVIEW_PANEL,
    THUMBNAIL,
}
