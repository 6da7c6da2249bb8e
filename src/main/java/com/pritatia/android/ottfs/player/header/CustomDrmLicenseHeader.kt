/*
 * Copies every entry of the header map onto the given callback as a key request property, then
 * returns that same callback.
 */
package com.pritatia.android.ottfs.player.header

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback

class CustomDrmLicenseHeader(private val headers: HashMap<String, String>) : DrmLicenseHeader {
    override fun createDrmCallback(httpMediaDrmCallback: HttpMediaDrmCallback): HttpMediaDrmCallback {
        headers.forEach { (key, value) ->
            httpMediaDrmCallback.setKeyRequestProperty(key, value)
        }
        return httpMediaDrmCallback
    }
}
