/*
 * Persists a rating-completed flag and a display count in the pref_app_rating store. Each property
 * reads and writes the store directly, and unset values read as false and 0.
 */
package app.prefs

class AppRatingPrefs : PreferenceStore(prefsName) {

    companion object {
        private const val prefsName: String = "pref_app_rating"
        private const val ratingCompletedKey = "is_rating_completed"
        private const val displayTimesKey = "display_times"
    }

    var isRatingCompleted: Boolean
        get() = prefs.getBoolean(ratingCompletedKey, false)
        set(complete) = prefs.edit().putBoolean(ratingCompletedKey, complete).apply()

    var displayTimes: Int
        get() = prefs.getInt(displayTimesKey, 0)
        set(times) = prefs.edit().putInt(displayTimesKey, times).apply()

}
