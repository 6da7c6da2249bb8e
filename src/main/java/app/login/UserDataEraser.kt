/*
 * Wipes the signed-in user's data while keeping named keys in each store. eraseUserData first
 * clears preferences, user settings, viewing progress and the GCM registration on the calling
 * thread. It hands the noticeStore wipe to a delayed queue and starts the video-cache wipe on a
 * coroutine. Last, it resets service state, sends login analytics and runs the caller's callback,
 * either inline or through BackgroundExecutor.
 */
package app.login

import analytics.repro.ReproUserProfile
import app.analytics.AnalyticsTracker
import app.di2.MainService
import app.di2.AppService
import app.prefs.PreferenceStore
import app.prefs.SettingsPrefs
import com.brivalor.video.AppServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.BackgroundExecutor

class UserDataEraser {

    private val delayedRunnableQueue = MainService.DelayedRunnableQueue()

    /**
     * The callback runs after the service-state reset and the analytics calls. Nothing here waits
     * for the queued noticeStore wipe or the coroutine cache wipe, so those may still be running
     * when it fires.
     */
    fun eraseUserData(background: Boolean = false, function: Runnable? = null) {
        this.eraseAllUserData()
        this.clearVideoCache()
        if (background) {
            this.clearLocalUserDataInBackground(function)
        } else {
            this.clearLocalUserData(function)
        }
    }

    private fun eraseAllUserData() {
        this.resetSettings()
        this.clearPreferences(*reservedPreferenceKeys)
        this.clearSecureKeys(*reservedSecretKeys)
        this.clearUserSettingKeys(*reservedUserSettingKeys)
    }

    /**
     * Only this last stage leaves the caller's thread; the preference and settings clearing has
     * already happened synchronously.
     */
    private fun clearLocalUserDataInBackground(function: Runnable?) {
        BackgroundExecutor.runInBackground { this.clearLocalUserData(function) }
    }

    private fun clearLocalUserData(function: Runnable?) {
        AppService.serviceState.resetAll()
        AnalyticsTracker.sendLoginCheck()
        ReproUserProfile.setLoginStatus()
        ReproUserProfile.setNonLoginAccountType()
        function?.run()
    }

    /** The signed-out user's viewing progress goes at once; the cached videos on a background thread. */
    private fun clearVideoCache() {
        val repository = AppServiceLocator.getDataRepository()
        repository.clearVideoProgressMap()
        CoroutineScope(Dispatchers.IO).launch { repository.clearVideoCache() }
    }

    private fun resetSettings() {
        SettingsPrefs.getInstance().clearGcmRegistration()
    }

    private fun clearSecureKeys(vararg reservedKeys: String) {
        this.delayedRunnableQueue.postWhenReady {
            AppService.components.noticeStore.clearKeysExcept(listOf(*reservedKeys))
        }
    }

    private fun clearPreferences(vararg reservedPreferences: String) {
        PreferenceStore.clearExcept(listOf(*reservedPreferences))
    }

    private fun clearUserSettingKeys(vararg reservedKeys: String) {
        SettingsPrefs.getInstance().clearKeysExcept(listOf(*reservedKeys))
    }

    /**
     * Each array is a keep list: every key or store not named in it is cleared, so adding a name
     * here makes it survive sign-out.
     */
    companion object {
        private val reservedPreferenceKeys = arrayOf(
            "pref_settings",
            "pref_login",
            "showcase_internal",
            "pref_download_ids",
            "pref_drm_license")

        private val reservedSecretKeys = arrayOf(
            "eula_version",
            "au_one_token",
            "au_one_secret_token",
            "lola_access_token",
            "access_token")

        private val reservedUserSettingKeys = arrayOf(
            "login_type",
            "current_streaming_quality",
            "download_wifi_only",
            "autoplay_next_episode",
            "push_notification",
            "show_kddi_notice",
            "last_login_type",
            "auto_skip_op_ed",
            "subtitle_language"
        )
    }

}
