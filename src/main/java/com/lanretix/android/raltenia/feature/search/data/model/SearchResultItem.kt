/*
 * Describes one search hit: the JSON "data" object is read into a SearchVideo, while the item's
 * own keys, such as score, match_score, bundle_id and title_id, sit beside it at the top level.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.SubscriptionPlans

/**
 * Gson reads the untyped prices field as whatever the JSON holds, for example a map, list, string
 * or double, so callers must check its runtime type before using it.
 */
data class SearchResultItem(
    @SerializedName("type")
    val type: String,
    @SerializedName("data")
    val searchVideo: SearchVideo,
    @SerializedName("score")
    val score: Float?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("images")
    val images: Images?,
    @SerializedName("age_restriction")
    val ageRestriction: String?,
    @SerializedName("license")
    val license: List<String>?,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("prices")
    val prices: Any?,
    @SerializedName("subscription_plans")
    val subscriptionPlans: SubscriptionPlans?,
    @SerializedName("bundle_id")
    val bundleId: Int,
    @SerializedName("total_episodes")
    val totalEpisodes: Int?,
    @SerializedName("id")
    val id: Int,
    @SerializedName("title_id")
    val titleId: Int,
    @SerializedName("match_score")
    val matchScore: Int?
)
