/*
 * Gson model for a recommendation response: a status plus a list of RecommendationData blocks.
 * Each block holds one page of SearchResultItems along with paging numbers, a title and a content
 * type. The content type decides whether a block counts as a plain recommendation or a
 * because-you-watch block. For a because-you-watch block, displayTitle fills the seed item's name
 * into the title. equals, hashCode and toString are written by hand over every field, private ones
 * included.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

class RecommendationResponse {
    /**
     * status is read only by equals, hashCode and toString.
     */
    private lateinit var status: Status

    @SerializedName("data")
    lateinit var recommendationData: List<RecommendationData>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendationResponse) return false

        if (status != other.status) return false
        if (recommendationData != other.recommendationData) return false

        return true
    }

    /**
     * Reading a lateinit field that Gson never set throws, so hashing or comparing needs both
     * status and data to be present in the parsed JSON.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + recommendationData.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecommendationResponse(status=$status, recommendationData=$recommendationData)"
    }

    class RecommendationData {
        var total: Int = 0
        /**
         * items is lateinit, and the mapper iterates it directly, so a block whose JSON lacks
         * items throws there.
         */
        lateinit var items: List<SearchResultItem>

        var id: Long = 0L

        var page: Int = 0

        @SerializedName("per_page")
        private var perPage: Int = 0

        @SerializedName("title")
        private lateinit var title: String

        @SerializedName("content_type")
        private lateinit var contentType: String

        @SerializedName("seed_item_name")
        private lateinit var seedItemName: String

        /**
         * Both flags compare the content type against exact strings, so a block with any other
         * content type is neither.
         */
        val isBecauseYouWatch
            get() = contentType == CONTENT_TYPE_API_BECAUSE_YOU_WATCH

        val isRecommendation
            get() = contentType == CONTENT_TYPE_API_RECOMMENDATION

        /**
         * For a because-you-watch block, every occurrence of the placeholder in title is replaced
         * with seedItemName; for example, "〇〇 fans also like" with seed "Drama A" gives "Drama A
         * fans also like". Other blocks return title unchanged.
         */
        val displayTitle
            get() = if (isBecauseYouWatch) {
                title.replace(BE_BECAUSE_YOU_WATCH_TITLE_PLACEHOLDER, seedItemName)
            } else {
                title
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecommendationData) return false

            if (total != other.total) return false
            if (items != other.items) return false
            if (id != other.id) return false
            if (page != other.page) return false
            if (perPage != other.perPage) return false
            if (title != other.title) return false
            if (contentType != other.contentType) return false
            if (seedItemName != other.seedItemName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = total.hashCode()
            result = 31 * result + items.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + page.hashCode()
            result = 31 * result + perPage.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + contentType.hashCode()
            result = 31 * result + seedItemName.hashCode()
            return result
        }

        override fun toString(): String {
            return "RecommendationData(" +
                    "total=$total, " +
                    "items=$items, " +
                    "id=$id, " +
                    "page=$page, " +
                    "perPage=$perPage, " +
                    "title=$title, " +
                    "contentType=$contentType, " +
                    "seedItemName=$seedItemName" +
                    ")"
        }

        companion object {
            private const val CONTENT_TYPE_API_RECOMMENDATION = "api.recommendation"
            private const val CONTENT_TYPE_API_BECAUSE_YOU_WATCH = "api.user.because_you_watch"
            const val BE_BECAUSE_YOU_WATCH_TITLE_PLACEHOLDER = "〇〇"
        }
    }
}
