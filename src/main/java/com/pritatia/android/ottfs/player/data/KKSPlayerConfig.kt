/*
 * Player options held in an immutable data class, where every member has a default, so
 * KKSPlayerConfig() alone is valid, with audio focus on and tunneled playback and HDR off.
 */
package com.pritatia.android.ottfs.player.data

import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController

data class KKSPlayerConfig(
    val trackSelectionController: KKSTrackSelectionController? = null,
    val preferredTextLanguage: String? = null,
    val kksLoadControl: KKSLoadControl? = null,
    val tunnelPlaybackEnabled: Boolean = false,
    val hdrEnabled: Boolean = false,
    val audioFocusEnabled: Boolean = true
)
