/*
 * Playback states; toKKSPlaybackState maps any unknown integer code to IDLE.
 */
package com.pritatia.android.ottfs.player.data

enum class KKSPlaybackState {
    IDLE,
    BUFFERING,
    READY,
    ENDED
}
