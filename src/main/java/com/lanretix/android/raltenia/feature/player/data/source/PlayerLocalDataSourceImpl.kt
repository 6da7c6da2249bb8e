/*
 * Forwards each player setting call to SettingsPrefs, storing SubtitleLanguage as its language
 * string and streaming quality as a plain String.
 */
package com.lanretix.android.raltenia.feature.player.data.source

import app.prefs.SettingsPrefs
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage

/**
 * Backs player settings with SettingsPrefs.
 */
class PlayerLocalDataSourceImpl(private val settingPreference: SettingsPrefs) :
    PlayerLocalDataSource {
    override suspend fun setSubtitleLanguage(language: SubtitleLanguage) {
        // Only the language string is persisted, so the model is rebuilt on every read.
        settingPreference.setSubtitleLanguage(language.language)
    }

    override suspend fun getSubtitleLanguage(): SubtitleLanguage? {
        // Rebuilds the model from the stored string through fromLanguage, so the result is
        // nullable.
        return SubtitleLanguage.fromLanguage(settingPreference.getSubtitleLanguage())

    }

    override suspend fun getStreamingQuality(): String {
        return settingPreference.getCurrentStreamingQuality()
    }

    override suspend fun setStreamingQuality(quality: String) {
        return settingPreference.setCurrentStreamingQuality(quality)
    }

}
