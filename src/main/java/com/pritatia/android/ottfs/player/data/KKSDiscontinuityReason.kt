package com.pritatia.android.ottfs.player.data

/**
 * A reason for a position discontinuity.
 */

enum class KKSDiscontinuityReason {
    PERIOD_TRANSITION,

    SEEK,

    SEEK_ADJUSTMENT,

    AD_INSERTION,

    /**
     * Also the result for any integer code outside 0..4.
     */
    INTERNAL
}
