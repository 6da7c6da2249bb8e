/*
 * Models a notice as one of three closed variants sharing an id and message, carrying a Video, a
 * WebLink or nothing more.
 */
package app.video.detail

import app.coldstart3.WebLink
import com.brivalor.video.library.objects.content.Video

sealed class Notice(open val id: Int, open val message: String) {
    data class VideoDetailNotice(
        override val id: Int,
        override val message: String,
        val video: Video
    ) : Notice(id, message)

    data class WebLinkNotice(
        override val id: Int,
        override val message: String,
        val webLink: WebLink
    ) : Notice(id, message)

    /**
     * Fallback variant with no extra payload.
     */
    data class UnknownNotice(override val id: Int, override val message: String) : Notice(id, message)
}
