/*
 * Represents one video entry read from a JSON object, which can also act as a selectable,
 * checkable list item, be sent through an Android Parcel and be turned into a Video. The JSON
 * constructor calls parseFields, which reads the ids, name and ranking, then calls parseTags to
 * build the tagFlags bit set. parseTags relies on hasHdManifestTag, whose result depends on the
 * shared companion manifestConfig. parseFields then reads prices and subscription plans. Fields
 * that parseFields does not read keep their defaults unless set directly. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.VisibleForTesting

import app.coldstart3.ColdStartChecker
import app.util.DeviceUtils
import app.util.JsonUtils

import com.lanretix.android.raltenia.feature.mypage.data.model.MainGenre
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion
import com.brivalor.video.library.objects.image.ImageUrlHelper
import com.brivalor.video.library.objects.payment.Price
import com.brivalor.video.library.objects.payment.SubscriptionPlan

import ui.item.CheckableItem
import ui.item.SelectionItem

import org.json.JSONArray
import org.json.JSONObject

/**
 * The internal no-argument constructor leaves every field at its default, and the other two
 * constructors call it before filling in fields.
 */
class VideoV3 internal constructor() : SelectionItem, CheckableItem, Parcelable {

    /**
     * Builds the item from one JSON object; see parseFields for which keys are read.
     */
    constructor(objectVideo: JSONObject) : this() {
        parseFields(objectVideo)
    }

    /**
     * Selection state is kept only in memory and is not written to the Parcel, so a copy rebuilt
     * from a Parcel always starts unchecked.
     */
    private var checked: Boolean = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(b: Boolean) {
        checked = b
    }
    var type: String = ""
    private var videoV3Id: Int = -1

    override fun getId(): Int = videoV3Id

    fun setId(id: Int) {
        videoV3Id = id
    }
    var titleId :Int = -1
    private var videoV3Name: String = ""

    override fun getName(): String = videoV3Name

    fun setName(name: String) {
        videoV3Name = name
    }
    var summary: String = ""
    /**
     * -1 means no ranking was read: parseFields leaves it unchanged when the "ranking" object is
     * absent, and uses -1 as the default when "rating" is missing.
     */
    var rating: Float = -1F
    private var rankingUrl: String = ""
    /**
     * Bit set of tag flags, tested through isSupported. It starts at 1, so bit 1 is set on every
     * new instance, and parseTags only ORs further bits in (except the HD bit 4).
     */
    var tagFlags: Int = 1
    var matchScore: Int = -1
    var imageUrlHelper: ImageUrlHelper = ImageUrlHelper()
    var prices: ArrayList<Price> = ArrayList()
    var subscriptionPlans: ArrayList<SubscriptionPlan> = ArrayList()
    var artists : ArrayList<Artist> = ArrayList()
    var categoryIds : ArrayList<Int> = ArrayList()
    var ageRestriction: String = ""
    var label: String = ""
    var promoText: String = ""
    var status : VideoStatus = VideoStatus()
    var pageUrl: String = ""
    var originalTitle : String = ""
    var duration: Int = -1
    var subGenres : ArrayList<SubGenre> = ArrayList()
    var mainGenres : ArrayList<MainGenre> = ArrayList()
    var ratingLabel : String = ""
    var seriesPromotion : SeriesPromotion = SeriesPromotion(null, null, null)
    var trailerUrl : String = ""
    var available: Boolean = false
    var promotionInfo: VideoPromotionInfo? = null
    var updatedTime: Long = 0L
    var exclusive: Boolean = false
    var extraInfo: String? = null
    /**
     * The three nullable times are turned into -1 by toVideo and writeToParcel, so after a Parcel
     * round trip they are never null.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    var publishTime: Long? = null
    /**
     * The SelectionItem accessors below return existing fields: index is matchScore, subtitle and
     * description are the high- and normal-quality image URLs, count is titleId and score is
     * rating.
     */
    override fun getIndex(): Int {
        return matchScore
    }

    override fun getSubtitle(): String {
        return imageUrlHelper.getHighQualityUrl()
    }

    override fun getDescription(): String {
        return imageUrlHelper.getNormalQualityUrl()
    }

    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Infix `and` binds tighter than `==`, so this is true only when every bit of tag is set in
     * tagFlags. Example: tagFlags 13 (binary 1101) with tag 4 gives 13 and 4 = 4, so true; with
     * tag 6 it gives 4, not 6, so false. A tag of 0 is always true.
     */
    override fun isSupported(tag: Int): Boolean {
        return tag == tagFlags and tag
    }

