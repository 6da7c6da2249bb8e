/*
 * Requests a playlist with a playback token and parses the reply: after base parsing it records
 * PlayReady and Widevine license URLs, and keeps a Japanese WebVTT subtitle only if downloading it
 * returns content. Manifest URLs come from the inherited streams map.
 */
package app.playback2

import api.request.UrlResolver
import app.content2.SubtitleDefaults
import app.util.JsonUtils
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import org.json.JSONObject
import java.net.URL

/**
 * Playlist source
 */
class PlaylistSource : StreamRequest {
    override fun getPath(): String = "playlist"
    override fun getVideoType(): String = "mezzanine"
    /**
     * Throws if "mpd" is missing from the streams or holds a non-String value; the same applies to
     * "android_mpd" below.
     */
    override fun getMpdUrl(): String = streams["mpd"]!!
    override fun getAndroidMpdUrl(): String = streams["android_mpd"]!!
    /**
     * Filled by parseData under the keys playready and widevine, and each parse overwrites both.
     */
    val licenseUrls = HashMap<String, String>()

    private val subtitles = mutableListOf<KKSSubtitle>()

    /**
     * Leaves the request URL unset; only the second constructor resolves one through the helper.
     */
    constructor(token: String) : super() {
        setPlaybackToken(token)
    }
    constructor(helper: UrlResolver, token: String) : super() {
        setUrl(helper.resolveUrl(path))
        setPlaybackToken(token)
    }
    override fun parseData(obj: JSONObject): Int {
        super.parseData(obj)
        val lr = obj.optJSONObject("license_url")
        licenseUrls["playready"] = JsonUtils.getString(lr, "playready")
        licenseUrls["widevine"] = JsonUtils.getString(lr, "widevine")
        obj.optJSONObject("subtitle")?.let { subtitleJso ->
            addWebVttSubtitle(subtitleJso)
        }
        // Always reports 0, whatever was found.
        return 0
    }

    fun setPlaybackToken(token: String) {
        addBodyParam("playback_token", token)
    }

    fun createSubtitle(language: String, subtitleUrl: String) = KKSSubtitle(subtitleUrl, SubtitleDefaults.defaultSubtitleType, language)

    fun getSubtitles(): List<KKSSubtitle> {
        return subtitles
    }

    /**
     * Returns `true` when the subtitle at [mvttUrl] cannot be loaded or is empty.
     */
    fun isSubtitleUnavailable(mvttUrl: String): Boolean {
        try {
            // Reads the whole file on the calling thread, so parseData blocks on this network
            // fetch.
            val content = URL(mvttUrl).openStream().use {
                it.readBytes()
            }
            return content.isEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun addWebVttSubtitle(jso: JSONObject) {
        jso.optJSONObject("webvtt")?.also { vttObj ->
            val language = SubtitleLanguage.JAPAN
            // Only the Japanese key is looked up; a missing key gives optString's empty default,
            // which fails to open and adds nothing.
            vttObj.optString(language.language)?.also { ttml ->
                if (!isSubtitleUnavailable(ttml)) {
                    // Each parse appends here, and nothing clears the list.
                    subtitles.add(createSubtitle(language.language, ttml))
                }
            }
        }
    }
}
