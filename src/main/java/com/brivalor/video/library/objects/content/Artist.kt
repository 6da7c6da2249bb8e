package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject
import ui.item.KeyValuePair

/**
 * A person of the catalogue (cast, staff, singer): who they are, their role in a video and whether
 * the user follows them. Built from the artist JSON, from a search result (id and name) or bare.
 */
class Artist() : Parcelable, KeyValuePair {
    @JvmField var id: Int = -1
    @JvmField var name: String? = ""
    /** The part this artist has in a video, e.g. "Cast"; a row shows it under the name. */
    @JvmField var role: String = ""
    @JvmField var imageUrl: String? = null
    @JvmField var occupation: String? = ""
    @JvmField var description: String? = null
    @JvmField var birthday: String = ""
    @JvmField var homeTown: String = ""
    @JvmField var bloodType: String = ""
    /** The constellation. */
    @JvmField var sine: String = ""
    @JvmField var subscribed: Boolean = false

    constructor(id: Int, artistName: String?) : this() {
        this.id = id
        this.name = artistName
    }

    constructor(json: JSONObject?) : this() {
        if (json == null) return
        id = json.optInt("id", -1)
        name = json.optString("name", "")
        role = json.optString("role", "")
        occupation = json.optString("occupation", "")
        description = json.optString("biography", "")
        birthday = json.optString("birthday", "")
        homeTown = json.optString("hometown", "")
        bloodType = json.optString("bloodtype", "")
        sine = json.optString("sine", "")
        subscribed = json.optBoolean("is_favorite", false)
        if (json.has("images")) {
            imageUrl = ImageUrlHelper(json).getNormalQualityUrl()
        }
    }

    fun getId(): Int = id

    fun getName(): String = name.orEmpty()

    /** The label a detail row groups artists under: their role. */
    override fun getKey(): String = role

    /** What a detail row lists for this artist: the name. */
    override fun getValue(): String? = name

    // Series and videos carry their artists through a Parcel, field by field in this order.
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        role = parcel.readString().orEmpty()
        imageUrl = parcel.readString()
        occupation = parcel.readString()
        description = parcel.readString()
        birthday = parcel.readString().orEmpty()
        homeTown = parcel.readString().orEmpty()
        bloodType = parcel.readString().orEmpty()
        sine = parcel.readString().orEmpty()
        subscribed = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(role)
        dest.writeString(imageUrl)
        dest.writeString(occupation)
        dest.writeString(description)
        dest.writeString(birthday)
        dest.writeString(homeTown)
        dest.writeString(bloodType)
        dest.writeString(sine)
        dest.writeInt(if (subscribed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Artist> = object : Parcelable.Creator<Artist> {
            override fun createFromParcel(parcel: Parcel): Artist = Artist(parcel)
            override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
        }
    }
}
