/*
 * Stores has-been-shown flags for the churn-out and cold-start pages, and both read false until
 * set.
 */
package app.prefs

class NeedToShowPrefs : PreferenceStore("pref_need_to_show_page") {
    companion object {
        private const val IS_CHURN_OUT_HAS_SHOWN = "is_churn_out_has_shown"
        private const val IS_COLD_START_HAS_SHOWN = "is_cold_start_has_shown"
    }
    var isChurnOutShown: Boolean
        get() = prefs.getBoolean(IS_CHURN_OUT_HAS_SHOWN, false)
        set(hasShown) = prefs.edit().putBoolean(IS_CHURN_OUT_HAS_SHOWN, hasShown).apply()
    /**
     * Uses the same store as the churn-out property, but is exposed as a pair of functions.
     */
    fun isColdStartShown(): Boolean = prefs.getBoolean(IS_COLD_START_HAS_SHOWN, false)
    fun setColdStartShown(hasShown: Boolean) = prefs.edit().putBoolean(IS_COLD_START_HAS_SHOWN, hasShown).apply()
}
