package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.pritatia.android.ottfs.player.KKSPlayerParameters

/**
 * HDR is used only when it is requested and the device reports this Samsung system feature.
 * Otherwise Samsung HDR is turned off.
 */
private fun isHdrSupported(context: Context, enableHdr: Boolean) =
    enableHdr && context.packageManager
        .hasSystemFeature("com.samsung.feature.hdr_capable")

internal fun KKSPlayerParameters.buildRenderFactory(context: Context): RenderersFactory =
    DefaultRenderersFactory(context).apply {
        setEnableSamsungHdr(isHdrSupported(context, hdrEnabled))
    }
