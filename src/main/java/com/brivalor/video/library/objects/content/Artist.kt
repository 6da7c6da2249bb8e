package com.brivalor.video.library.objects.content

import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject

/**
 * A person of the catalogue (cast, staff, singer): who they are, their role in a video and whether
 * the user follows them. Built from the artist JSON, from a search result (id and name) or bare.
 */
class Artist() {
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
    fun getKey(): String = role

    /** What a detail row lists for this artist: the name. */
    fun getValue(): String? = name
}
