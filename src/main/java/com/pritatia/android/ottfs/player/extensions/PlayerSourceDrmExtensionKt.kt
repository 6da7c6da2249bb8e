/*
 * Chooses the DRM session manager for a player source from its DRM scheme. When there is no DRM
 * data, no scheme, or the scheme is NONE, the dummy manager from DrmSessionManager is returned, so
 * callers always get a non-null manager.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.data.KKSPlayerSource
import com.pritatia.android.ottfs.player.error.LoadErrorPolicy
import com.pritatia.android.ottfs.player.error.LoadErrorPolicyAdapter

// A source is local when its url is neither http nor https.
private fun KKSPlayerSource.isLocalUrl(): Boolean =
    !url.startsWith("http", true) && !url.startsWith("https", true)

@Throws(UnsupportedDrmException::class)
internal fun KKSPlayerSource.buildDrmSessionManager(
    context: Context,
    mediaDrmProvider: ExoMediaDrm.Provider?,
    loadErrorPolicy: LoadErrorPolicy?
): DrmSessionManager =
    kksDrmData?.scheme?.let { scheme ->
        when (scheme) {
            // Widevine and ClearKey need a non-null mediaDrmProvider, because the !! throws
            // NullPointerException otherwise. The load error policy is wrapped in an adapter only
            // when one is given.
            KKSDrmScheme.WIDEVINE -> buildDrmSessionManagerV18(
                kksDrmData,
                mediaDrmProvider!!,
                loadErrorPolicy?.let { LoadErrorPolicyAdapter(it) }
            )
            KKSDrmScheme.PLAYREADY -> buildKKDRMSessionManager(kksDrmData, context)

            KKSDrmScheme.CLEARKEY ->
                buildKKDRMSessionManagerClearKey(kksDrmData, mediaDrmProvider!!)

            // This null falls through to the elvis operator, which returns the dummy manager.
            KKSDrmScheme.NONE -> null
        }
    } ?: DrmSessionManager.getDummyDrmSessionManager()
