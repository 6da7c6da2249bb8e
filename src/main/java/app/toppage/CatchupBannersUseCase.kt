/*
 * Keeps only the Banner elements of an untyped list, in their original order, and wraps them as
 * catch-up banner section data; the dispatcher handed to UseCase is Dispatchers.IO unless another
 * is given.
 */
package app.toppage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import app.coldstart3.Banner
import app.video.detail.SectionData
import usecase.UseCase

class CatchupBannersUseCase(
    defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : UseCase<CatchupBannersUseCase.Params, SectionData.CatchupBannerItemsData>(defaultDispatcher) {
    data class Params(
        val rawCatchupBanners: List<Any>,
    )

    override suspend fun execute(param: Params): SectionData.CatchupBannerItemsData {

        /**
         * Nulls and every other type are dropped, so an input with no Banner still yields data
         * holding an empty list.
         */
        val banners = param.rawCatchupBanners.mapNotNull {
            if (it is Banner) {
                it
            } else {
                null
            }
        }
        return SectionData.CatchupBannerItemsData(banners)
    }
}
