package app.video.detail

import app.content.ContentCollection

/**
 * What a home tab's section list loads to: its item sections, and the items of its banner, notice
 * and catch-up banner sections (empty when the tab has none).
 */
data class TopPageResponse(
    val sections: List<ContentCollection>,
    val rawBanners: List<Any>,
    val rawNotices: List<Any>,
    val rawCatchupBanners: List<Any>,
)
