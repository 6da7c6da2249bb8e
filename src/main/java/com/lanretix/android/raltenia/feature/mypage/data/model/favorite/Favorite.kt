/*
 * Models one favorite entry: its id, type string and created and updated times, with the favorited
 * content read from the data key.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName

data class Favorite(
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("data") val favoriteItem: FavoriteItem,
    val id: Int,
    val type: String,
    @SerializedName("updated_at") val updatedAt: Long
)
