/*
 * Hook through which an implementation adjusts a DRM license callback and returns the one to use.
 */
package com.pritatia.android.ottfs.player.header

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback

interface DrmLicenseHeader {
    fun createDrmCallback(httpMediaDrmCallback: HttpMediaDrmCallback): HttpMediaDrmCallback
}
