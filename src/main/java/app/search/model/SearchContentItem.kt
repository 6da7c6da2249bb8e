/*
 * Holds one search hit for a video or series, and maps it to analytics dimensions and an image
 * URL. A videoId of -1 together with at least one series ID marks the hit as a series; otherwise
 * it counts as a single item.
 */
package app.search.model

import app.content2.TagMatcher
import androidx.collection.ArrayMap
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import com.brivalor.video.library.objects.image.ImageUrlHelper
import jf.GoogleAnalyticsTracker.DimensionKey

data class SearchContentItem(
    val videoId: Int,
    val seriesIds: List<Int>?,
    val bundleId: Int? = null,
    val titleId: Int?,
    val title: String,
    val imageUrlHelper: ImageUrlHelper,
    val duration: Float?,
    val ageRestriction: String,
    val prices: Prices?,
    val yearOfProduction: Int?,
    val tags: Int,
    val expiresAt: Long = -1,
    val label: String = "",
    val searchType: SearchType,
    val page: Int = 1,
) : TagMatcher {
    override fun matches(tag: Int): Boolean {
        // This is a bit test that holds only when every bit of tag is set in tags. For example,
        // tags 0b0110 matches 0b0100 but not 0b0101, and tag 0 always matches.
        return tags and tag == tag
    }

    fun getIdMap(): Map<DimensionKey, String> {
        val idMap = ArrayMap<DimensionKey, String>()
        if (videoId == -1 && !seriesIds.isNullOrEmpty()) {
            // The last series ID is the one reported, so seriesIds [10, 20] gives a SERIES_ID of
            // 20.
            idMap[DimensionKey.SERIES_ID] = seriesIds.last().toString()
            idMap[DimensionKey.SERIES_TITLE] = title
        } else {
            idMap[DimensionKey.ITEM_ID] = videoId.toString()
            idMap[DimensionKey.ITEM_NAME] = title
        }
        return idMap
    }

    fun getBundleIdMap(): Map<DimensionKey, String> {
        val idMap = ArrayMap<DimensionKey, String>()
        if (videoId == -1 && !seriesIds.isNullOrEmpty()) {
            // This uses the same series test as getIdMap but reports bundleId and titleId instead;
            // a null value becomes the string "null".
            idMap[DimensionKey.SERIES_ID] = bundleId.toString()
            idMap[DimensionKey.SERIES_TITLE] = title
        } else {
            idMap[DimensionKey.ITEM_ID] = titleId.toString()
            idMap[DimensionKey.ITEM_NAME] = title
        }
        return idMap
    }

    fun getImageUrl(): String {
        return imageUrlHelper.getNormalQualityUrl()
    }
}
