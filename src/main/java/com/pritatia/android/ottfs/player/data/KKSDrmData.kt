/*
 * Holds everything needed to request a DRM license: the scheme, the license server URL, a license
 * header and two string maps of custom headers and custom data. The toString prints all of these
 * except drmLicenseHeader.
 */
package com.pritatia.android.ottfs.player.data

import com.pritatia.android.ottfs.player.header.DrmLicenseHeader

data class KKSDrmData(
    val scheme: KKSDrmScheme,
    val serverUrl: String,
    val drmLicenseHeader: DrmLicenseHeader,
    val customHeaders: HashMap<String, String>,
    val customData: HashMap<String, String>
) {

    override fun toString(): String {
        return "KKSDrmData scheme: $scheme, server url: $serverUrl, custom headers: $customHeaders, " +
                "custom data: $customData"
    }
}
