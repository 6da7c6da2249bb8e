/*
 * Bundles the options a player is started with into one immutable data class, where every field
 * has a default so callers name only what they change. The optional public track selection
 * controller is wrapped once, at construction, into an ExoPlayer TrackSelectionController for
 * internal use. toString prints only a subset of the fields.
 */
package com.pritatia.android.ottfs.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.TrackSelectionController
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSLoadControl
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import com.pritatia.android.ottfs.player.error.LoadErrorPolicy
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionControllerAdapter

data class KKSPlayerParameters(
    val videoTitle: String = "",
    val videoUrl: String = "",
    val subtitles: List<KKSSubtitle>? = null,
    val trackSelectionController: KKSTrackSelectionController? = null,
    val tunnelPlaybackEnabled: Boolean = false,
    val hdrEnabled: Boolean = false,
    val audioFocusEnabled: Boolean = true,
    val preCacheEnable: Boolean = false,
    val preferredTextLanguage: String? = null,
    val drmData: KKSDrmData? = null,
    val loadErrorPolicy: LoadErrorPolicy? = null,
    val kksLoadControl: KKSLoadControl? = null,
    val targetLiveOffset: Long = C.TIME_UNSET,
    val maxLiveOffset: Long = C.TIME_UNSET,
    val minLiveOffset: Long = C.TIME_UNSET
) {
    /**
     * Is null when no controller is given, otherwise an adapter around it. Because it is declared
     * in the class body, the generated equals and hashCode ignore it, and copy rebuilds it from
     * the copied controller.
     */
    internal val internalTrackSelectionController: TrackSelectionController? =
        if (trackSelectionController == null) null else KKSTrackSelectionControllerAdapter(trackSelectionController)

    /**
     * Replaces the generated data class toString, so subtitles, hdrEnabled, the load settings and
     * the live offsets do not appear.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        with(builder) {
            append("KKSPlayerParameters ")
            append("videoTitle: $videoTitle, ")
            append("videoUrl: $videoUrl, ")
            // Prints only whether a controller is present, not the controller itself.
            append("hasTrackSelectionController: ${trackSelectionController != null}, ")
            append("tunnelPlaybackEnabled: $tunnelPlaybackEnabled, ")
            append("preferredTextLanguage: $preferredTextLanguage, ")
            // A null drmData prints as the text null.
            append("drmData : ${drmData?.toString()}")
        }
        return builder.toString()
    }

    companion object {
        /**
         * Not used by the live offset defaults above, which stay C.TIME_UNSET.
         */
        const val DEFAULT_LIVE_PRESENTATION_DELAY_MS = 10000L
    }
}
