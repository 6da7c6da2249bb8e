/*
 * Contract for controllers that bind a view of type T and report readiness.
 */
package app.player2

import app.player.PlayerControl

interface ViewController<T: Any> {
    fun setEventListener(eventListener: PlayerControl)
    fun isVisible(): Boolean
    fun isReady(): Boolean

    fun bindView(view: T)
    fun release()
}
