/*
 * Carries four optional buffer durations in milliseconds. Each one defaults to null when it is not
 * given, and toString prints null for any unset field.
 */
package com.pritatia.android.ottfs.player.data

data class KKSLoadControl(
    val maxBufferMs: Int? = null,
    val minBufferMs: Int? = null,
    val startPlaybackBufferMs: Int? = null,
    val startPlaybackReBufferMs: Int? = null
) {
    override fun toString(): String {
        return "KKSLoadControl(maxBufferMs=$maxBufferMs, minBufferMs=$minBufferMs, " +
                "startPlaybackBufferMs=$startPlaybackBufferMs, startPlaybackReBufferMs=$startPlaybackReBufferMs)"
    }

}
