/*
 * Holds mutable settings with value semantics. equals and hashCode both use all four fields, so
 * two instances match whenever every field matches, including when both strings are null.
 */
package com.pritatia.android.ottfs.player.trackselection

/**
 * Track selection parameters: maximum video size and preferred audio and subtitle tracks.
 */
class TrackSelectorParameters(
    maxVideoWidth: Int,
    maxVideoHeight: Int,
    audioTrack: String?,
    subtitle: String?
) {
    /**
     * These fields are var, so changing one after the object is stored in a hash set or map
     * changes its hash code.
     */
    var maxVideoWidth: Int = maxVideoWidth
    var maxVideoHeight: Int = maxVideoHeight
    var audioTrack: String? = audioTrack
    var subtitle: String? = subtitle

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TrackSelectorParameters) return false

        return maxVideoWidth == other.maxVideoWidth &&
            maxVideoHeight == other.maxVideoHeight &&
            audioTrack == other.audioTrack &&
            subtitle == other.subtitle
    }

    override fun hashCode(): Int {
        // Fields are combined with a multiplier of 31, and a null string contributes 0, so with
        // both strings null the result depends only on the two sizes.
        var result = maxVideoWidth.hashCode()
        result = 31 * result + maxVideoHeight.hashCode()
        result = 31 * result + (audioTrack?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KKSTrackSelectorParameters(maxVideoWidth=$maxVideoWidth, maxVideoHeight=$maxVideoHeight, audioTrack=$audioTrack, subtitle=$subtitle)"
    }
}
