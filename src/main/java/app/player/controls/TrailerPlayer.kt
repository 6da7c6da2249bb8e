package app.player.controls

/**
 * Plays a trailer on a preview surface.
 */
interface TrailerPlayer {
    /** Size of the video being shown, 0 until the first frame size is known. */
    val width: Int
    val height: Int

    fun load(url: String, position: Long, hdr: Boolean)
    fun play()
    fun pause()
    fun setVolume(volume: Float)
    fun release()
}
