/*
 * Builds the property map attached to Repro events. Each add* method writes one or more fixed keys
 * from a Video, a Series, the login state or a raw value. Private helpers turn ids, genre lists
 * and license flags into strings. Missing data is written as the shared not-set marker rather than
 * left out, so an id of -1 or an empty genre list still produces its key. Callers create one
 * instance per event, call the add* methods that event needs and pass the map to Repro.track.
 */
package analytics.repro

import android.text.TextUtils
import app.di2.AppService
import com.lanretix.android.raltenia.feature.mypage.data.model.MainGenre
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.Logger
import app.util2.tagOf

/**
 * Keys and values may be null, and each add* call replaces any value already stored under the same
 * key, so the call that runs last wins.
 */
// androidx.collection's ArrayMap can no longer be subclassed from Kotlin (its size/keys/values
// are functions of a Kotlin base class); HashMap keeps the same map behaviour for Repro.track.
class ReproEventProperties : HashMap<String?, Any?> {

    /**
     * The no-argument form is used for multi-key events; the capacity form is used where only one
     * key is added.
     */
    constructor() : super()

    constructor(capacity: Int) : super(capacity)

    fun addAccountType() {
        val providerId = AppService.serviceState.loginProvider
        // The first three provider ids pass through unchanged and the two idp: ids are renamed.
        // Any other provider, including null, stores a null value under the account-type key
        // rather than omitting it.
        val input = when (providerId) {
            "telasa_id_uq" -> "telasa_id_uq"
            "telasa_id_amazoniap" -> "telasa_id_amazoniap"
            "au" -> "au"
            "idp:google" -> "google_id"
            "idp:telasa" -> "telasa_id"
            else -> null
        }

        put(REPRO_PROP_ACCOUNT_TYPE, input)
        Logger.e(tagOf(this), "addAccountTypeProperty, accountType: $input")
    }

    fun addKeyButton(keyButton: String?) {
        put(REPRO_PROP_KEY_BUTTON, keyButton)
    }

    fun addOs() {
        put(REPRO_PROP_OS, "Android")
    }

    fun addPurchaseValue(value: Double) {
        put(REPRO_PROP_CURRENCY, "JPY")
        // The currency key is always written. A negative price stores the Int 0, while any other
        // price stores the Double itself, so the stored type depends on the sign. For example,
        // -1.0 stores 0 and 1200.0 stores 1200.0.
        if (value >= 0.0) {
            put(REPRO_PROP_VALUE, value)
        } else {
            put(REPRO_PROP_VALUE, 0)
        }
    }

    fun addRating(rating: Double) {
        put(REPRO_PROP_RATING, rating)
    }

    fun addTitle(title: String?) {
        put(REPRO_PROP_TITLE, title)
    }

    fun addUrl(url: String?) {
        put(REPRO_PROP_URL, url)
    }

    /**
     * Item id and title are forced to the not-set marker, so calling this after addTitle or
     * addVideoSeriesInfo replaces those keys.
     */
    fun addSeriesInfo(series: Series) {
        put(REPRO_PROP_CONTENT_CATEGORY, joinGenreNames(series.parentGenres))
        put(REPRO_PROP_SERIES_ID, idToString(series.id))
        put(REPRO_PROP_SERIES_TITLE, series.seriesName)
        put(REPRO_PROP_ITEM_ID, REPRO_VALUE_NOT_SET)
        put(REPRO_PROP_TITLE, REPRO_VALUE_NOT_SET)
    }

    fun addSeriesId(seriesId: Int) {
        put(REPRO_PROP_SERIES_ID, idToString(seriesId))
    }

    /**
     * The series id comes from the video's first series id, not from the series argument. The
     * series only supplies the title, and a null series gives the not-set marker.
     */
    fun addVideoSeriesInfo(video: Video, series: Series?) {
        put(REPRO_PROP_ITEM_ID, idToString(video.titleId))
        put(REPRO_PROP_TITLE, video.name)
        put(REPRO_PROP_CONTENT_CATEGORY, joinGenreNames(video.mainGenres))
        put(REPRO_PROP_SERIES_ID, firstSeriesId(video.seriesIds))
        put(
            REPRO_PROP_SERIES_TITLE,
            series?.seriesName ?: REPRO_VALUE_NOT_SET,
        )
    }

