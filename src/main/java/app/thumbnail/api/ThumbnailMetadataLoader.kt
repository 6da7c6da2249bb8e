package app.thumbnail.api

import app.net.BaseRequest
import app.thumbnail.ThumbnailMetadata
import app.thumbnail.WebVttParser

/**
 * Fetches a video's thumbnail WebVTT and parses its cues (a sprite tile and the time it covers)
 * with WebVttParser; the listener hears when they are in.
 */
class ThumbnailMetadataLoader(webVttUrl: String) : BaseRequest(webVttUrl) {
    private val webVttParser = WebVttParser(webVttUrl)

    val thumbnailMetadatas: List<ThumbnailMetadata>
        get() = webVttParser.thumbnailMetadatas

    var listener: Listener? = null
        @JvmName("setLoaderListener") set(value) {
            field = value
            setListener(value)
        }

    init {
        setParser { response -> webVttParser.parse(response) }
    }
}
