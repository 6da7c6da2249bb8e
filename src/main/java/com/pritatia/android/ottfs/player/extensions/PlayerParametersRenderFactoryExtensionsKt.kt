package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.pritatia.android.ottfs.player.KKSPlayerParameters

/**
 * The served renderers factory has no Samsung HDR switch; HDR output is left to the decoders.
 */
internal fun KKSPlayerParameters.buildRenderFactory(context: Context): RenderersFactory =
    DefaultRenderersFactory(context)
