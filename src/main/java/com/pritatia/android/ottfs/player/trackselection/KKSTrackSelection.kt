/*
 * Read-only view over an ExoPlayer track selection. Each property reads the selected format again
 * on every access, and the indexed getters read the format at a position within the selection, so
 * the values follow the wrapped selection as it changes.
 */
package com.pritatia.android.ottfs.player.trackselection

import com.google.android.exoplayer2.trackselection.ExoTrackSelection

class KKSTrackSelection(private val trackSelection: ExoTrackSelection) {
    /**
     * A format with a null id reads as an empty string, here and in getFormatIdAt.
     */
    val selectedFormatId: String
        get() = trackSelection.selectedFormat.id ?: ""
    val selectedFormatWidth: Int
        get() = trackSelection.selectedFormat.width
    val selectedFormatHeight: Int
        get() = trackSelection.selectedFormat.height
    val selectedFormatBitrate: Int
        get() = trackSelection.selectedFormat.bitrate
    val length: Int
        get() = trackSelection.length()

    fun getFormatIdAt(index: Int): String =
        trackSelection.getFormat(index).id ?: ""

    fun getFormatWidthAt(index: Int): Int =
        trackSelection.getFormat(index).width

    fun getFormatHeightAt(index: Int): Int =
        trackSelection.getFormat(index).height

    fun getFormatBitrateAt(index: Int): Int =
        trackSelection.getFormat(index).bitrate

    enum class Type {
        NONE,
        AUDIO,
        VIDEO,
        TEXT,
    }
}
