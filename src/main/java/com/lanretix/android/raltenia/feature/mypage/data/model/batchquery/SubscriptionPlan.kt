/*
 * Describes one subscription plan entry parsed from JSON by Gson: an id, a plan id and two pairs
 * of start and end values. Every field starts at 0, so a key missing from the JSON leaves its
 * field at 0. The setters are private, so nothing outside the class can reassign the values.
 * Equality and hashing cover all six fields.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName

class SubscriptionPlan {
    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("subscription_plan_id")
    var subscriptionPlanId: Long = 0
        private set

    @SerializedName("publish_start_at")
    var publishStartAt: Long = 0
        private set

    @SerializedName("publish_end_at")
    var publishEndAt: Long = 0
        private set

    @SerializedName("public_start_at")
    var publicStartAt: Long = 0
        private set

    @SerializedName("public_end_at")
    var publicEndAt: Long = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionPlan) return false
        if (id != other.id) return false
        if (subscriptionPlanId != other.subscriptionPlanId) return false
        if (publishStartAt != other.publishStartAt) return false
        if (publishEndAt != other.publishEndAt) return false
        if (publicStartAt != other.publicStartAt) return false
        if (publicEndAt != other.publicEndAt) return false
        return true
    }

    override fun hashCode(): Int {
        // id is already an Int and goes in unchanged. Each Long below adds its hashCode, which
        // folds its upper and lower 32 bits together, so a plan with every field at 0 hashes to 0.
        var result = id
        result = 31 * result + subscriptionPlanId.hashCode()
        result = 31 * result + publishStartAt.hashCode()
        result = 31 * result + publishEndAt.hashCode()
        result = 31 * result + publicStartAt.hashCode()
        result = 31 * result + publicEndAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubscriptionPlan(id=$id, subscriptionPlanId=$subscriptionPlanId, publishStartAt=$publishStartAt, publishEndAt=$publishEndAt, publicStartAt=$publicStartAt, publicEndAt=$publicEndAt)"
    }

}
