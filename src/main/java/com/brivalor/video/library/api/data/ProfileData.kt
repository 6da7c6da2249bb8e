/*
 * Gson model that maps six quality keys of a JSON object to nullable MPD URL strings. Because it
 * is a plain class rather than a data class, value equality, hashing and toString are written out
 * by hand.
 */
package com.brivalor.video.library.api.data

import com.google.gson.annotations.SerializedName

class ProfileData {


    /**
     * The JSON key "4k" starts with a digit, which a Kotlin property name cannot do without
     * backticks, so it is mapped to a readable name.
     */
    @SerializedName("4k")
    val ultraHdMpdUrl: String? = null


    @SerializedName("fhd")
    val fhdMpdUrl: String? = null


    @SerializedName("hd")
    val hdMpdUrl: String? = null


    @SerializedName("high")
    val highMpdUrl: String? = null


    @SerializedName("medium")
    val mediumMpdUrl: String? = null


    @SerializedName("low")
    val lowMpdUrl: String? = null






    /**
     * Two profiles are equal only when all six URLs match pairwise, with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileData) return false

        if (ultraHdMpdUrl != other.ultraHdMpdUrl) return false
        if (fhdMpdUrl != other.fhdMpdUrl) return false
        if (hdMpdUrl != other.hdMpdUrl) return false
        if (highMpdUrl != other.highMpdUrl) return false
        if (mediumMpdUrl != other.mediumMpdUrl) return false
        if (lowMpdUrl != other.lowMpdUrl) return false

        return true
    }


    /**
     * Combines the fields in declaration order with multiplier 31, counting a null field as 0; for
     * example, all fields null gives 0. This keeps equal profiles hashing alike.
     */
    override fun hashCode(): Int {
        var result = ultraHdMpdUrl?.hashCode() ?: 0
        result = 31 * result + (fhdMpdUrl?.hashCode() ?: 0)
        result = 31 * result + (hdMpdUrl?.hashCode() ?: 0)
        result = 31 * result + (highMpdUrl?.hashCode() ?: 0)
        result = 31 * result + (mediumMpdUrl?.hashCode() ?: 0)
        result = 31 * result + (lowMpdUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileData(ultraHdMpdUrl=$ultraHdMpdUrl, fhdMpdUrl=$fhdMpdUrl, hdMpdUrl=$hdMpdUrl, highMpdUrl=$highMpdUrl, mediumMpdUrl=$mediumMpdUrl, lowMpdUrl=$lowMpdUrl)"
    }


}