    /**
     * Unlike addVideoSeriesInfo, this writes no series title but adds the AVOD id and the license
     * list.
     */
    fun addVideoInfo(video: Video) {
        put(REPRO_PROP_ITEM_ID, idToString(video.titleId))
        put(REPRO_PROP_AVOD_ID, idToString(video.avodId))
        put(REPRO_PROP_TITLE, video.name)
        put(REPRO_PROP_CONTENT_CATEGORY, joinGenreNames(video.mainGenres))
        put(REPRO_PROP_SERIES_ID, firstSeriesId(video.seriesIds))
        put(REPRO_PROP_CONTENT_LIC, joinLicenseNames(video))
    }

    fun addVideoId(videoId: Int) {
        // The id is stored as a raw Int, so -1 is not turned into the not-set marker as idToString
        // does for the other ids.
        put(REPRO_PROP_VIDEO_ID, videoId)
    }

    fun addVideoType(video: Video) {
        put(REPRO_PROP_VIDEO_TYPE, workType(video))
    }

    /**
     * Each genre's name is collected in list order and joined with comma-space, so genres A and B
     * give "A, B". An empty list gives the not-set marker.
     */
    private fun joinGenreNames(genres: ArrayList<MainGenre>): String {
        val genreNames = ArrayList<String?>()
        for (genre in genres) {
            genreNames.add(genre.name)
        }
        return if (genres.isEmpty()) REPRO_VALUE_NOT_SET else TextUtils.join(", ", genreNames)
    }

    /**
     * One label is added for each true flag in fixed order, so a video can carry several. For
     * example, an unlimited license plus a live stream gives two labels joined by comma-space. No
     * true flag gives the not-set marker.
     */
    private fun joinLicenseNames(video: Video): String {
        val licenseNames = ArrayList<String>()
        if (video.hasUnlimitedLicense()) licenseNames.add("見放題")
        if (video.hasPpvLicense()) licenseNames.add("レンタル")
        if (video.hasFreemiumLicense()) licenseNames.add("無料")
        if (video.isLive) licenseNames.add("LIVE")
        if (video.isEnabled) licenseNames.add("AVOD")

        return if (licenseNames.isEmpty()) REPRO_VALUE_NOT_SET else TextUtils.join(", ", licenseNames)
    }

    /**
     * Only -1 is treated as a missing id. Every other int, including 0 and other negatives,
     * becomes its decimal text.
     */
    private fun idToString(id: Int): String {
        return if (id == -1) REPRO_VALUE_NOT_SET else id.toString()
    }

    /**
     * Only the first id is reported, and it still passes through idToString, so a leading -1 also
     * becomes the not-set marker.
     */
    private fun firstSeriesId(seriesIds: ArrayList<Int>): String {
        return if (seriesIds.isEmpty()) REPRO_VALUE_NOT_SET else idToString(seriesIds[0])
    }

    /**
     * isLive is checked first, so a live video is reported as live even when it has
     * series ids.
     */
    private fun workType(video: Video): String {
        return when {
            video.isLive -> WORK_TYPE_LIVE
            video.seriesIds.isNotEmpty() -> WORK_TYPE_SERIES
            else -> WORK_TYPE_SINGLE
        }
    }

    /**
     * The REPRO_PROP values are the property names Repro receives. REPRO_VALUE_NOT_SET is the
     * shared placeholder for missing values, and the WORK_TYPE values are what addVideoType
     * stores.
     */
    companion object {
        private const val REPRO_PROP_ACCOUNT_TYPE = "Account type"
        private const val REPRO_PROP_KEY_BUTTON = "keyButton"
        private const val REPRO_PROP_OS = "os"
        private const val REPRO_PROP_CURRENCY = "currency"
        private const val REPRO_PROP_VALUE = "value"
        private const val REPRO_PROP_RATING = "rating"
        private const val REPRO_PROP_TITLE = "title"
        private const val REPRO_PROP_URL = "url"
        private const val REPRO_PROP_CONTENT_CATEGORY = "contentCategory"
        private const val REPRO_PROP_SERIES_ID = "seriesID"
        private const val REPRO_PROP_SERIES_TITLE = "seriesTitle"
        private const val REPRO_PROP_ITEM_ID = "itemID"
        private const val REPRO_PROP_AVOD_ID = "avodID"
        private const val REPRO_PROP_CONTENT_LIC = "contentLicense"
        private const val REPRO_PROP_VIDEO_ID = "videoID"
        private const val REPRO_PROP_VIDEO_TYPE = "videoType"
        private const val REPRO_VALUE_NOT_SET = "not_set"
        private const val WORK_TYPE_LIVE = "ライブ作品"
        private const val WORK_TYPE_SERIES = "シリーズ作品"
        private const val WORK_TYPE_SINGLE = "単品作品"
    }
}
