package com.lanretix.android.raltenia.feature.mypage.domain.model

import app.content2.TagMatcher
import com.brivalor.video.library.objects.image.ImageUrlHelper
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices

/**
 * One video of a my page section (play history, favourites, purchases, downloads). A favourite
 * series has id -1 and its id as the only series id. expiredAt (ms) is set for purchases only.
 */
data class ContentItem(
    val id: Int,
    val seriesIds: List<Int>?,
    val titleId: Int?,
    val duration: Float?,
    val ageRestriction: String?,
    val name: String,
    val imageUrl: ImageUrlHelper,
    val prices: Prices? = null,
    val yearOfProduction: Int?,
    val sectionType: SectionType,
    val expiredAt: Long = 0L,
    val tags: Int = 0,
) : TagMatcher {
    val thumbnailUrl: String get() = imageUrl.getNormalQualityUrl()

    /** The time (ms) the purchase's countdown runs to: CountdownHelper subtracts the current time. */
    val remainingMillis: Long get() = expiredAt

    val isExpired: Boolean get() = expiredAt <= System.currentTimeMillis()

    /** True when every bit of tag is set in the item's tag flags. */
    override fun matches(tag: Int): Boolean = tags and tag == tag
}
