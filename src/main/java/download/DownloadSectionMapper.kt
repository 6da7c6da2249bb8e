package download

import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import section.ContentItem
import section.ContentSection

internal fun List<Download>.toDownloadSection(): ContentSection {
    val items = this.map {
        ContentItem(
            id = it.videoId,
            seriesIds = it.seriesIds,
            titleId = it.titleId,
            name = it.name,
            image = it.imageUrlHelper,
            duration = it.durationMs,
            ageRestriction = it.ageRestriction,
            description = null,
            productionYear = it.productionYear,
            tagFlags = it.tagFlags,
            contentType = SectionType.DOWNLOADS
        )
    }

    // All downloads form a single page: totalPage is 1 even for an empty list, and the count
    // equals the list size. Description is always null.
    return ContentSection(
        totalPage = 1,
        totalDataCount = this.size,
        items = items,
        contentType = SectionType.DOWNLOADS
    )
}
