package com.brivalor.video.library.api.data.genre

import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import va.c_2

/**
 * itemId has no getter; outside this class only the generated equals, hashCode and toString use
 * it.
 */
data class GenreBean(
    @c_2("id")
    private val id: String,

    @c_2("item_id")
    private val itemId: Int,

    @c_2("title")
    private val title: String,

    @c_2("images")
    private val images: Images,

    @c_2("dark_images")
    private val darkImages: Images,

) {
    fun getDarkImages() = darkImages

    fun getId() = id

    fun getImages() = images

    fun getTitle() = title
}
