package app.player.controls

/**
 * Control surface a trailer player drives (TrailerView).
 */
interface PlayerControls {
    fun fadeIn(force: Boolean = false)
    fun fadeOut(force: Boolean = false)
    fun show(type: ControlType)
    fun hide(type: ControlType)
}
