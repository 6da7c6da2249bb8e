/*
 * Stores WebVTT thumbnail-sprite URLs keyed by quality, read from the "webvtt" object of a JSON
 * payload, and picks one that suits the screen density. parseSpriteJson fills the map through
 * putWebVttUrl for each quality. getUrl maps densityDpi to a quality, then getUrlForQuality tries
 * that key and falls back to lower qualities. Entries are only added or overwritten, never
 * removed, so a later parse keeps URLs that it does not replace.
 */
package video.thumbnail

import android.content.Context
import android.util.DisplayMetrics
import com.brivalor.video.KVAppBase
import java.util.LinkedHashMap
import app.raltenia.playback.Logger
import org.json.JSONObject

class ThumbnailSprite {
    companion object {
        private val TAG = ThumbnailSprite::class.java.simpleName
    }

    private val context: Context = KVAppBase.getAppContext()
    private val thumbnailUrls = LinkedHashMap<String, String>()

    fun findFallbackUrl(targetQuality: Quality): String? {
        var foundUrl: String? = null
        val orderValue = targetQuality.ordinal
        // Walks from the target down to the smallest quality, never up: for _240P it tries 240p,
        // then 160p, then 90p.
        for (index in orderValue downTo 0) {
            val fallbackQuality = Quality.values()[index]
            foundUrl = thumbnailUrls[fallbackQuality.key]
            if (foundUrl != null) {
                return foundUrl
            }
        }
        // This line is reached only when no key matched, so it returns null.
        return foundUrl
    }

    fun getUrlForQuality(targetQuality: Quality): String? {
        val exactUrl = thumbnailUrls[targetQuality.key]
        if (exactUrl != null) {
            return exactUrl
        }
        return findFallbackUrl(targetQuality)
    }

    fun getUrl(): String? {
        val targetQuality = getQualityForDensity()
        val foundUrl = getUrlForQuality(targetQuality)
        Logger.debug(TAG, "getUrlByDisplayDensity(): $foundUrl")
        return foundUrl
    }

    fun parseSpriteJson(thumbnailSpriteJson: JSONObject?) {
        if (thumbnailSpriteJson == null) {
            Logger.warn(TAG, "thumbnailSpriteJson is null.")
            return
        }

        val webvttJson = thumbnailSpriteJson.optJSONObject("webvtt")
        putWebVttUrl(Quality._90P, webvttJson)
        putWebVttUrl(Quality._160P, webvttJson)
        putWebVttUrl(Quality._240P, webvttJson)
    }

    fun putWebVttUrl(quality: Quality, webvttJson: JSONObject?) {
        if (webvttJson == null) {
            Logger.warn(TAG, "webvttJson is null.")
            return
        }

        // optString returns an empty string for a missing key, so a missing or empty value is
        // skipped and leaves any earlier URL in place.
        val thumbnailSpriteWebVTTUrl = webvttJson.optString(quality.key)
        if (thumbnailSpriteWebVTTUrl.isEmpty()) {
            Logger.warn(TAG, "key: ${quality.key}, thumbnailSpriteWebVTTUrl is empty.")
            return
        }
        thumbnailUrls[quality.key] = thumbnailSpriteWebVTTUrl
        Logger.debug(TAG, "key: ${quality.key}, thumbnailSpriteWebVTTUrl: $thumbnailSpriteWebVTTUrl")
    }

    fun getQualityForDensity(): Quality {
        val densityDpi = context.resources.displayMetrics.densityDpi
        Logger.debug(TAG, "screen densityDpi: $densityDpi")
        // Both bounds are inclusive: densityDpi 240 gives _90P, 320 and 480 give _160P, and
        // anything above 640 gives _240P.
        return if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            Quality._90P
        } else if (DisplayMetrics.DENSITY_XHIGH <= densityDpi && densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
            Quality._160P
        } else {
            Quality._240P
        }
    }
}
