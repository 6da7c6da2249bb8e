/*
 * Remembers whether the catch-up banner is minimized in its own store, and reads false until
 * setBannerMinimized stores true.
 */
package app.prefs

class CatchupBannerPrefs : PreferenceStore("pref_catchup_banner") {

    companion object {
        private const val KEY_CATCHUP_BANNER_MINIMIZED = "key_catchup_banner_minimized"
    }

    fun isBannerMinimized(): Boolean =
        prefs.getBoolean(KEY_CATCHUP_BANNER_MINIMIZED, false)

    fun setBannerMinimized(minimized: Boolean) {
        prefs.edit().putBoolean(KEY_CATCHUP_BANNER_MINIMIZED, minimized).apply()
    }
}
