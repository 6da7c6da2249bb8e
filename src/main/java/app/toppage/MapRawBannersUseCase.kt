/*
 * Maps a raw banner list into typed Banner values wrapped in BannerItemsData. Each element that is
 * a ContentItem becomes a banner chosen by the type of its content. Elements of any other type are
 * dropped.
 */
package app.toppage

import app.coldstart3.ContentItem
import app.coldstart3.WebLink
import app.video.detail.Banner
import app.video.detail.SectionData
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import usecase.UseCase

class MapRawBannersUseCase(defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) :
        UseCase<MapRawBannersUseCase.Params, SectionData.BannerItemsData>(defaultDispatcher) {

    data class Params(
            val rawBannerList: List<Any>
    )

    override suspend fun execute(param: Params): SectionData.BannerItemsData {
        /**
         * Because of mapNotNull with a safe cast, non-ContentItem elements disappear. For example,
         * a list holding a ContentItem with Video content, a String, and a ContentItem with null
         * content gives two banners: a VideoDetailBanner and an UnknownBanner.
         */
        val result = param.rawBannerList.mapNotNull { banner ->
            (banner as? ContentItem)?.run {
                // LiveVideo is tested before Video, so content that matches both types becomes a
                // PaidLiveVideoDetailBanner.
                when (content) {
                    is LiveVideo -> Banner.PaidLiveVideoDetailBanner(id = id,
                            imageUrl = imageUrl,
                            deliveryId = deliverId,
                            data = (content as LiveVideo))
                    is Video -> Banner.VideoDetailBanner(id = id,
                            imageUrl = imageUrl,
                            deliveryId = deliverId,
                            data = (content as Video))
                    is WebLink -> Banner.WebLinkBanner(id = id,
                            imageUrl = imageUrl,
                            deliveryId = deliverId,
                            data = (content as WebLink))
                    else -> Banner.UnknownBanner(id = id,
                            imageUrl = imageUrl,
                            deliveryId = deliverId)
                }
            }
        }
        return SectionData.BannerItemsData(result)
    }
}
