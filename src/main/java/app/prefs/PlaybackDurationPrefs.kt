/*
 * Persists a playback duration, which starts at 0, and a maximum duration.
 */
package app.prefs

import app.analytics.RatingStore

class PlaybackDurationPrefs : PreferenceStore(prefsName) {

    companion object {
        private const val prefsName = "pref_playback_duration"
        private const val durationKey = "duration"
        private const val maxDurationKey = "max_duration"
    }

    var duration: Long
        get() = prefs.getLong(durationKey, 0L)
        set(duration) = prefs.edit().putLong(durationKey, duration).apply()

    var maxDuration: Long
        get() = prefs.getLong(maxDurationKey, RatingStore.defaultMaxDuration)
        set(maxDuration) = prefs.edit().putLong(maxDurationKey, maxDuration).apply()
}
