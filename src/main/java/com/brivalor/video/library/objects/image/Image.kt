package com.brivalor.video.library.objects.image

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.feature.mypage.data.model.ImageData
import org.json.JSONObject

/**
 * One image URL and the quality level it stands for (0 small to 5 4xlarge, -1 no_image).
 */
class Image() : Parcelable {
    var url: String = ""
    var quality: Int = -1

    constructor(json: JSONObject, quality: Int) : this() {
        url = json.optString("url", "")
        this.quality = quality
    }

    constructor(data: ImageData, quality: Int) : this() {
        url = data.url
        this.quality = quality
    }

    private constructor(source: Parcel) : this() {
        url = source.readString() ?: ""
        quality = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(quality)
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
