/*
 * Closed set of section kinds, each wrapping one typed list; catch-up banners use a separate
 * aliased Banner type.
 */
package app.video.detail

import app.coldstart3.Banner as CatchupBanner

sealed class SectionData {
    data class NoticeItemsData(val noticeList: List<Notice>) : SectionData()
    data class BannerItemsData(val bannerDataList: List<Banner>) : SectionData()
    data class LineGroupItemsData(val lineGroupDataList: List<Section>) : SectionData()
    data class CatchupBannerItemsData(val catchupBannerList: List<CatchupBanner>): SectionData()
}
