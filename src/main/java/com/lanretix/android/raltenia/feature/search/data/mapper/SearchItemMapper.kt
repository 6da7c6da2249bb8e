/*
 * Converts search and recommendation responses into SearchContentItems pages. toRecommendationPage
 * reads only the first recommendation block. It builds items either from each item's own fields or
 * from its nested searchVideo, depending on the block's content type. toSearchVideoPage maps a
 * plain video search and stamps every item with the SearchType derived from the requested video
 * type. On both paths a series entry gets videoId -1, and its id moves into seriesIds.
 */
package com.lanretix.android.raltenia.feature.search.data.mapper

import com.google.gson.Gson
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.lanretix.android.raltenia.feature.search.data.model.RecommendationResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchVideoDto
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import com.brivalor.video.library.objects.image.ImageUrlHelper
import app.content2.SeriesTypeChecker
import app.search.model.SearchContentItem
import app.search.model.SearchContentItems
import app.media.VideoTag

fun RecommendationResponse.toRecommendationPage(): SearchContentItems {
    val searchItemList = mutableListOf<SearchContentItem>()
    // Only the first element of recommendationData is used, and any further blocks are ignored.
    val recommendationData = this.recommendationData.firstOrNull()
    val page: Int
    val totalCount: Int
    if (recommendationData != null) {
        totalCount = recommendationData.total
        page = recommendationData.page
        val title = recommendationData.displayTitle
        // Every item gets the block's displayTitle as its label, so items from a because-you-watch
        // block carry the title with the seed item's name filled in.
        if (recommendationData.isRecommendation) {
            // Recommendation items carry their own fields; other lists wrap a SearchVideo
            val gson = Gson()
            recommendationData.items.map { item ->
                val isSeries = SeriesTypeChecker.isSeries(item.type)
                searchItemList.add(
                    SearchContentItem(
                        // Series entries have no video id; the id moves to seriesId
                        videoId = if (isSeries) -1 else item.id,
                        seriesIds = if (isSeries) listOf(item.id) else null,
                        bundleId = item.bundleId,
                        titleId = item.titleId,
                        title = item.name.orEmpty(),
                        duration = null,
                        ageRestriction = item.ageRestriction.orEmpty(),
                        imageUrlHelper = item.images?.toImageUrlHelper() ?: ImageUrlHelper(),
                        prices = Prices.parseJson(gson, item.prices),
                        tags = VideoTag.fromTags(item.tags),
                        searchType = SearchType.UNKNOWN,
                        label = title,
                        yearOfProduction = null
                    )
                )
            }
        } else {
            recommendationData.items.map { item ->
                val video = item.searchVideo
                // In this branch a non-series item keeps the video's own seriesIds instead of
                // null, and bundleId, duration and yearOfProduction come from the nested video.
                val isSeries = SeriesTypeChecker.isApiSeries(item.type)
                searchItemList.add(
                    SearchContentItem(
                        videoId = if (isSeries) -1 else video.id,
                        seriesIds = if (isSeries) listOf(video.id) else video.seriesIds,
                        bundleId = video.bundleId,
                        titleId = video.titleId,
                        title = video.name,
                        duration = video.duration,
                        ageRestriction = video.ageRestriction,
                        imageUrlHelper = video.images?.toImageUrlHelper() ?: ImageUrlHelper(),
                        prices = video.prices,
                        tags = VideoTag.fromTags(video.tags),
                        searchType = SearchType.UNKNOWN,
                        label = title,
                        yearOfProduction = video.yearOfProduction
                    )
                )
            }
        }
    } else {
        // When the response has no data blocks, the result is an empty page reported as page 1
        // with a total of 0.
        totalCount = 0
        page = 1
    }

    return SearchContentItems(
        currentPage = page,
        total = totalCount,
        items = searchItemList,
        searchType = SearchType.UNKNOWN,
    )
}

fun SearchVideoDto.toSearchVideoPage(videoTypeString: String?): SearchContentItems {
    // The SearchType is computed once from videoTypeString and stamped on both the page and every
    // item.
    val searchType = SearchType.fromVideoType(videoTypeString)
    // When items is null, the page is built with null items rather than an empty list.
    val searchItemList = searchVideoData.items?.map {
        // Series detection compares the type with the literal "api.series"; for example, an item
        // of that type whose searchVideo.id is 42 becomes videoId -1 with seriesIds [42].
        val isSeries = it.type == "api.series"
        SearchContentItem(
            videoId = if (isSeries) -1 else it.searchVideo.id,
            seriesIds = if (isSeries) listOf(it.searchVideo.id) else it.searchVideo.seriesIds,
            titleId = it.searchVideo.titleId,
            title = it.searchVideo.name,
            duration = it.searchVideo.duration,
            ageRestriction = it.searchVideo.ageRestriction,
            imageUrlHelper = it.searchVideo.images?.toImageUrlHelper() ?: ImageUrlHelper(),
            prices = it.searchVideo.prices,
            tags = VideoTag.fromTags(it.searchVideo.tags),
            searchType = searchType,
            yearOfProduction = it.searchVideo.yearOfProduction
        )
    }

    return SearchContentItems(
        total = searchVideoData.total,
        items = searchItemList,
        currentPage = searchVideoData.page,
        searchType = searchType,
    )
}
