/*
 * Holds top-page content sections plus untyped banner, notice and catch-up banner lists.
 */
package app.video.detail

import app.content.ContentCollection

data class TopPageItemResponseData(
        val sections: List<ContentCollection>,
        val rawBanners: List<Any>,
        val rawNotices: List<Any>,
        val rawCatchupBanners: List<Any>
)
