/*
 * Stand-in for the track selection hook of the player maker's patched ExoPlayer build (not
 * served). The served AdaptiveTrackSelection has no such hook, so ControlledTrackSelectionFactory
 * only tells the controller about each adaptive selection it creates; the served selection keeps
 * choosing its own tracks.
 */
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList

interface TrackSelectionController {
    fun determineInitialIndex(selection: ExoTrackSelection): Int
    fun determineSelectedIndex(selection: ExoTrackSelection): Int
    fun updateSelection(selection: ExoTrackSelection)
}

/** The served adaptive factory, handing each new selection to the controller. */
class ControlledTrackSelectionFactory : AdaptiveTrackSelection.Factory() {
    private var controller: TrackSelectionController? = null

    fun setTrackSelectionController(controller: TrackSelectionController?) {
        this.controller = controller
    }

    override fun createAdaptiveTrackSelection(
        group: TrackGroup,
        tracks: IntArray,
        type: Int,
        bandwidthMeter: BandwidthMeter,
        adaptationCheckpoints: ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint>
    ): AdaptiveTrackSelection =
        super.createAdaptiveTrackSelection(group, tracks, type, bandwidthMeter, adaptationCheckpoints)
            .also { controller?.updateSelection(it) }
}
