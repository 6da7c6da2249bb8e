/*
 * Holds one entry by id, name and type, with its image helper and genres; as a data class it gets
 * value equality and copy.
 */
package app.coldstart3

import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.brivalor.video.library.objects.image.ImageUrlHelper

data class ColdStartItem(

    val id: Int,
    val name: String,
    val type: String,
    val imageUrlHelper: ImageUrlHelper,
    val genres: List<GenreDto>

)
