/*
 * Builds the DefaultTrackSelector. Adaptive selections come from a ControlledTrackSelectionFactory
 * wired to internalTrackSelectionController, and the initial parameters are assigned once, right
 * after construction.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import com.google.android.exoplayer2.trackselection.ControlledTrackSelectionFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.pritatia.android.ottfs.player.KKSPlayerParameters

private fun KKSPlayerParameters.createTrackSelectorParameters(context: Context): DefaultTrackSelector.Parameters =
    DefaultTrackSelector.ParametersBuilder(context).run {
        // With no viewport limit, video tracks are not filtered by screen size.
        clearViewportSizeConstraints()
        setPreferredTextLanguage(preferredTextLanguage)
        // Tunneling only takes effect when the device and the selected tracks support it.
        setTunnelingEnabled(tunnelPlaybackEnabled)
        build()
    }

internal fun KKSPlayerParameters.createTrackSelector(context: Context): DefaultTrackSelector =
    DefaultTrackSelector(
        context,
        ControlledTrackSelectionFactory().apply {
            setTrackSelectionController(internalTrackSelectionController)
        }
    ).also {
        it.parameters = createTrackSelectorParameters(context)
    }
