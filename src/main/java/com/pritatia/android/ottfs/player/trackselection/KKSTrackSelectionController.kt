/*
 * Callback contract keyed by track type that supplies initial and selected indices and receives
 * selection updates.
 */
package com.pritatia.android.ottfs.player.trackselection

interface KKSTrackSelectionController {
    fun updateSelection(type: KKSTrackSelection.Type, trackSelection: KKSTrackSelection)
    fun determineInitialIndex(type: KKSTrackSelection.Type): Int
    fun determineSelectedIndex(type: KKSTrackSelection.Type): Int

    companion object {
        /**
         * Sentinel index meaning no track is chosen.
         */
        const val NOT_SELECTED = -1
    }
}
