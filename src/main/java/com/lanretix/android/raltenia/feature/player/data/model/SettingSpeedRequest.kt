/*
 * Holds a single Float speed value and no other fields.
 */
package com.lanretix.android.raltenia.feature.player.data.model

data class SettingSpeedRequest(
    val speed: Float
)
