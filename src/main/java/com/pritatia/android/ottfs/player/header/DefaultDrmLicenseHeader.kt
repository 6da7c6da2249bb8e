/*
 * Leaves the DRM callback untouched and returns it as given, adding no key request properties.
 */
package com.pritatia.android.ottfs.player.header

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback

class DefaultDrmLicenseHeader : DrmLicenseHeader {
    override fun createDrmCallback(httpMediaDrmCallback: HttpMediaDrmCallback): HttpMediaDrmCallback {
        return httpMediaDrmCallback
    }
}
