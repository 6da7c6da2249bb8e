/*
 * Converts a list of downloads into a single content section tagged as downloads, mapping each
 * download to a content item field by field.
 */
package download

import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentItem
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection

internal fun List<Download>.toDownloadSection(): ContentSection {
    // An empty list gives a section with total 0 and no items.
    val items = this.map {
        // Duration stays in milliseconds and is only widened to Float, so 90000 ms becomes
        // 90000.0.
        ContentItem(
            id = it.videoId,
            seriesIds = it.seriesIds,
            titleId = it.titleId,
            name = it.name,
            imageUrl = it.imageUrlHelper,
            duration = it.durationMs.toFloat(),
            ageRestriction = it.ageRestriction,
            yearOfProduction = it.productionYear,
            tags = it.tagFlags,
            sectionType = SectionType.DOWNLOADS
        )
    }

    // All downloads form a single page from offset 0, and the count equals the list size.
    return ContentSection(
        offset = 0,
        total = this.size,
        items = items,
        sectionType = SectionType.DOWNLOADS
    )
}
