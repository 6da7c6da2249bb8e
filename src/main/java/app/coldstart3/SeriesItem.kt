/*
 * Builds a selectable, checkable list entry from one series JSON object. The init block reads the
 * scalar fields, the optional ranking object, the tag array as a bit mask, the image helper and
 * the match score. After construction only the checked state can change. The interface getters map
 * onto these fields, some reusing them for other slots: count returns the bundle id, index the
 * match score, and subtitle and description return image URLs.
 */
package app.coldstart3

import androidx.annotation.VisibleForTesting
import app.util.DeviceUtils
import app.util.JsonUtils
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject
import ui.item.CheckableItem
import ui.item.SelectionItem

internal class SeriesItem (
        jsonObject: JSONObject) : SelectionItem, CheckableItem {

    var type = ""
        private set

    private var itemId = -1

    override fun getId(): Int = itemId

    var bundleId = -1
        private set

    private var itemName = ""

    override fun getName(): String = itemName

    var ageRestriction = ""
        private set

    var totalEpisodes = 0
        private set

    private var itemScore = -1f

    override fun getScore(): Float = itemScore

    var rankingUrl = ""
        private set

    /**
     * Bit 0x1 is set from the start, and parseTags only ORs bits in, so isSupported(1) is always
     * true.
     */
    var flags = 1
        private set

    var imageUrlHelper: ImageUrlHelper = ImageUrlHelper()
        private set

    var matchScore = -1
        private set

    private var checked: Boolean = false

    override fun isChecked(): Boolean = checked

    /**
     * The only state that stays mutable from outside after init.
     */
    override fun setChecked(b: Boolean) {
        checked = b
    }


    override fun getCount(): Int = bundleId

    override fun getIndex(): Int = matchScore

    override fun getIconUrl(): String = ""

    /**
     * The subtitle and description slots carry the high- and normal-quality image URLs instead of
     * text.
     */
    override fun getSubtitle(): String = imageUrlHelper.getHighQualityUrl()

    override fun getDescription(): String = imageUrlHelper.getNormalQualityUrl()

    /**
     * Always false, whatever the JSON holds.
     */
    override fun isEnabled(): Boolean = false


    /**
     * True only when every bit of tag is set. Infix and binds tighter than ==, so this reads
     * (flags and tag) == tag. For example, flags 0x203 with tag 0x200 gives 0x200 == 0x200, which
     * is true. A tag of 0 always passes.
     */
    override fun isSupported(tag: Int): Boolean {
        return flags and tag == tag
    }

    @VisibleForTesting
    internal fun parseTags(jsonObject: JSONObject) {
        val tags = JsonUtils.getJSONArray(jsonObject, "tags")

        if (tags != null) {
            val tag_size = tags.length()
            // An empty array gives the range 0..-1, so the body never runs.
            for (index in 0..(tag_size-1)) {
                val tag_name = tags.optString(index)

                // Tags match exactly and case-sensitively. Unknown tags set nothing, and a
                // repeated tag ORs the same bit again with no effect.
                if (tag_name == "new") {
                    flags = flags or 2
                }

                // Because && binds tighter than ||, the HD bit comes from hd_tablet on tablets and
                // from hd_android on other devices.
                if (DeviceUtils.isTabletDevice() && tag_name == "hd_tablet" || !DeviceUtils.isTabletDevice() && tag_name == "hd_android") {
                    flags = flags or 4
                }

                if (tag_name == "Dubbing") {
                    flags = flags or 0x100
                }

                if (tag_name == "Subtitle") {
                    flags = flags or 0x200
                }

                if (tag_name == "hdr") {
                    flags = flags or 0x400
                }

                if (tag_name == "spp") {
                    flags = flags or 0x800
                }

                if (tag_name == "partial_spp") {
                    flags = flags or 0x1000
                }

                if (tag_name == "free") {
                    flags = flags or 0x8000
                }

                if (tag_name == "partial_free") {
                    flags = flags or 0x10000
                }

                if (tag_name == "special") {
                    flags = flags or 0x2000
                }
                if (tag_name == "ending_soon") {
                    flags = flags or 0x4000
                }
            }

        }
    }

    init {
        this.type = JsonUtils.getString(jsonObject, "type")
        this.itemId = JsonUtils.getInteger(jsonObject, "id")
        this.bundleId = JsonUtils.getInteger(jsonObject, "bundle_id")
        this.itemName = JsonUtils.getString(jsonObject, "name")
        this.ageRestriction = JsonUtils.getString(jsonObject, "age_restriction")
        // total_episodes has an explicit fallback of 0.
        this.totalEpisodes = JsonUtils.getIntegerOrDefault(jsonObject, "total_episodes", 0)

        // Without a ranking object, the score stays -1 and rankingUrl stays empty.
        val rankingObj = JsonUtils.getJSONObject(jsonObject, "ranking")
        if (rankingObj != null) {
            this.itemScore = JsonUtils.getFloatOrDefault(rankingObj, "rating", -1f)
            this.rankingUrl = JsonUtils.getString(rankingObj, "url")
        }

        // Runs while flags still holds its initial 1, so the tag bits are added on top of it.
        this.parseTags(jsonObject)
        imageUrlHelper = ImageUrlHelper(jsonObject)
        this.matchScore = JsonUtils.getInteger(jsonObject, "match_score")
    }

    companion object {
        var sharedChecker: ColdStartChecker = ColdStartChecker()
    }
}
