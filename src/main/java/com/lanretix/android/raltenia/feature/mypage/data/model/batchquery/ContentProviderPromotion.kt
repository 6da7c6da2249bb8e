/*
 * Holds a promotion's link, text and images as Gson reads them from JSON by their serialized keys.
 * Code outside the class can read the fields but not reassign them. Equality, hashing and the
 * string form all cover the same three fields.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.lanretix.android.raltenia.feature.mypage.data.model.Images

import com.google.gson.annotations.SerializedName

class ContentProviderPromotion {
    @SerializedName("link")
    var link: String? = null
        private set

    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("images")
    var images: Images? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentProviderPromotion) return false
        if (link != other.link) return false
        if (text != other.text) return false
        if (images != other.images) return false
        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so a promotion with all three fields null hashes to 0.
        var result = link?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentProviderPromotion(link=$link, text=$text, images=$images)"
    }
}
