/*
 * Tracks whether a first play has been recorded, in a private first_launch preferences file opened
 * from the app context.
 */
package app.prefs

import android.content.Context
import com.brivalor.video.KVAppBase

/**
 * First launch status
 */
class FirstLaunchPrefs {

    companion object {
        const val KEY_FIRST_PLAY_RECORDED = "first_play_recorded"
    }

    private val prefs = KVAppBase.getAppContext()
        .getSharedPreferences("first_launch", Context.MODE_PRIVATE)

    fun markFirstPlayRecorded() {
        isFirstPlayRecorded = true
    }

    var isFirstPlayRecorded: Boolean
        get() = prefs.getBoolean(KEY_FIRST_PLAY_RECORDED, false)
        set(value) {
            // apply updates memory at once and writes to disk in the background.
            prefs.edit().putBoolean(KEY_FIRST_PLAY_RECORDED, value).apply()
        }
}
