/*
 * Declares the suspend contract for reading and writing the player's subtitle language and
 * streaming quality on the device.
 */
package com.lanretix.android.raltenia.feature.player.data.source

import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage

interface PlayerLocalDataSource {

    suspend fun setSubtitleLanguage(language: SubtitleLanguage);

    suspend fun getSubtitleLanguage(): SubtitleLanguage?

    suspend fun getStreamingQuality(): String


    suspend fun setStreamingQuality(quality: String)
}
