/*
 * Chooses the DRM session manager and framework provider that ExoPlayer gets, based on the player
 * parameters' DRM data. Without DRM data, the session manager is a dummy one and the provider is
 * null.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context

import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.error.LoadErrorPolicyAdapter

private fun KKSPlayerParameters.isLocalUrl(): Boolean {
    // Any URL that does not start with "http", in any case, counts as local, such as a file path.
    return !videoUrl.startsWith("http", true) && !videoUrl.startsWith("https", true)
}

@Throws(UnsupportedDrmException::class)
fun KKSPlayerParameters.buildDrmSessionManager(context: Context, mediaDrmProvider: ExoMediaDrm.Provider?): DrmSessionManager {
    return when (drmData?.scheme) {
        KKSDrmScheme.CLEARKEY -> {
            // ClearKey and Widevine need a non-null provider, which buildMediaDrmProvider returns
            // for those schemes. A null here throws.
            buildKKDRMSessionManagerClearKey(drmData, mediaDrmProvider!!)
        }
        KKSDrmScheme.WIDEVINE -> {
            buildDrmSessionManagerV18(drmData, mediaDrmProvider!!, loadErrorPolicy?.let { LoadErrorPolicyAdapter(it) })
        }
        KKSDrmScheme.PLAYREADY -> {
            buildKKDRMSessionManager(drmData, context)
        }
        else -> {
            DrmSessionManager.getDummyDrmSessionManager()
        }
    }
}

@Throws(UnsupportedDrmException::class)
fun KKSPlayerParameters.buildMediaDrmProvider(): ExoMediaDrm.Provider? {
    return drmData?.let {
        buildMediaDrmProvider(it)
    }
}