    override fun getIconUrl(): String {
        return ""
    }

    override fun getCount(): Int {
        return titleId
    }

    override fun getScore(): Float {
        return rating
    }

    fun isLive(): Boolean {
        return false
    }

    /**
     * Makes a new Video on each call and copies fields into the Video properties assigned below.
     * Lists, imageUrlHelper, status, promotionInfo and seriesPromotion are passed as the same
     * object references, not copies, so changing them through the Video also changes this item. A
     * null extraInfo becomes "" and null times become -1.
     */
    fun toVideo(): Video {
        val video = Video()
        video.status = status
        video.type = type
        video.videoId = videoV3Id
        video.titleId = titleId
        video.name = videoV3Name
        video.originalName = summary
        video.copyright = label
        video.productionYear = duration
        video.ageRestriction = ageRestriction
        video.filmarks = pageUrl
        video.promotionInfo = promotionInfo
        video.synopsis = promoText
        video.hasLongSynopsis = available
        video.artists = artists
        video.subGenres = subGenres
        video.mainGenres = mainGenres
        video.prices = prices
        video.subscriptionPlans = subscriptionPlans
        video.durationMs = updatedTime
        video.imageUrlHelper = imageUrlHelper
        video.seriesIds = categoryIds
        video.tagFlags = tagFlags
        video.rating = rating
        video.filmarksUrl = originalTitle
        video.hasTrailer = exclusive
        video.shareUrl = ratingLabel
        video.asahiEpisodeUrl = extraInfo ?: ""
        video.seriesPromotion  = seriesPromotion
        video.releaseDate = trailerUrl
        video.watchPosition = startTime?:-1L
        video.resumePosition = endTime?:-1L
        video.bookmarkPosition = publishTime?:-1L
        return video
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns true at the first matching element. It looks for the mss tag when the shared
     * manifestConfig reports support and for the dash tag otherwise, so changing manifestConfig
     * affects every instance parsed after the change.
     */
    internal fun hasHdManifestTag(tagsArray: JSONArray): Boolean {
        for (i in 0 until tagsArray.length()) {
            val tag = tagsArray.optString(i)
            if ((manifestConfig.isSupported() && tag == "mss_manifest_has_hd") ||
                (!manifestConfig.isSupported() && tag == "dash_manifest_has_hd")) {
                return true
            }
        }

        return false
    }

    /**
     * Returns an empty list when "prices" or its "ppv" array is missing. Each array element is
     * read with optJSONObject, which gives null for an element that is not an object, and that
     * value is passed to Price along with 0.
     */
    internal fun parsePrices(jsonObject: JSONObject): ArrayList<Price> {
        val prices = ArrayList<Price>()
        val jsonPrices = JsonUtils.getJSONObject(jsonObject, "prices")
        if (jsonPrices != null) {
            JsonUtils.getJSONArray(jsonPrices, "ppv")?.let {
                for (i in 0 until it.length()) {
                    prices.add(Price(it.optJSONObject(i), 0))
                }
            }
        }
        return prices
    }

    /**
     * Joins the plan arrays in the fixed key order below. Each source key gets its own second
     * argument, from 0 for "unlimited" to 5 for "asahi_free_ad", and within a key the array order
     * is kept. A missing "subscription_plans" object returns an empty list early, and missing
     * arrays are skipped.
     */
    internal fun parseSubscriptionPlans(jsonObject: JSONObject): ArrayList<SubscriptionPlan> {
        val plans = ArrayList<SubscriptionPlan>()
        val jsonPlans = JsonUtils.getJSONObject(jsonObject, "subscription_plans") ?: return plans
        JsonUtils.getJSONArray(jsonPlans, "unlimited")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i), 0))
            }
        }
        JsonUtils.getJSONArray(jsonPlans, "au_smartpass")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i), 1))
            }
        }
        JsonUtils.getJSONArray(jsonPlans, "r20_unlimited")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i), 2))
            }
        }
        JsonUtils.getJSONArray(jsonPlans, "ios_iap")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i), 3))
            }
        }
        JsonUtils.getJSONArray(jsonPlans, "freemium")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i),
                    4
                ))
            }
        }

        JsonUtils.getJSONArray(jsonPlans, "asahi_free_ad")?.let {
            for (i in 0 until it.length()) {
                plans.add(SubscriptionPlan(it.optJSONObject(i),
                    5
                ))
            }
        }
        return plans
    }

    /**
     *   Sets the tag flag bits from the "tags" array; the HD bit is dropped again
     *   when no matching HD manifest tag is present.
     */
    @VisibleForTesting
    internal fun parseTags(jsonObject: JSONObject) {
        // With no "tags" array, nothing changes, including the HD check below.
        val tags = JsonUtils.getJSONArray(jsonObject, "tags")
        if (tags != null) {
            for (i in 0 until tags.length()) {
                val tag = tags.optString(i)
                if (tag == "new") {
                    tagFlags = tagFlags or 2
                }

                // Whether "hd_tablet" or "hd_android" counts depends on what
                // DeviceUtils.isTabletDevice() reports, so only one of the two tags can set bit 4
                // on a given device.
                if ((DeviceUtils.isTabletDevice() && tag == "hd_tablet") || (!DeviceUtils.isTabletDevice() && tag == "hd_android")) {
                    tagFlags = (tagFlags or 4)
                }
                if (tag == "downloadable") {
                    tagFlags = tagFlags or 8
                }
                if (tag == "coupon_usable") {
                    tagFlags = tagFlags or 0x10
                }

                if (tag == "4k_stb") {
                    tagFlags = tagFlags or 0x40
                }

                if (tag == "4k_android") {
                    tagFlags = tagFlags or 0x20
                }

                if (tag == "4k_chromecast") {
                    tagFlags = tagFlags or 0x80
                }

                if (tag == "Dubbing") {
                    tagFlags = tagFlags or 0x100
                }

                if (tag == "Subtitle") {
                    tagFlags = tagFlags or 0x200
                }

                if (tag == "hdr") {
                    tagFlags = tagFlags or 0x400
                }
                if (tag == "spp") {
                    tagFlags = tagFlags or 0x800
                }
                if (tag == "partial_spp") {
                    tagFlags = tagFlags or 0x1000
                }
                if (tag == "free") {
                    tagFlags = tagFlags or 0x8000
                }
                if (tag == "partial_free") {
                    tagFlags = tagFlags or 0x10000
                }

                if (tag == "special") {
                    tagFlags = tagFlags or 0x2000
                }
                if(tag == "ending_soon"){
                    tagFlags = tagFlags or 0x4000
                }
            }

            // Bit 4 is kept only if the matching HD manifest tag is also present. The
            // isSupported(4) guard means the XOR can only clear the bit, never set it. This also
            // clears a bit 4 that was already set before this call. Example: on a phone, tags
            // ["new", "hd_android"] with no manifest tag give 1|2|4 = 7, then 7 xor 4 = 3.
            if (!hasHdManifestTag(tags) && isSupported(4)) {
                tagFlags = tagFlags xor 4
            }
        }
    }

    /**
     *   Parse Json Object to Video Object
     *   @param jsonObject JSONObject
     */
    internal fun parseFields(jsonObject: JSONObject) {
        // tagFlags is not reset here, so calling parseFields again keeps the bits from the earlier
        // call. imageUrlHelper, prices and subscriptionPlans are replaced with new objects.
        type = JsonUtils.optString(jsonObject, "type")
        // The optInt result is converted with toInt() before it is stored in the Int fields.
        videoV3Id = JsonUtils.optInt(jsonObject, "id").toInt()
        titleId = JsonUtils.optInt(jsonObject, "title_id").toInt()
        videoV3Name = JsonUtils.optString(jsonObject, "name")
        val rankingJsonObject = JsonUtils.getJSONObject(jsonObject, "ranking")
        if (rankingJsonObject != null) {
            rating = JsonUtils.getFloatOrDefault(rankingJsonObject, "rating", -1F)
            rankingUrl = JsonUtils.optString(rankingJsonObject, "url")
        }
        parseTags(jsonObject)
        imageUrlHelper = ImageUrlHelper(jsonObject)
        prices = parsePrices(jsonObject)
        subscriptionPlans = parseSubscriptionPlans(jsonObject)
        matchScore = JsonUtils.optInt(jsonObject, "match_score").toInt()
    }

    /**
     * Booleans are written as bytes 1 or 0, and null times as -1. The Parcel constructor reads
     * fields in this exact sequence, so adding, removing or reordering a write here needs the same
     * change there, or every later field will be read wrongly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(type)
            writeInt(videoV3Id)
            writeInt(titleId)
            writeString(videoV3Name)
            writeString(summary)
            writeFloat(rating)
            writeString(rankingUrl)
            writeInt(tagFlags)
            writeParcelable(imageUrlHelper, flags)
            writeTypedList(prices)
            writeTypedList(subscriptionPlans)
            writeInt(matchScore)
            writeTypedList(artists)
            writeList(categoryIds)
            writeString(ageRestriction)
            writeString(label)
            writeString(promoText)
            writeByte(if (available) 1 else 0)
            writeParcelable(promotionInfo, flags)
            writeParcelable(status, flags)
            writeString(pageUrl)
            writeString(originalTitle)
            writeInt(duration)
            writeLong(updatedTime)
            writeTypedList(subGenres)
            writeTypedList(mainGenres)
            writeByte(if (exclusive) 1 else 0)
            writeString(ratingLabel)
            // A null extraInfo is written as a null string, but the Parcel constructor maps it
            // back to "", so after a round trip it is never null.
            writeString(extraInfo)
            writeParcelable(seriesPromotion, flags)
            writeString(trailerUrl)
            writeLong(startTime?:-1L)
            writeLong(endTime?:-1L)
            writeLong(publishTime?:-1L)
        }
    }

    /**
     * Typed lists are read into the empty ArrayLists created by the field initialisers. Missing
     * parcelables fall back to a new ImageUrlHelper, a new VideoStatus and SeriesPromotion("", "",
     * null), while promotionInfo may stay null.
     */
    private constructor(source: Parcel) : this() {
        type = source.readString() ?: ""
        videoV3Id = source.readInt()
        titleId = source.readInt()
        videoV3Name = source.readString() ?: ""
        summary = source.readString() ?: ""
        rating = source.readFloat()
        rankingUrl = source.readString() ?: ""
        tagFlags = source.readInt()
        imageUrlHelper = source.readParcelable(ImageUrlHelper::class.java.classLoader) ?: ImageUrlHelper()
        source.readTypedList(prices, Price.CREATOR)
        source.readTypedList(subscriptionPlans, SubscriptionPlan.CREATOR)
        matchScore = source.readInt()
        source.readTypedList(artists, Artist.CREATOR)
        source.readList(categoryIds, Int::class.java.classLoader)
        ageRestriction = source.readString() ?: ""
        label = source.readString() ?: ""
        promoText = source.readString() ?: ""
        // Only a byte equal to 1 gives true; any other value gives false.
        available = if (source.readByte() == 1.toByte()) true else false
        promotionInfo = source.readParcelable<VideoPromotionInfo>(VideoPromotionInfo::class.java.classLoader)
        status = source.readParcelable(VideoStatus::class.java.classLoader) ?: VideoStatus()
        pageUrl = source.readString() ?: ""
        originalTitle = source.readString() ?: ""
        duration = source.readInt()
        updatedTime = source.readLong()
        source.readTypedList(subGenres, SubGenre.CREATOR)
        source.readTypedList(mainGenres, MainGenre.CREATOR)
        exclusive = if (source.readByte() == 1.toByte()) true else false
        ratingLabel = source.readString() ?: ""
        extraInfo = source.readString() ?: ""
        seriesPromotion = source.readParcelable<SeriesPromotion>(SeriesPromotion::class.java.classLoader) ?: SeriesPromotion("", "", null)
        trailerUrl = source.readString() ?: ""
        // These three fields are always non-null after reading, holding -1 where the original
        // value was null.
        startTime = source.readLong()
        endTime = source.readLong()
        publishTime = source.readLong()
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoV3> {
            override fun createFromParcel(source: Parcel): VideoV3 = VideoV3(source)

            override fun newArray(size: Int): Array<VideoV3?> = arrayOfNulls(size)
        }

        /**
         * There is one instance for the whole class, and because it is an internal var it can be
         * replaced, which changes the HD manifest check for every VideoV3.
         */
        internal var manifestConfig = ColdStartChecker()
    }
}
