/*
 * Builds the ordered list of top-page section data from a TopPageResponse. It runs four mapping
 * use cases one after another over the response's banners, notices, catch-up banners and sections.
 * The results are gathered in that order.
 */
package app.toppage

import app.video.detail.SectionData
import app.video.detail.TopPageResponse
import usecase.UseCase

class MapToTopPageDataUseCase(
        private val mappingToBannerDataUseCase: MapRawBannersUseCase,
        private val mappingToNoticeDataUseCase: NoticesUseCase,
        private val mappingToCatchupBannerDataUseCase: CatchupBannersUseCase,
        private val mappingToSectionDataUseCase: SectionsUseCase
) : UseCase<MapToTopPageDataUseCase.Params, List<SectionData>>() {

    data class Params(
            val data: TopPageResponse
    )

    /**
     * The result always holds exactly four entries, in a fixed order: banners at index 0, notices
     * at 1, catch-up banners at 2 and sections at 3. Code that reads by position depends on this
     * order.
     */
    override suspend fun execute(param: Params): List<SectionData> {
        val result = mutableListOf<SectionData>()

        /**
         * Each mapper is awaited before the next one starts, so a failure in an earlier mapper
         * stops the later ones.
         */
        val bannerResult = mappingToBannerDataUseCase.run(
                MapRawBannersUseCase.Params(
                        rawBannerList = param.data.rawBanners
                )
        )
        result.add(bannerResult)

        val noticeResult = mappingToNoticeDataUseCase.run(
                NoticesUseCase.Params(
                        rawNotices = param.data.rawNotices
                )
        )
        result.add(noticeResult)

        val catchupBannerResult = mappingToCatchupBannerDataUseCase.run(
                CatchupBannersUseCase.Params(
                        rawCatchupBanners = param.data.rawCatchupBanners
                )
        )
        result.add(catchupBannerResult)

        val sectionResult = mappingToSectionDataUseCase.run(
                SectionsUseCase.Params(param.data.sections)
        )
        result.add(sectionResult)

        return result
    }
}
