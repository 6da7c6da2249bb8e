/*
 * Stand-in for the PlayReady session manager of the player maker's patched ExoPlayer build (not
 * served). Clear content gets no session; protected content gets a KKDRMSession, whose native
 * KKDRM library is a device-level host that isn't here, so that session ends in its error state.
 */
package com.google.android.exoplayer2.drm.kkdrm

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import java.util.UUID

class KKDRMSessionManager(
    private val context: Context,
    private val licenseServerUrl: String,
    private val uuid: UUID,
    private val headers: HashMap<String, String>,
    private val params: HashMap<String, String>,
    @Suppress("UNUSED_PARAMETER") offline: Boolean
) : DrmSessionManager {

    /** DefaultDrmSessionManager's MODE_PLAYBACK or MODE_DOWNLOAD (offline licence); set by the downloader. */
    private var mode: Int = 0

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun acquireSession(
        playbackLooper: Looper,
        eventDispatcher: DrmSessionEventListener.EventDispatcher?,
        format: Format
    ): DrmSession? {
        val initData = format.drmInitData ?: return null
        val schemeData = (0 until initData.schemeDataCount).map { initData.get(it) }
            .firstOrNull { it.matches(uuid) || it.matches(C.PLAYREADY_UUID) }
        return KKDRMSession(
            context.cacheDir.absolutePath, licenseServerUrl, KKDRMSession.ReleaseCallback { },
            schemeData, 0, headers, params, Looper.getMainLooper()
        ).also { it.acquire(eventDispatcher) }
    }

    override fun getExoMediaCryptoType(format: Format): Class<out ExoMediaCrypto>? =
        if (format.drmInitData == null) null else KKDRMCrypto::class.java
}
