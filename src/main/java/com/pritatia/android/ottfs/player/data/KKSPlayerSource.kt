/*
 * One item to play, where only url and kksLiveSourceConfig must be given and playback starts when
 * ready by default.
 */
package com.pritatia.android.ottfs.player.data

data class KKSPlayerSource(
    val url: String,
    val kksDrmData: KKSDrmData? = null,
    val startPosition: Long? = null,
    val kksLiveSourceConfig: KKSLiveSourceConfig,
    val preCacheEnable: Boolean = false,
    val playWhenReady: Boolean = true
)
