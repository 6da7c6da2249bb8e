/*
 * Models the tab-list response: Gson fills status and data, and data wraps the list of TabBean
 * entries. Equality and hashing go through both levels, so two responses match only when their
 * status and every tab match, in order.
 */
package com.brivalor.video.library.api.data.tab

import com.google.gson.annotations.SerializedName
import com.brivalor.video.library.api.data.Status

class TabResponse {

    @SerializedName("status")
    var status: Status? = null

    @SerializedName("data")
    var data: DataBean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabResponse) return false

        if (status != other.status) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TabResponse(status=$status, data=$data)"
    }

    class DataBean {

        /**
         * Has no SerializedName, so Gson binds it to the JSON key "tabs" by the field name. It
         * stays null when the key is absent.
         */
        var tabs: List<TabBean>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataBean) return false

            if (tabs != other.tabs) return false

            return true
        }

        override fun hashCode(): Int {
            // Uses the list's own hash, which combines each TabBean hash in list order.
            return tabs?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "DataBean(tabs=$tabs)"
        }
    }
}
