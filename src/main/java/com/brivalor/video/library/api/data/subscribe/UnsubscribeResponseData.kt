/*
 * Holds the unsubscribe call's response. Gson fills its single field from the JSON key "status",
 * and equality, hashing and the text form all depend on that one field.
 */
package com.brivalor.video.library.api.data.subscribe

import com.google.gson.annotations.SerializedName
import com.brivalor.video.library.api.data.Status

class UnsubscribeResponseData {

    @SerializedName("status")
    private var status: Status? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsubscribeResponseData) return false

        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // A null status hashes to 0, so two responses without a status are equal and share that
        // hash.
        return status?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "UnsubscribeResponseData(status=$status)"
    }
}
