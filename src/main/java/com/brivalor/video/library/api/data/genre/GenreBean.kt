/*
 * Gson model for one genre entry: id, numeric item id, title, and separate image sets for light
 * and dark themes. itemId is stored but has no getter.
 */
package com.brivalor.video.library.api.data.genre

import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.google.gson.annotations.SerializedName

data class GenreBean(
    @SerializedName("id")
    private val id: String,

    @SerializedName("item_id")
    private val itemId: Int,

    @SerializedName("title")
    private val title: String,

    @SerializedName("images")
    private val images: Images,

    @SerializedName("dark_images")
    private val darkImages: Images,

) {
    fun getDarkImages() = darkImages

    fun getId() = id

    fun getImages() = images

    fun getTitle() = title
}
