/*
 * Keeps two independent flags that record whether the DRM license was renewed after 64-bit support
 * and after Android O. Both read false until set.
 */
package app.prefs

/**
 * Drm license preferences.
 */
class DrmLicensePrefs : PreferenceStore("pref_drm_license") {

    companion object {
        const val KEY_DRM_LICENSE_RENEWED_SINCE_64BIT_SUPPORT = "is_drm_license_renewed_since_64bit_support"
        const val KEY_DRM_LICENSE_RENEWED_SINCE_ANDROID_O = "is_drm_license_renewed_since_android_o"
    }

    fun isRenewedSince64bitSupport() =
        prefs.getBoolean(KEY_DRM_LICENSE_RENEWED_SINCE_64BIT_SUPPORT, false)

    fun isRenewedSinceAndroidO() =
        prefs.getBoolean(KEY_DRM_LICENSE_RENEWED_SINCE_ANDROID_O, false)

    /**
     * Stores the given value as is, so passing false makes the getter read as if it had never been
     * set.
     */
    fun setRenewedSince64bitSupport(bool: Boolean) {
        prefs.edit().putBoolean(KEY_DRM_LICENSE_RENEWED_SINCE_64BIT_SUPPORT, bool).apply()
    }

    fun setRenewedSinceAndroidO(bool: Boolean) {
        prefs.edit().putBoolean(KEY_DRM_LICENSE_RENEWED_SINCE_ANDROID_O, bool).apply()
    }
}
