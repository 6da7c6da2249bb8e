/*
 * Describes one catalog entry, read from JSON or restored from a Parcel. The JSON constructor sets
 * dark mode first, then loadFromJson fills the id, title, item id and image URLs. When the JSON
 * wraps the entry, the outer object adds a type code and a content URL. The class is open so
 * SubCatalog can reuse the same parcel layout and append its own field.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable
import app.util.DeviceUtils
import app.util.JsonUtils
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject

open class Catalog() : Parcelable {
    @JvmField var catalogId: String
    @JvmField var title: String
    @JvmField var imageUrl: String
    @JvmField var titleImageUrl: String
    @JvmField var subscribeType: String
    @JvmField var contentUrl: String
    @JvmField var type: Int
    @JvmField var itemId: Int
    @JvmField var isGenre: Boolean
    @JvmField var isEnabled: Boolean
    @JvmField var isDarkMode: Boolean

    constructor(parcel: Parcel) : this() {
        catalogId = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        imageUrl = parcel.readString().orEmpty()
        titleImageUrl = parcel.readString().orEmpty()
        subscribeType = parcel.readString().orEmpty()
        contentUrl = parcel.readString().orEmpty()
        // Reads itemId before type to match the write order in writeToParcel. Swapping either side
        // would mix up the two ints.
        itemId = parcel.readInt()
        type = parcel.readInt()
        // Booleans travel as ints: 1 reads as true and any other value reads as false.
        isGenre = (parcel.readInt() == 1)
        isEnabled = (parcel.readInt() == 1)
        isDarkMode = (parcel.readInt() == 1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(catalogId)
        out.writeString(title)
        out.writeString(imageUrl)
        out.writeString(titleImageUrl)
        out.writeString(subscribeType)
        out.writeString(contentUrl)
        out.writeInt(itemId)
        out.writeInt(type)
        out.writeInt((if (isGenre) 1 else 0))
        out.writeInt((if (isEnabled) 1 else 0))
        out.writeInt((if (isDarkMode) 1 else 0))
    }

    constructor(jsonObject: JSONObject, isDarkMode: Boolean) : this() {
        this.isDarkMode = isDarkMode
        // Sets the type to unknown before parsing. It keeps -1 when the input has no "data"
        // object.
        type = -1
        var jsonData: JSONObject
        // When a "data" object is present, the entry fields come from it and the outer object
        // supplies only the section type and content URL. Otherwise the object itself is read
        // flat.
        val jsonData2: JSONObject? = jsonObject.optJSONObject("data")
        if (jsonData2 != null) {
            jsonData = jsonData2
        } else {
            jsonData = jsonObject
        }
        loadFromJson(jsonData)
        if (jsonData2 != null) {
            val sectionType: String = JsonUtils.optString(jsonObject, "type")
            // Numeric code of the section type; -1 when unknown
            var i: Int = -1
            // For example, type "web.page" gives 1, "api.sub_navigation" gives 0, and any other
            // string leaves -1.
            if (sectionType == "api.sub_navigation") {
                i = 0
            } else if (sectionType == "web.page") {
                i = 1
            }
            type = i
            contentUrl = JsonUtils.optString(jsonObject, "content_url")
        }
    }

    /**
     * Runs before every secondary constructor body, since each one delegates to this(). All fields
     * get defaults here, which the body then overwrites.
     */
    init {
        catalogId = ""
        title = ""
        imageUrl = ""
        titleImageUrl = ""
        subscribeType = ""
        contentUrl = ""
        type = -1
        itemId = 0
        isGenre = false
        isEnabled = false
        isDarkMode = false
    }

    fun loadFromJson(jsonObject: JSONObject) {
        catalogId = JsonUtils.optString(jsonObject, "id")
        // The title image uses the "dark_title_images" key only if isDarkMode was already set,
        // which is why the JSON constructor assigns it before calling this method.
        imageUrl = ImageUrlHelper(jsonObject).getNormalQualityUrl()
        titleImageUrl =
            ImageUrlHelper(
                jsonObject,
                if (isDarkMode) "dark_title_images" else "title_images"
            ).let {
                // Tablets pass 1 to getImageByQuality2 and other devices pass 0.
                if (DeviceUtils.isTabletDevice()) {
                    it.getImageByQuality2(1).url
                } else {
                    it.getImageByQuality2(0).url
                }
            }
        itemId = jsonObject.optInt("item_id")
        title = JsonUtils.optString(jsonObject, "title")
    }

    fun getSectionType(): String {
        return if (isGenre) "genres" else "navigations"
    }

    val isPerson: Boolean
        get() {
            return "person" == catalogId
        }

    /**
     * Changes this instance and returns it, so the call can be chained right after construction.
     */
    fun withSubscribeType(subscribeType: String): Catalog {
        this.subscribeType = subscribeType
        return this
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Catalog?> = object : Parcelable.Creator<Catalog?> {
            override fun createFromParcel(parcel: Parcel): Catalog {
                return Catalog(parcel)
            }

            override fun newArray(size: Int): Array<Catalog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
