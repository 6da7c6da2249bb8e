/*
 * Builds a series model either from a JSON object or from a Parcel, and exposes it through the
 * SelectionItem and CheckableItem accessors. The JSON constructor starts from the defaults and
 * fills fields through private parsers, turning the "tags" strings into a bit mask that
 * isSupported and hasHdr test. writeToParcel and SeriesCreator must agree on one fixed field
 * order: each list is preceded by its count, and lastPlayed is preceded by a 0/1 presence marker.
 * equals, hashCode and toString all cover every field, including the checked state.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable

import app.util.DeviceUtils
import app.util.JsonUtils

import com.google.gson.Gson
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toSubGenre
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.MainGenre
import com.lanretix.android.raltenia.feature.toppage.data.model.LastPlayed
import com.brivalor.video.library.api.data.series.Season
import com.brivalor.video.library.objects.SeriesPromotionInfo
import com.brivalor.video.library.objects.image.ImageUrlHelper

import ui.item.CheckableItem
import ui.item.SelectionItem

import kotlinx.parcelize.parcelableCreator
import org.json.JSONArray
import org.json.JSONObject

/**
 * Defaults such as -1 ids, empty strings and empty lists stand for values absent from the JSON;
 * the JSON constructor below begins from exactly these defaults.
 */
class Series(
    var type: String = "",
    var seriesId: Int = -1,
    var seriesThumbnail: String = "",
    var bundleId: Int = -1,
    var seriesName: String = "",
    var ageRestriction: String = "",
    var contentProvider: String = "",
    var seriesSynopsis: String = "",
    var hasLongSynopsis: Boolean = false,
    var shareUrl: String = "",
    var ratings: Float = -1.0f,
    var watchaUrl: String = "",
    var imageUrlHelper: ImageUrlHelper = ImageUrlHelper(),
    private var artists: ArrayList<Artist> = arrayListOf(),
    var tags: Int = 1,
    var displayEpisodeCount: Int = 0,
    var avodSeriesId: Int = -1,
    var officialSite: String = "",
    var seriesPromotionInfo: SeriesPromotionInfo = SeriesPromotionInfo(),
    var episodes: ArrayList<Video> = arrayListOf(),
    var status: SeriesStatus = SeriesStatus(),
    private var checked: Boolean = false,
    var genres: ArrayList<SubGenre> = arrayListOf(),
    var parentGenres: ArrayList<MainGenre> = arrayListOf(),
    var seasonSequenceNumber: Float = -1f,
    var seriesDisplayTitle: String? = null,
    var seasons: ArrayList<Season> = arrayListOf(),
    var lastPlayed: LastPlayed? = null,
): SelectionItem, CheckableItem, Parcelable {
    /**
     * Because checked takes part in equals and hashCode, toggling it changes both the equality and
     * the hash of this object.
     */
    override fun isChecked(): Boolean = checked

    override fun setChecked(b: Boolean) {
        checked = b
    }

    /**
     * Returns the normal-quality image URL, the same value as imageUrl.
     */
    override fun getDescription(): String {
        return imageUrlHelper.getNormalQualityUrl()
    }
    /**
     * Always -1 for a series, whatever its content.
     */
    override fun getIndex(): Int = -1
    /**
     * True only when type equals "api.asahi.series", ignoring case; any other type, including the
     * empty default, disables the item.
     */
    override fun isEnabled(): Boolean {
        return type.equals("api.asahi.series", ignoreCase = true)
    }
    /**
     * Returns the high-quality image URL.
     */
    override fun getSubtitle(): String {
        return imageUrlHelper.getHighQualityUrl()
    }

    /**
     * Returns the medium synopsis text, not an image address.
     */
    override fun getIconUrl(): String = seriesSynopsis

    /**
     * Returns bundleId, not the number of episodes.
     */
    override fun getCount(): Int = bundleId

    override fun getScore(): Float = ratings

    override fun getId(): Int = seriesId

    override fun getName(): String = seriesName

    /**
     * Infix "and" binds tighter than "==", so this is true only when every bit of tag is set in
     * tags. For example, tags 0x405 with tag 0x404 gives 0x404 and is true, while tag 0x006 gives
     * 0x004 and is false; a tag of 0 is always true.
     */
    override fun isSupported(tag: Int): Boolean {
        return tags and tag == tag
    }

    /**
     * Runs the primary constructor with defaults first, then overwrites each field from the JSON;
     * the lists are appended to rather than replaced.
     */
    constructor(obj: JSONObject) : this() {
        this.type = JsonUtils.optString(obj, "type")
        this.seriesId = JsonUtils.optInt(obj, "id").toInt()
        this.seriesThumbnail = JsonUtils.optString(obj, "thumbnail_url")
        this.bundleId = JsonUtils.optInt(obj, "bundle_id").toInt()
        this.seriesName = JsonUtils.optString(obj, "name")
        this.ageRestriction = JsonUtils.optString(obj, "age_restriction")
        this.contentProvider = JsonUtils.optString(obj, "content_provider")
        // Both the synopsis text and the has_long flag come from the nested "synopses" object,
        // using its "medium" entry for the text.
        this.seriesSynopsis = JsonUtils.optString(JsonUtils.optJSONObject(obj, "synopses"), "medium")
        this.hasLongSynopsis = JsonUtils.optBoolean(JsonUtils.optJSONObject(obj, "synopses"), "has_long")
        this.shareUrl = JsonUtils.optString(obj, "share_url")
        this.displayEpisodeCount = JsonUtils.optInt(obj, "display_episode_count").toInt()
        // Rating and URL both come from the nested "watchas" object.
        this.ratings = parseRating(JsonUtils.optJSONObject(obj, "watchas"))
        this.watchaUrl = parseWatchaUrl(JsonUtils.optJSONObject(obj, "watchas"))
        this.tags = parseTags(obj)
        this.artists.addAll(parseArtists(obj))
        this.episodes.addAll(parseEpisodes(obj))
        this.imageUrlHelper = ImageUrlHelper(obj)
        this.avodSeriesId = JsonUtils.optInt(obj, "avod_series_id")!!
        this.officialSite = JsonUtils.optString(obj, "official_site_url")
        this.seriesPromotionInfo = SeriesPromotionInfo(JsonUtils.optJSONObject(obj, "series_promotion"))

        // Each genre entry is turned into a string, mapped by Gson onto GenreDto, then converted
        // to a SubGenre; when Gson returns null, the entry is skipped.
        val jsonArray = JsonUtils.optJSONArray(obj, "genres")
        jsonArray?.let { array ->
            for (index in 0 until array.length()) {
                Gson().fromJson(array.optJSONObject(index).toString(), GenreDto::class.java)?.let {
                    genres.add(it.toSubGenre())
                }
            }

        }
        // This must run after the genre loop, because it gathers the parent genres of every
        // SubGenre and then drops duplicates, keeping the first occurrence. For example, genres
        // with parents [X, Y] and [Y, Z] yield [X, Y, Z].
        parentGenres.addAll(
            ArrayList<MainGenre>().apply { genres.forEach { addAll(it.parentGenres) } }.distinct()
        )

        seasonSequenceNumber = JsonUtils.optFloat(obj, "season_sequence_number")
        // The whole series object, wrapped in a one-element list, is mapped onto Season, so at
        // most one season is added.
        seasons.addAll(parseSeasons(listOf(obj)))

        // last_played is parsed only when present; otherwise lastPlayed keeps its null default.
        JsonUtils.optJSONObject(obj, "last_played")?.let {
            lastPlayed = parseLastPlayed(it)
        }
        seriesDisplayTitle = JsonUtils.optString(obj, "series_display_title")
    }

    /**
     * Yields the progress percent of the last played video, or 0 when there is none.
     */
    val lastPlayedProgress get() = lastPlayed?.toVideoProgress()?.progressPercent ?: 0

    /** The series image (normal quality), as a related-items row shows it. */
    val imageUrl: String get() = imageUrlHelper.getNormalQualityUrl()

    /** The HDR tag (0x400), as ItemAttributeMapper.hasHdr tells it for a video. */
    fun hasHdr(): Boolean = isSupported(0x00000400)

    /**
     * Does a linear search for the first episode whose videoId equals status.lastPlayedId. It
     * returns 0 both when nothing matches and when the list is empty, so a 0 result cannot be told
     * apart from a match on the first episode.
     */
    fun indexOfCurrentEpisode(): Int {
        for (index in episodes.indices) {
            if (episodes[index].videoId == status.lastPlayedId) {
                return index
            }
        }
        return 0
    }

    /**
     * Hands out the internal list itself, so changes made by the caller change this series.
     */
    fun getArtistsList() = artists

    /**
     * Starts from bit 1, so a series built from JSON always has bit 0 set, like the field default.
     * Each known tag ORs in its bit, while unknown tags are ignored and repeated tags change
     * nothing. For example, ["new", "hdr"] gives 1 | 0x2 | 0x400 = 0x403.
     */
    private fun parseTags(obj: JSONObject?): Int {
        var flag = 1

        JsonUtils.optJSONArray(obj, "tags")?.let {
            for (index in 0 until it.length()) {
                val tag = it.optString(index)
                if (tag == "new") {
                    flag = flag or 0x00000002
                }
                // Which tag sets the HD bit depends on the device: tablets look for "hd_tablet"
                // and other devices for "hd_android".
                if ((DeviceUtils.isTabletDevice() && tag == "hd_tablet") ||
                    (!DeviceUtils.isTabletDevice() && tag == "hd_android")
                ) {
                    flag = flag or 0x00000004
                }
                if (tag == "Dubbing") {
                    flag = flag or 0x00000100
                }
                if (tag == "Subtitle") {
                    flag = flag or 0x00000200
                }
                if (tag == "hdr") {
                    flag = flag or 0x00000400
                }
                if (tag == "spp") {
                    flag = flag or 0x00000800
                }
                if (tag == "partial_spp") {
                    flag = flag or 0x00001000
                }
                if (tag == "special") {
                    flag = flag or 0x00002000
                }
                if (tag == "ending_soon") {
                    flag = flag or 0x00004000
                }
                if (tag == "free") {
                    flag = flag or 0x00008000
                }
                if (tag == "partial_free") {
                    flag = flag or 0x00010000
                }
            }

            // This check runs only when a tags array exists. For example, ["hd_android"] on a
            // phone first gives 0x5, and since "dash_manifest_has_hd" is absent the result becomes
            // 0x1.
            if (!hasDashHd(it)) {
                // the DASH manifest has no HD, so clear the HD flag
                if (flag and 0x00000004 == 4) {
                    // XOR clears the bit here only because the check above has confirmed that it
                    // is set.
                    flag = flag xor 0x00000004
                }
            }
        }
        return flag
    }

    /**
     * Passes -1.0f as the fallback, which matches the field default.
     */
    private fun parseRating(watchaObject: JSONObject?) = JsonUtils.optFloat(watchaObject, "rating", -1.0f)

    private fun parseWatchaUrl(watchaObject: JSONObject?): String = JsonUtils.optString(watchaObject, "url")

    /**
     * Creates one Artist per element of "artists", in array order.
     */
    private fun parseArtists(obj: JSONObject?): ArrayList<Artist> {
        val artists = arrayListOf<Artist>()
        JsonUtils.optJSONArray(obj, "artists")?.let {
            for (index in 0 until it.length()) {
                artists.add(Artist(it.optJSONObject(index)))
            }
        }
        return artists
    }

    /**
     * Each episode carries only its id. JSONArray.optInt gives 0 for entries that are not numbers,
     * so such entries become Video(0).
     */
    private fun parseEpisodes(obj: JSONObject?): ArrayList<Video> {
        val episodeIds = JsonUtils.optJSONArray(obj, "episode_ids")
        val episodes = arrayListOf<Video>()
        if (episodeIds != null) {
            for (index in 0 until episodeIds.length()) {
                val videoId = episodeIds.optInt(index)
                episodes.add(Video(videoId))
            }
        }
        return episodes
    }

    /**
     * Does a linear scan for the exact, case-sensitive string "dash_manifest_has_hd".
     */
    private fun hasDashHd(tagsArray: JSONArray): Boolean {
        for (ix in 0 until tagsArray.length()) {
            val tag = tagsArray.optString(ix)
            if (tag == "dash_manifest_has_hd") {
                return true
            }
        }
        return false
    }

    /**
     * Compares every field. The floats use compareTo, so NaN equals NaN while 0.0f and -0.0f
     * differ, consistent with Float.hashCode in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Series) return false

        return type == other.type
                && seriesId == other.seriesId
                && seriesThumbnail == other.seriesThumbnail
                && bundleId == other.bundleId
                && seriesName == other.seriesName
                && ageRestriction == other.ageRestriction
                && contentProvider == other.contentProvider
                && seriesSynopsis == other.seriesSynopsis
                && hasLongSynopsis == other.hasLongSynopsis
                && shareUrl == other.shareUrl
                && ratings.compareTo(other.ratings) == 0
                && watchaUrl == other.watchaUrl
                && imageUrlHelper == other.imageUrlHelper
                && artists == other.artists
                && tags == other.tags
                && displayEpisodeCount == other.displayEpisodeCount
                && avodSeriesId == other.avodSeriesId
                && officialSite == other.officialSite
                && seriesPromotionInfo == other.seriesPromotionInfo
                && episodes == other.episodes
                && status == other.status
                && isChecked == other.isChecked
                && genres == other.genres
                && parentGenres == other.parentGenres
                && seasonSequenceNumber.compareTo(other.seasonSequenceNumber) == 0
                && seriesDisplayTitle == other.seriesDisplayTitle
                && seasons == other.seasons
                && lastPlayed == other.lastPlayed
    }

    /**
     * Combines the same fields as equals with a multiplier of 31, so equal series hash the same.
     * The nullable seriesDisplayTitle and lastPlayed hash to 0 when null, through Kotlin's
     * Any?.hashCode.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + seriesId.hashCode()
        result = 31 * result + seriesThumbnail.hashCode()
        result = 31 * result + bundleId.hashCode()
        result = 31 * result + seriesName.hashCode()
        result = 31 * result + ageRestriction.hashCode()
        result = 31 * result + contentProvider.hashCode()
        result = 31 * result + seriesSynopsis.hashCode()
        result = 31 * result + (if (hasLongSynopsis) 1 else 0)
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + ratings.hashCode()
        result = 31 * result + watchaUrl.hashCode()
        result = 31 * result + imageUrlHelper.hashCode()
        result = 31 * result + artists.hashCode()
        result = 31 * result + tags
        result = 31 * result + displayEpisodeCount
        result = 31 * result + avodSeriesId
        result = 31 * result + officialSite.hashCode()
        result = 31 * result + seriesPromotionInfo.hashCode()
        result = 31 * result + episodes.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (if (isChecked) 1 else 0)
        result = 31 * result + genres.hashCode()
        result = 31 * result + parentGenres.hashCode()
        result = 31 * result + seasonSequenceNumber.hashCode()
        result = 31 * result + seriesDisplayTitle.hashCode()
        result = 31 * result + seasons.hashCode()
        result = 31 * result + lastPlayed.hashCode()
        return result
    }

    /**
     * Round-trips the object through its JSON text so that Gson can map it onto LastPlayed; a null
     * input gives null.
     */
    private fun parseLastPlayed(obj: JSONObject?): LastPlayed? {
        return if (obj != null) {
            Gson().fromJson(obj.toString(), LastPlayed::class.java)
        } else {
            null
        }
    }

    override fun toString(): String {
        return "Series(type=$type," +
                " seriesId=$seriesId," +
                " seriesThumbnail=$seriesThumbnail," +
                " bundleId=$bundleId," +
                " seriesName=$seriesName," +
                " ageRestriction=$ageRestriction," +
                " contentProvider=$contentProvider," +
                " seriesSynopsis=$seriesSynopsis," +
                " hasLongSynopsis=$hasLongSynopsis," +
                " shareUrl=$shareUrl," +
                " ratings=$ratings," +
                " watchaUrl=$watchaUrl," +
                " imageUrlHelper=$imageUrlHelper," +
                " artists=$artists," +
                " tags=$tags," +
                " displayEpisodeCount=$displayEpisodeCount," +
                " avodSeriesId=$avodSeriesId," +
                " officialSite=$officialSite," +
                " seriesPromotionInfo=$seriesPromotionInfo," +
                " episodes=$episodes," +
                " status=$status," +
                " isChecked=$isChecked," +
                " genres=$genres," +
                " parentGenres=$parentGenres," +
                " seasonSequenceNumber=$seasonSequenceNumber," +
                " seriesDisplayTitle=$seriesDisplayTitle," +
                " seasons=$seasons," +
                " lastPlayed=$lastPlayed)"
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    override fun describeContents() = 0

    /**
     * The write order is the contract with SeriesCreator.createFromParcel, so any field added,
     * removed or reordered here must be changed there in the same position. Booleans are written
     * as 1/0 ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
            writeInt(seriesId)
            writeString(seriesThumbnail)
            writeInt(bundleId)
            writeString(seriesName)
            writeString(ageRestriction)
            writeString(contentProvider)
            writeString(seriesSynopsis)
            writeInt(if (hasLongSynopsis) 1 else 0)
            writeString(shareUrl)
            writeFloat(ratings)
            writeString(watchaUrl)
            // Nested objects are written inline without class information, so the reader must call
            // the matching CREATOR at exactly this point.
            imageUrlHelper.writeToParcel(parcel, flags)

            // Every list is written as its size followed by its elements, and the reader uses that
            // size to know how many to read.
            writeInt(artists.size)
            // writeParcelable also records each element's class, which is why the reader uses
            // readParcelable for artists and episodes but calls CREATOR directly for genres and
            // seasons.
            artists.forEach {
                writeParcelable(it, flags)
            }

            writeInt(tags)
            writeInt(displayEpisodeCount)
            writeInt(avodSeriesId)
            writeString(officialSite)
            seriesPromotionInfo.writeToParcel(parcel, flags)

            writeInt(episodes.size)
            episodes.forEach {
                writeParcelable(it, flags)
            }

            status.writeToParcel(parcel, flags)
            writeInt(if (isChecked) 1 else 0)

            writeInt(genres.size)
            genres.forEach {
                it.writeToParcel(parcel, flags)
            }

            writeInt(parentGenres.size)
            parentGenres.forEach {
                it.writeToParcel(parcel, flags)
            }
            writeFloat(seasonSequenceNumber)
            writeString(seriesDisplayTitle)

            writeInt(seasons.size)
            seasons.forEach {
                it.writeToParcel(parcel, flags)
            }

            // A 0/1 marker comes before lastPlayed so that the reader knows whether a LastPlayed
            // follows.
            if (lastPlayed == null) {
                writeInt(0)
            } else {
                writeInt(1)
                lastPlayed?.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Strings written from
     * non-null fields are read with !!, while seriesDisplayTitle, being nullable, is read as is.
     */
    class SeriesCreator : Parcelable.Creator<Series> {
        override fun createFromParcel(parcel: Parcel): Series {
            with(parcel) {
                val type = readString()!!
                val seriesId = readInt()
                val seriesThumbnail = readString()!!
                val bundleId = readInt()
                val seriesName = readString()!!
                val ageRestriction = readString()!!
                val contentProvider = readString()!!
                val seriesSynopsis = readString()!!
                val hasLongSynopsis = readInt() != 0
                val shareUrl = readString()!!
                val ratings = readFloat()
                val watchaUrl = readString()!!
                // Reads inline, matching the inline imageUrlHelper.writeToParcel call.
                val imageUrlHelper = ImageUrlHelper.CREATOR.createFromParcel(parcel)

                val artists = arrayListOf<Artist>()
                val artistCount = readInt()
                // The count written before the list drives the loop; elements are resolved with
                // the class loader of Series.
                repeat(artistCount) {
                    artists.add(
                        readParcelable(Series::class.java.classLoader)!!
                    )
                }

                val tags = readInt()
                val displayEpisodeCount = readInt()
                val avodSeriesId = readInt()
                val officialSite = readString()!!
                val seriesPromotionInfo = SeriesPromotionInfo.CREATOR.createFromParcel(parcel)

                val episodes = arrayListOf<Video>()
                val episodeCount = readInt()
                repeat(episodeCount) {
                    episodes.add(
                        readParcelable(Series::class.java.classLoader)!!
                    )
                }

                val status = SeriesStatus.CREATOR.createFromParcel(parcel)
                val isChecked = readInt() != 0

                val genres = arrayListOf<SubGenre>()
                val genreCount = readInt()
                repeat(genreCount) {
                    genres.add(SubGenre.CREATOR.createFromParcel(parcel))
                }

                val parentGenres = arrayListOf<MainGenre>()
                val parentGenresCount = readInt()
                repeat(parentGenresCount) {
                    parentGenres.add(MainGenre.CREATOR.createFromParcel(parcel))
                }

                val seasonSequenceNumber = readFloat()
                val seriesDisplayTitle = readString()

                val seasons = arrayListOf<Season>()
                val seasonCount = readInt()
                repeat(seasonCount) {
                    seasons.add(Season.CREATOR.createFromParcel(parcel))
                }

                // A 0 marker means that no LastPlayed was written and nothing more is read for it.
                val lastPlayed = if (readInt() == 0) {
                    null
                } else {
                    parcelableCreator<LastPlayed>().createFromParcel(parcel)
                }

                // Rebuilds through the primary constructor, so no JSON parsing runs, and the
                // checked state is restored as written.
                return Series(
                    type = type,
                    seriesId = seriesId,
                    seriesThumbnail = seriesThumbnail,
                    bundleId = bundleId,
                    seriesName = seriesName,
                    ageRestriction = ageRestriction,
                    contentProvider = contentProvider,
                    seriesSynopsis = seriesSynopsis,
                    hasLongSynopsis = hasLongSynopsis,
                    shareUrl = shareUrl,
                    ratings = ratings,
                    watchaUrl = watchaUrl,
                    imageUrlHelper = imageUrlHelper,
                    artists = artists,
                    tags = tags,
                    displayEpisodeCount = displayEpisodeCount,
                    avodSeriesId = avodSeriesId,
                    officialSite = officialSite,
                    seriesPromotionInfo = seriesPromotionInfo,
                    episodes = episodes,
                    status = status,
                    checked = isChecked,
                    genres = genres,
                    parentGenres = parentGenres,
                    seasonSequenceNumber = seasonSequenceNumber,
                    seriesDisplayTitle = seriesDisplayTitle,
                    seasons = seasons,
                    lastPlayed = lastPlayed
                )
            }
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<Series?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Serializes the list with Gson and maps it back onto an array of Season; a null input gives
     * an empty list, and so does any exception, after its stack trace is printed.
     */
    private fun parseSeasons(obj: List<JSONObject>?): List<Season> {
        return try {
            obj?.let {
                Gson().fromJson(Gson().toJson(it), Array<Season>::class.java).toList()
            } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Series> = SeriesCreator()
    }
}
