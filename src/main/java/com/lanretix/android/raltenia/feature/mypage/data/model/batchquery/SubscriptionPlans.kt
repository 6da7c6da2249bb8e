/*
 * Groups parsed subscription plans into three lists, keyed unlimited, ios_iap and freemium in the
 * JSON, and a missing key leaves its list null. Equality compares each list element by element, in
 * order, through SubscriptionPlan.equals.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName

class SubscriptionPlans {
    @SerializedName("unlimited")
    var unlimited: List<SubscriptionPlan>? = null
        private set

    @SerializedName("ios_iap")
    var iosIap: List<SubscriptionPlan>? = null
        private set

    @SerializedName("freemium")
    var freemium: List<SubscriptionPlan>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionPlans) return false
        if (unlimited != other.unlimited) return false
        if (iosIap != other.iosIap) return false
        if (freemium != other.freemium) return false
        return true
    }

    override fun hashCode(): Int {
        // A null list adds 0 while an empty list adds 1, so a null list and an empty one differ
        // both here and in equals.
        var result = unlimited?.hashCode() ?: 0
        result = 31 * result + (iosIap?.hashCode() ?: 0)
        result = 31 * result + (freemium?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SubscriptionPlans(unlimited=$unlimited, iosIap=$iosIap, freemium=$freemium)"
    }
}
