/*
 * Holds one image's URL, quality level and pixel size, filled from API JSON or from an ImageData
 * model. The quality is always supplied by the caller, never read from the source. It crosses
 * components as a Parcelable whose write and read order must match.
 */
package com.brivalor.video.library.objects.image

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.feature.mypage.data.model.ImageData
import org.json.JSONObject

/**
 * One image URL and the quality level it stands for (0 small to 5 4xlarge, -1 no_image).
 */
class Image() : Parcelable {
    @JvmField
    var url: String = ""
    /**
     * Stays -1 only when built with the no-argument constructor.
     */
    var quality: Int = -1
    /** The image's size in pixels as the API gives it; 0 when not given. */
    var width: Int = 0
    var height: Int = 0

    /**
     * Missing keys give an empty URL and a size of 0 × 0.
     */
    constructor(json: JSONObject, quality: Int) : this() {
        url = json.optString("url", "")
        width = json.optInt("width", 0)
        height = json.optInt("height", 0)
        this.quality = quality
    }

    constructor(data: ImageData, quality: Int) : this() {
        url = data.url
        width = data.width
        height = data.height
        this.quality = quality
    }

    /**
     * A null URL read from the parcel becomes "", keeping url non-null.
     */
    private constructor(source: Parcel) : this() {
        url = source.readString() ?: ""
        quality = source.readInt()
        width = source.readInt()
        height = source.readInt()
    }

    /**
     * Field order must match the Parcel constructor: url, quality, width, height.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(quality)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel) = Image(source)
            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}
