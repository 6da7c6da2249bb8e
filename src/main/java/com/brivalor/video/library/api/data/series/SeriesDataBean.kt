/*
 * Holds a series record as Gson maps it from JSON and converts it into the app's Series model.
 * toSeries copies scalar fields, folds tag strings into a bit mask and turns episode ids into
 * Video placeholders. It also merges in the first play-status entry when one is supplied.
 * Equality, hashing and the string form are written out by hand over every constructor field.
 */
package com.brivalor.video.library.api.data.series

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toSubGenre
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.brivalor.video.library.api.data.series_status.SeriesStatusDataBean
import com.brivalor.video.library.objects.SeriesPromotionInfo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.util.DeviceUtils

data class SeriesDataBean(
    @SerializedName("id")
    private var id : Int,

    @SerializedName("name")
    private var name : String,

    @SerializedName("age_restriction")
    private var ageRestriction : String,

    @SerializedName("display_episode_count")
    private var displayEpisodeCount : Int,

    @SerializedName("deleted_at")
    private var deletedAt : String? = null,

    @SerializedName("bundle_id")
    private var bundleId : Int,

    @SerializedName("synopses")
    private var synopses : Synopses,

    @SerializedName("content_provider")
    private var contentProvider : String,

    @SerializedName("genres")
    private var genres : List<GenreDto>,

    @SerializedName("series_names")
    private var seriesNames : List<SeriesName>,

    @SerializedName("episode_ids")
    var episodeIds : List<Int> = listOf(),

    @SerializedName("share_url")
    private var shareUrl : String,

    @SerializedName("images")
    private var images : Images,

    @SerializedName("watchas")
    private var watchas : Watchas?,

    @SerializedName("tags")
    private var tags : List<String>,

    @SerializedName("series_promotion")
    private var seriesPromotion : SeriesPromotion?,

    @SerializedName("official_site_url")
    private var officialSiteUrl : String? = null,

    // seems not always available
    @SerializedName("related_videos")
    var relationTabs : List<RelationTab>? = null,

    @SerializedName("season_sequence_number")
    private var seasonSequenceNumber : Float,

    @SerializedName("series_display_title")
    private var seriesDisplayTitle : String? = null,

    @SerializedName("seasons")
    private var seasons : List<Season>? = null,
) {
    // Builds a fresh Series and fills it field by field; seriesStatus may be null, in which case
    // the status fields keep whatever values a new Series starts with.
    fun toSeries(seriesStatus : SeriesStatusDataBean?) : Series {
        return Series().apply {
            seriesId = this@SeriesDataBean.id
            bundleId = this@SeriesDataBean.bundleId
            seriesName = this@SeriesDataBean.name
            ageRestriction = this@SeriesDataBean.ageRestriction
            contentProvider = this@SeriesDataBean.contentProvider
            seriesSynopsis = synopses.medium
            hasLongSynopsis = synopses.hasLong
            shareUrl = this@SeriesDataBean.shareUrl
            displayEpisodeCount = this@SeriesDataBean.displayEpisodeCount
            // A missing watchas block gives a rating of -1 and an empty URL rather than null.
            ratings = watchas?.rating ?: -1f
            watchaUrl = watchas?.url ?: ""

            // Bit 0b0001 is set for every series, and each recognised tag string ORs in one more
            // bit. For example, tags ["new", "free"] give 0b0001 | 0b0010 | 0b1000_000_000_000_000
            // = 1 + 2 + 32768 = 32771. Unrecognised strings leave the mask unchanged, and
            // repeating a tag changes nothing.
            var tagNumber = 0b0001
            this@SeriesDataBean.tags.forEach { str ->
                if (str == "new") {
                    tagNumber = tagNumber or 0b0010
                }

                // The HD bit depends on the device: tablets honour only "hd_tablet" and phones
                // only "hd_android".
                if ((DeviceUtils.isTabletDevice() && str == "hd_tablet") || (!DeviceUtils.isTabletDevice() && str == "hd_android")) {
                    tagNumber = tagNumber or 0b0100
                }

                if (str == "Dubbing") {
                    tagNumber = tagNumber or 0b100_000_000
                }

                if (str == "Subtitle") {
                    tagNumber = tagNumber or 0b1000_000_000
                }

                if (str == "hdr") {
                    tagNumber = tagNumber or 0b10_000_000_000
                }

                if (str == "spp") {
                    tagNumber = tagNumber or 0b100_000_000_000
                }

                if (str == "partial_spp") {
                    tagNumber = tagNumber or 0b1000_000_000_000
                }

                if (str == "free") {
                    tagNumber = tagNumber or 0b1000_000_000_000_000
                }

                if (str == "partial_free") {
                    tagNumber = tagNumber or 0b10000_000_000_000_000
                }

                if (str == "special") {
                    tagNumber = tagNumber or 0b10_000_000_000_000
                }

                if (str == "ending_soon") {
                    tagNumber = tagNumber or 0b100_000_000_000_000
                }
            }
            this.tags = tagNumber

            // Each episode becomes a Video carrying only its id, in the same order as episodeIds.
            episodes.addAll(episodeIds.map { id ->
                Video().apply {
                    videoId = id
                }
            })

            imageUrlHelper = images.toImageUrlHelper()
            officialSite = officialSiteUrl ?: ""
            // Promotion info is assigned only when the promotion block is present; otherwise the
            // Series keeps its default value.
            if (seriesPromotion != null) {
                seriesPromotionInfo = SeriesPromotionInfo(seriesPromotion!!)
            }

            // Only the first entry of the status list is used; a null or empty list leaves the
            // status untouched.
            if (seriesStatus != null && seriesStatus.seriesStatus != null) {
                val playStatus = seriesStatus.seriesStatus?.firstOrNull()
                if (playStatus != null) {
                    // The series id written into status comes from the status entry, not from this
                    // bean's id.
                    status.seriesId = playStatus.seriesId
                    status.isSubscribed = playStatus.isFavorite
                    // A missing last-played video is stored as -1.
                    status.lastPlayedId = playStatus.lastPlayedVideo?.videoId ?: -1
                }
            }

            // Genres are converted one by one and appended to the Series' own list rather than
            // replacing it.
            this@SeriesDataBean.genres.forEach { g ->
                this.genres.add(g.toSubGenre())
            }

            seasonSequenceNumber = this@SeriesDataBean.seasonSequenceNumber
            // An empty display title is stored as null, so callers only need to check for null.
            seriesDisplayTitle = this@SeriesDataBean.seriesDisplayTitle.takeIf { !it.isNullOrEmpty() }
            // Seasons are appended only when the JSON carried a seasons array.
            this@SeriesDataBean.seasons?.let { this.seasons.addAll(it) }
        }
    }

    // Replaces the generated data-class equality with an explicit comparison of every field,
    // including the private ones.
    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is SeriesDataBean) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (ageRestriction != other.ageRestriction) return false
        if (displayEpisodeCount != other.displayEpisodeCount) return false
        if (deletedAt != other.deletedAt) return false
        if (bundleId != other.bundleId) return false
        if (synopses != other.synopses) return false
        if (contentProvider != other.contentProvider) return false
        if (genres != other.genres) return false
        if (seriesNames != other.seriesNames) return false
        if (episodeIds != other.episodeIds) return false
        if (shareUrl != other.shareUrl) return false
        if (images != other.images) return false
        if (watchas != other.watchas) return false
        if (tags != other.tags) return false
        if (seriesPromotion != other.seriesPromotion) return false
        if (officialSiteUrl != other.officialSiteUrl) return false
        if (relationTabs != other.relationTabs) return false
        // compareTo is used for the float, so NaN equals NaN, while 0.0 and -0.0 count as
        // different, which matches Float.hashCode.
        if (seasonSequenceNumber.compareTo(other.seasonSequenceNumber) != 0) return false
        if (seriesDisplayTitle != other.seriesDisplayTitle) return false
        if (seasons != other.seasons) return false

        return true
    }

    override fun hashCode() : Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + ageRestriction.hashCode()
        result = 31 * result + displayEpisodeCount
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + bundleId
        result = 31 * result + synopses.hashCode()
        result = 31 * result + contentProvider.hashCode()
        result = 31 * result + genres.hashCode()
        result = 31 * result + seriesNames.hashCode()
        result = 31 * result + episodeIds.hashCode()
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + (watchas?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + (seriesPromotion?.hashCode() ?: 0)
        result = 31 * result + (officialSiteUrl?.hashCode() ?: 0)
        result = 31 * result + (relationTabs?.hashCode() ?: 0)
        result = 31 * result + seasonSequenceNumber.hashCode()
        result = 31 * result + (seriesDisplayTitle?.hashCode() ?: 0)
        // On a null seasons list, hashCode resolves to Kotlin's nullable extension and contributes
        // 0.
        result = 31 * result + seasons.hashCode()
        return result
    }

    override fun toString() : String {
        return "SeriesDataBean(id=$id, name=$name, ageRestriction=$ageRestriction, displayEpisodeCount=$displayEpisodeCount, deletedAt=$deletedAt, bundleId=$bundleId, synopses=$synopses, contentProvider=$contentProvider, genres=$genres, seriesNames=$seriesNames, episodeIds=$episodeIds, shareUrl=$shareUrl, images=$images, watchas=$watchas, tags=$tags, seriesPromotion=$seriesPromotion, officialSiteUrl=$officialSiteUrl, relationTabs=$relationTabs, seasonSequenceNumber=$seasonSequenceNumber, seriesDisplayTitle=$seriesDisplayTitle, seasons=$seasons)"
    }
}
