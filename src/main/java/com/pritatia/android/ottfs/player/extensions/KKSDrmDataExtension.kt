/*
 * Builds the DRM pieces ExoPlayer needs from a KKSDrmData. buildMediaDrmProvider picks a framework
 * provider by scheme. A session-manager builder then connects that provider to a license source:
 * Widevine fetches licenses over HTTP, ClearKey answers key requests locally from a JSON key set,
 * and PlayReady goes to KKDRMSessionManager.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.kkdrm.KKDRMSessionManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme

import app.util.UserAgentUtils

/**
 * The drmData argument is not read, so every scheme gets the default framework provider.
 */
fun getFrameworkMediaDrmProvider(drmData: KKSDrmData): ExoMediaDrm.Provider {
    return FrameworkMediaDrm.DEFAULT_PROVIDER
}

// Joins the URL-encoded key=value pairs with '&', or returns null for an empty map.
private fun buildQueryString(parameters: HashMap<String, String>): String? {
    // The reduce puts each later pair in front, so pairs come out in reverse of the map's
    // iteration order: a=1 then b=2 gives "b=2&a=1".
    return parameters.map {
        Uri.encode(it.key) + "=" + Uri.encode(it.value)
    }.reduceOrNull { total, next -> "$next&$total" }
}

fun buildDrmSessionManagerV18(
    drmData: KKSDrmData,
    mediaDrmProvider: ExoMediaDrm.Provider,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy?,
): DefaultDrmSessionManager {
    val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent(UserAgentUtils.getUserAgent())
        .setTransferListener(null)

    // The plain HTTP callback is passed through the license-header object, and the callback it
    // returns is the one that gets the request properties below.
    val drmCallback = HttpMediaDrmCallback(drmData.serverUrl, httpDataSourceFactory).let {
        drmData.drmLicenseHeader.createDrmCallback(it)
    }

    // Headers and data are each sent as one encoded query string. An empty map adds no property.
    buildQueryString(drmData.customHeaders)?.let {
        drmCallback.setKeyRequestProperty("X-Custom-Header", it)
    }

    buildQueryString(drmData.customData)?.let {
        drmCallback.setKeyRequestProperty("X-Custom-Data", it)
    }
    // customData is sent twice: in the X-Custom-Data header above and as key request parameters.
    return DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(drmData.scheme.value, mediaDrmProvider)
        .setKeyRequestParameters(drmData.customData)
        .setMultiSession(true)
        .apply {
            // Without a policy, the builder keeps its default error handling.
            loadErrorHandlingPolicy?.let {
                this.setLoadErrorHandlingPolicy(it)
            }
        }.build(drmCallback)
}

fun buildKKDRMSessionManager(drmData: KKSDrmData, context: Context): KKDRMSessionManager {
    return KKDRMSessionManager(context, drmData.serverUrl, drmData.scheme.value, drmData.customHeaders, drmData.customData, false)
}

@Throws(UnsupportedDrmException::class)
fun buildKKDRMSessionManagerClearKey(drmData: KKSDrmData, mediaDrmProvider: ExoMediaDrm.Provider): DefaultDrmSessionManager {
    // Both key and kid must be present in customData, or instantiation fails before any session is
    // built.
    val key = drmData.customData["key"] ?: throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("No enough information for supporting ClearKey"))
    val kid = drmData.customData["kid"] ?: throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("No enough information for supporting ClearKey"))

    // Puts key and kid into a ClearKey JSON key set, which LocalMediaDrmCallback returns as the
    // response to key requests.
    val json = "{\"keys\":[{\"kty\":\"oct\",\"k\":\"$key\",\"kid\":\"$kid\"}],\"type\":\"temporary\"}"

    return DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(drmData.scheme.value, mediaDrmProvider)
        .setMultiSession(true)
        .build(LocalMediaDrmCallback(json.toByteArray(Charsets.UTF_8)))
}

@Throws(UnsupportedDrmException::class)
fun buildMediaDrmProvider(drmData: KKSDrmData): ExoMediaDrm.Provider? {
    return when (drmData.scheme) {
        KKSDrmScheme.WIDEVINE -> {
            // Widevine needs the framework MediaDrm, which is missing below API 18, so older
            // devices throw.
            if (Util.SDK_INT < 18)
                throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("API level below 18 not support Widevine"))
            else
                getFrameworkMediaDrmProvider(drmData)
        }
        KKSDrmScheme.CLEARKEY -> {
            return getFrameworkMediaDrmProvider(drmData)
        }
        else -> {
            // Other schemes, PlayReady included, get no framework provider. Their session manager
            // does not take one.
            null
        }
    }
}
