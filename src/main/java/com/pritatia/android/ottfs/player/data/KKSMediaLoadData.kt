/*
 * Summarises the format of a loaded media chunk. The defaults, the text "null" and -1, mark fields
 * for which no track format was available.
 */
package com.pritatia.android.ottfs.player.data

data class KKSMediaLoadData(
    val codecs: String = "null",
    val bitrate: Int = -1,
    val height: Int = -1,
    val width: Int = -1,
    val hasAudio: Boolean = false
) {
    override fun toString(): String {
        return "KKSMediaLoadData(codecs=$codecs, bitrate=$bitrate, height=$height, width=$width, hasAudio=$hasAudio)"
    }
}
