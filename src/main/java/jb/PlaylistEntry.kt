/*
 * Declares an editable item list together with its playback controls.
 */
package jb

import app.coldstart3.ColdStartItem

interface PlaylistEntry {
    fun add(track: ColdStartItem)
    fun getItems(): List<ColdStartItem>
    fun remove(track: ColdStartItem)
    fun isPlaying(): Boolean
    fun pause()
    fun resume()
    fun stop()
}
