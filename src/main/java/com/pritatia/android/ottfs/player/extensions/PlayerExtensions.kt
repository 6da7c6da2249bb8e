/*
 * Sets media usage and movie content type on the player, and the true flag makes the player manage
 * audio focus itself.
 */
package com.pritatia.android.ottfs.player.extensions

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes

fun SimpleExoPlayer.setAudioAttributes() {
    setAudioAttributes(
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE).build(), true
    )
}
