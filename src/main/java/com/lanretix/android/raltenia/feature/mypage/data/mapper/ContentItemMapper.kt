/*
 * Builds ContentSection pages from three kinds of response: favourites, play history and purchase
 * history. Each function copies the paging offset ("from") and the total from the response, then
 * maps every entry to a ContentItem tagged with the same SectionType as its section. All three use
 * an empty ImageUrlHelper when an entry has no images and convert raw tags through
 * VideoTag.fromTags. They differ in where the video fields sit: on a nested favoriteItem, directly
 * on the played entry, or on the purchase's video.
 */
package com.lanretix.android.raltenia.feature.mypage.data.mapper

import app.media.VideoTag
import com.lanretix.android.raltenia.feature.mypage.data.model.favorite.FavoriteDto
import com.lanretix.android.raltenia.feature.mypage.data.model.played.PlayedDto
import com.lanretix.android.raltenia.feature.mypage.data.model.purchased.PurchaseHistoryDto
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.image.ImageUrlHelper
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentItem
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection

/**
 * The item type decides only how id and seriesIds are filled; every other field is copied from
 * favoriteItem unchanged.
 */
fun FavoriteDto.toFavoriteSection() = ContentSection(
    offset = favoriteDataDto.from,
    total = favoriteDataDto.total,
    items = favoriteDataDto.favorites.map {
        // A favourite series has id -1 and carries its own id as the only series id
        ContentItem(
            id = if (it.type == "api.series") {
                -1
            } else {
                // Any type other than "api.series", including an unknown one, keeps the item's own
                // id.
                it.favoriteItem.id
            },
            seriesIds = if (it.type == "api.series") {
                // For example, a series favourite with id 42 becomes an item with id -1 and
                // seriesIds [42].
                listOf(it.favoriteItem.id)
            } else it.favoriteItem.seriesIds,
            titleId = it.favoriteItem.titleId,
            duration = it.favoriteItem.duration,
            ageRestriction = it.favoriteItem.ageRestriction,
            name = it.favoriteItem.name,
            imageUrl = it.favoriteItem.images?.toImageUrlHelper() ?: ImageUrlHelper(),
            prices = it.favoriteItem.prices,
            yearOfProduction = it.favoriteItem.yearOfProduction,
            sectionType = SectionType.FAVORITES,
            tags = VideoTag.fromTags(videoTags = it.favoriteItem.tags)
        )
    },
    sectionType = SectionType.FAVORITES
)

/**
 * Each played entry holds the video fields itself, so it maps one to one, and expiredAt is not
 * passed.
 */
fun PlayedDto.toPlayHistorySection() = ContentSection(
    offset = playedVideosDto.from,
    total = playedVideosDto.total,
    items = playedVideosDto.playedVideos.map {
        ContentItem(
            id = it.id,
            seriesIds = it.seriesIds,
            titleId = it.titleId,
            duration = it.duration,
            ageRestriction = it.ageRestriction,
            name = it.name,
            imageUrl = it.images?.toImageUrlHelper() ?: ImageUrlHelper(),
            prices = it.prices,
            yearOfProduction = it.yearOfProduction,
            sectionType = SectionType.PLAY_HISTORY,
            tags = VideoTag.fromTags(videoTags = it.tags)
        )
    },
    sectionType = SectionType.PLAY_HISTORY
)

fun PurchaseHistoryDto.toPurchaseHistorySection() = ContentSection(
    offset = purchaseHistoryData.from,
    total = purchaseHistoryData.total,
    items = purchaseHistoryData.purchases.map {
        // Only purchases set expiredAt, as expiresAt multiplied by 1000; for example, 1700000000
        // becomes 1700000000000.
        ContentItem(
            id = it.video.id,
            seriesIds = it.video.seriesIds,
            titleId = it.video.titleId,
            duration = it.video.duration,
            ageRestriction = it.video.ageRestriction,
            name = it.video.name,
            imageUrl = it.video.images?.toImageUrlHelper() ?: ImageUrlHelper(),
            prices = it.video.prices,
            yearOfProduction = it.video.yearOfProduction,
            sectionType = SectionType.PURCHASE_HISTORY,
            expiredAt = it.expiresAt.times(1000),
            tags = VideoTag.fromTags(videoTags = it.video.tags)
        )
    },
    sectionType = SectionType.PURCHASE_HISTORY
)
