/*
 * Declares a manager that loads item lists by screen, genre and optional id, notifying a list
 * listener while loading and once loaded, and playback listeners on start and stop.
 */
package jb

import app.coldstart3.ColdStartItem
import screen.ScreenName

interface PlaylistManager {
    interface ListListener {
        fun onLoaded(lists: List<List<ColdStartItem>>)
        fun onLoading()
    }
    interface PlaybackListener {
        fun onStarted()
        fun onStopped()
    }

    fun isActive(): Boolean
    fun getTracks(): List<ColdStartItem>
    fun clear()
    fun load(screen: ScreenName, genre: String, id: String?)
    fun start()
    fun addListener(listener: PlaybackListener)
    fun removeListener(listener: PlaybackListener)

    fun setListListener(listener: ListListener)

    fun add(track: ColdStartItem)
    fun remove(track: ColdStartItem)
}
