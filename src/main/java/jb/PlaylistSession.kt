/*
 * Declares a session that holds a presenter entry and also receives entries as a Callback,
 * offering bulk item editing, open and close, and playback modes such as repeat and shuffle.
 */
package jb

import app.coldstart3.ColdStartItem

interface PlaylistSession : Callback<PlaylistEntry> {
    var presenter: PlaylistEntry

    fun reset()
    fun addAll(tracks: List<ColdStartItem>)
    fun removeAll(tracks: List<ColdStartItem>)
    fun refresh()
    fun setLooping(on: Boolean)
    fun close()
    fun open()
    fun enqueue(tracks: List<ColdStartItem>)
    fun whenReady(callback: () -> Unit)

    fun replaceAll(tracks: List<List<ColdStartItem>>)
    fun setRepeat(repeat: Boolean, callback: () -> Unit)

    fun setShuffle(shuffle: Boolean)

    fun setMuted(b: Boolean)
}
