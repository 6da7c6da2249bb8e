/*
 * Holds one view flag, enablePSE, which has no default.
 */
package com.pritatia.android.ottfs.player.data

data class KKSPlayerViewFeature(
    val enablePSE: Boolean
)
