/*
 * Models the kinds of detail-screen banner as a sealed hierarchy. Every variant carries an id, an
 * image URL and an optional delivery id. Three variants also carry a payload (a Video, a LiveVideo
 * or a WebLink), and UnknownBanner carries none.
 */
package app.video.detail

import app.coldstart3.WebLink
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video

sealed class Banner(open val id: Int, open val imageUrl: String, open val deliveryId: String?) {

    data class VideoDetailBanner(
        override val id: Int,
        override val imageUrl: String,
        override val deliveryId: String?,
        val data: Video
    ) :
        Banner(id, imageUrl, deliveryId)

    data class PaidLiveVideoDetailBanner(
        override val id: Int,
        override val imageUrl: String,
        override val deliveryId: String?,
        val data: LiveVideo
    ) :
        Banner(id, imageUrl, deliveryId)

    data class WebLinkBanner(
        override val id: Int,
        override val imageUrl: String,
        override val deliveryId: String?,
        val data: WebLink
    ) :
        Banner(id, imageUrl, deliveryId)

    /**
     * It has only the shared fields, so its data-class equality and copy cover just id, imageUrl
     * and deliveryId.
     */
    data class UnknownBanner(override val id: Int, override val imageUrl: String, override val deliveryId: String?) :
        Banner(id, imageUrl, deliveryId)
}
