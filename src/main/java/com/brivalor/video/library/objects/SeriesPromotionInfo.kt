/*
 * Carries a series promotion's link, text and image helper, built from a SeriesPromotion model, a
 * raw JSON object or a Parcel. Every constructor first runs the init block through this(), so each
 * field starts empty and is then overwritten. Null values from the model or the parcel fall back
 * to those same empty values. The parcel form writes link, text and then the image helper, and the
 * Parcel constructor must read them back in that same order.
 */
package com.brivalor.video.library.objects

import android.os.Parcel
import android.os.Parcelable
import app.util.JsonUtils
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.brivalor.video.library.api.data.series.SeriesPromotion
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject

class SeriesPromotionInfo() : Parcelable {
    var link: String
    var text: String
    var imageHelper: ImageUrlHelper

    constructor(seriesPromotion: SeriesPromotion) : this() {
        link = seriesPromotion.link.orEmpty()
        text = seriesPromotion.text.orEmpty()
        // Missing images give an empty ImageUrlHelper rather than null, which keeps imageHelper
        // non-null.
        imageHelper = seriesPromotion.images?.toImageUrlHelper() ?: ImageUrlHelper()
    }

    constructor(obj: JSONObject?) : this() {
        link = JsonUtils.optString(obj, "link")
        text = JsonUtils.optString(obj, "text")
        imageHelper = ImageUrlHelper(obj)
    }

    constructor(parcel: Parcel) : this() {
        link = parcel.readString().orEmpty()
        text = parcel.readString().orEmpty()
        // Passes ImageUrlHelper's class loader so the nested Parcelable can be rebuilt. A null
        // entry falls back to an empty helper.
        imageHelper = parcel.readParcelable(ImageUrlHelper::class.java.classLoader) ?: ImageUrlHelper()
    }

    init {
        link = ""
        text = ""
        imageHelper = ImageUrlHelper()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.link)
        parcel.writeString(this.text)
        parcel.writeParcelable(this.imageHelper, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeriesPromotionInfo> =
            object : Parcelable.Creator<SeriesPromotionInfo> {
                override fun createFromParcel(parcel: Parcel): SeriesPromotionInfo {
                    return SeriesPromotionInfo(parcel)
                }

                override fun newArray(size: Int): Array<SeriesPromotionInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
