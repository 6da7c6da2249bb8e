/*
 * Converts an integer discontinuity reason code into KKSDiscontinuityReason, so callers never see
 * a raw number.
 */
@file:JvmName("KKSDiscontinuityReasonKt")

package com.pritatia.android.ottfs.player.data

// Maps the player's integer discontinuity reason codes (0..4) to KKSDiscontinuityReason.
fun Int.toKKSDiscontinuityReason(): KKSDiscontinuityReason {
    // Codes 0 to 4 map one to one, and any other value, for example 7 or -1, also becomes
    // INTERNAL, so the mapping never throws.
    return when (this) {
        0 -> KKSDiscontinuityReason.PERIOD_TRANSITION
        1 -> KKSDiscontinuityReason.SEEK
        2 -> KKSDiscontinuityReason.SEEK_ADJUSTMENT
        3 -> KKSDiscontinuityReason.AD_INSERTION
        4 -> KKSDiscontinuityReason.INTERNAL
        else -> KKSDiscontinuityReason.INTERNAL
    }
}
