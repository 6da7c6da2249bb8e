/*
 * Describes one tab as Gson reads it: a title, a content type and a content URL. Each comes from
 * its snake_case JSON key and may be null, and equality compares all three.
 */
package com.brivalor.video.library.api.data.tab

import com.google.gson.annotations.SerializedName

class TabBean {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content_type")
    var contentType: String? = null

    @SerializedName("content_url")
    var contentURL: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabBean) return false

        if (title != other.title) return false
        if (contentType != other.contentType) return false
        if (contentURL != other.contentURL) return false

        return true
    }

    /**
     * Folds the three fields with multiplier 31, counting null as 0. All-null gives 0, and a tab
     * with only a title gives title.hashCode() * 961.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (contentURL?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TabBean(title=$title, contentType=$contentType, contentURL=$contentURL)"
    }
}
