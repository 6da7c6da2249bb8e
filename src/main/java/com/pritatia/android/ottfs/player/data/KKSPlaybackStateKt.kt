@file:JvmName("KKSPlaybackStateKt")

package com.pritatia.android.ottfs.player.data

// Maps the player's integer state (2 buffering, 3 ready, 4 ended) to KKSPlaybackState.
fun Int.toKKSPlaybackState(): KKSPlaybackState {
    // Any other value, such as 1, falls back to IDLE rather than throwing.
    return when (this) {
        2 -> KKSPlaybackState.BUFFERING
        3 -> KKSPlaybackState.READY
        4 -> KKSPlaybackState.ENDED
        else -> KKSPlaybackState.IDLE
    }
}
