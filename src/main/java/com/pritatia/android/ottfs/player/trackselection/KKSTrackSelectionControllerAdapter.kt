/*
 * Bridges ExoPlayer's TrackSelectionController to a KKSTrackSelectionController. Each call
 * classifies the selection by the sample MIME type of its selected format and forwards that type,
 * and updates also pass the selection in a wrapper.
 */
package com.pritatia.android.ottfs.player.trackselection

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionController
import com.google.android.exoplayer2.util.MimeTypes

class KKSTrackSelectionControllerAdapter(private val trackSelectionController: KKSTrackSelectionController) : TrackSelectionController {
    /**
     * An audio MIME type maps to AUDIO, for example, and any track type other than audio, video or
     * text maps to NONE.
     */
    fun toTrackType(selection: ExoTrackSelection) =
        when (MimeTypes.getTrackType(selection.selectedFormat.sampleMimeType)) {
            C.TRACK_TYPE_AUDIO -> KKSTrackSelection.Type.AUDIO
            C.TRACK_TYPE_VIDEO -> KKSTrackSelection.Type.VIDEO
            C.TRACK_TYPE_TEXT -> KKSTrackSelection.Type.TEXT
            else -> KKSTrackSelection.Type.NONE
        }

    override fun determineInitialIndex(selection: ExoTrackSelection): Int =
        trackSelectionController.determineInitialIndex(toTrackType(selection))

    override fun determineSelectedIndex(selection: ExoTrackSelection): Int =
        trackSelectionController.determineSelectedIndex(toTrackType(selection))

    override fun updateSelection(selection: ExoTrackSelection) {
        // The wrapper holds the live selection, so the controller reads current formats through
        // it.
        trackSelectionController.updateSelection(toTrackType(selection), KKSTrackSelection(selection))
    }
}
