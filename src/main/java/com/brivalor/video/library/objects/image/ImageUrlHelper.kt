/*
 * Holds a list of image variants, each tagged with an integer quality level, and picks the URL
 * that suits the current device. Variants come from a JSON object, an Images model, a Parcel or
 * the add methods. The JSON path maps the keys small through 4xlarge to levels 0 to 5, and
 * no_image to -1. computeQuality turns device family and screen density into a level.
 * getImageByQuality then returns the first variant at that level, else the first -1 variant, else
 * an empty Image. The list is written to and read back from a Parcel in insertion order.
 */
package com.brivalor.video.library.objects.image

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.brivalor.video.KVAppBase
import org.json.JSONObject
import app.util.DeviceUtils

class ImageUrlHelper : Parcelable {

    /**
     * Reads the display density from the app context and the device family flags; the companion
     * holds one instance, which tests can replace.
     */
    class DeviceInfo {
        fun getDensity(): Double =
            KVAppBase.getAppContext().resources.displayMetrics.density.toDouble()

        fun isStbFamily(): Boolean = DeviceUtils.isStbFamily()

        fun isTablet(): Boolean = DeviceUtils.isTabletDevice()
    }

    private val images: ArrayList<Image>

    constructor() {
        images = ArrayList()
    }

    /**
     * Only CREATOR calls this; readTypedList restores the entries in the order writeTypedList
     * wrote them.
     */
    private constructor(source: Parcel) {
        images = arrayListOf<Image>()
        source.readTypedList(images, Image.CREATOR)
    }

    constructor(jsonObject: JSONObject?) {
        images = ArrayList()
        // The local shadows the field. When the object or its "images" key is absent, parseImages
        // gets null and the list stays empty.
        val images = jsonObject?.optJSONObject("images")
        parseImages(images)
    }

    /**
     * Same as the JSON constructor, but the image group is read from the key attr instead of
     * "images".
     */
    constructor(jsonObject: JSONObject?, attr: String) {
        images = ArrayList()
        val images = jsonObject?.optJSONObject(attr)
        parseImages(images)
    }

    /**
     * Model fields map to levels 0 to 5 only; no -1 fallback is added on this path, so a missing
     * level yields an empty Image.
     */
    constructor(data: Images?) {
        images = ArrayList()
        if (data != null) {
            data.small?.let { images.add(Image(it, 0)) }
            data.medium?.let { images.add(Image(it, 1)) }
            data.large?.let { images.add(Image(it, 2)) }
            data._2xlarge?.let { images.add(Image(it, 3)) }
            data._3xlarge?.let { images.add(Image(it, 4)) }
            data._4xlarge?.let { images.add(Image(it, 5)) }
        }
    }

    /**
     * Recomputed on every read, since getQuality asks deviceInfo each time.
     */
    val highQualityImage: Image
        get() = getImageByQuality(getQuality(true))

    fun getHighQualityUrl(): String = highQualityImage.url

    /** The image of the given quality, as the title images are picked. */
    fun getImageByQuality2(quality: Int): Image = getImageByQuality(quality)

    /**
     * The first exact match wins, so with duplicate levels the earlier entry is returned. Example:
     * a phone at density 2.0 holding only medium and no_image asks for level 4 in high quality,
     * finds none, and returns no_image.
     */
    private fun getImageByQuality(quality: Int): Image {
        for (i in images) {
            if (i.quality == quality) {
                return i
            }
        }
        for (i in images) {
            if (i.quality == -1) {
                return i
            }
        }
        return Image()
    }


    override fun describeContents(): Int = 0

    fun getNormalQualityUrl():String {
        return getImageByQuality(getQuality(false)).url
    }

    /**
     * Public and additive: calling it again appends more entries rather than replacing the
     * existing ones.
     */
    fun parseImages(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            addImageFromJson(jsonObject, 0, "small")
            addImageFromJson(jsonObject, 1, "medium")
            addImageFromJson(jsonObject, 2, "large")
            addImageFromJson(jsonObject, 3, "2xlarge")
            addImageFromJson(jsonObject, 4, "3xlarge")
            addImageFromJson(jsonObject, 5, "4xlarge")
            addImageFromJson(jsonObject, -1, "no_image")
        }
    }

    /**
     * Keys whose value is missing or is not a JSON object are skipped.
     */
    private fun addImageFromJson(jsonObject: JSONObject, quality: Int, key: String) {
        val image = jsonObject.optJSONObject(key)
        if (image != null) {
            images.add(Image(image, quality))
        }
    }

    /**
     * The level is fixed from the current device when the entry is added; the entry is appended,
     * so an earlier entry at the same level still wins in getImageByQuality.
     */
    fun addHighQualityUrl(url: String) {
        this.images.add(
            Image().apply {
                this.url = url
                this.quality = getQuality(true)
            }
        )
    }

    fun addNormalQualityUrl(url: String) {
        this.images.add(
            Image().apply {
                this.url = url
                this.quality = getQuality(false)
            }
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(images)
    }

    companion object {

        var deviceInfo: DeviceInfo = DeviceInfo()
            @VisibleForTesting
            set

        @VisibleForTesting
        fun getQuality(isHighQuality: Boolean): Int {
            return computeQuality(isHighQuality,
                deviceInfo.isStbFamily(),
                deviceInfo.isTablet(),
                deviceInfo.getDensity()
            )
        }

        /**
         * A pure function of its inputs. STB family always gets 3 for high quality and 1 for
         * normal, whatever the density. Otherwise density 3.0 or more gives 5 or 3, density 2.0 or
         * more gives 4 or 3, and below 2.0 a tablet gives 5 or 3 while a phone gives 3 either way.
         * Example: a tablet at density 1.5 gets 5 for high quality and 3 for normal.
         */
        fun computeQuality(
            isHighQuality : Boolean,
            isStbFamily : Boolean,
            isTablet : Boolean,
            density : Double
        ): Int {
            val quality: Int
            if (isStbFamily) {
                quality = if (isHighQuality) {
                    3
                } else {
                    1
                }
            } else {
                quality = if (density >= 3.0) {
                    //for 480 dpi
                    if (isHighQuality) {
                        5
                    } else {
                        3
                    }
                } else if (density >= 2.0) {
                    //for 320 dpi
                    if (isHighQuality) {
                        4
                    } else {
                        3
                    }
                } else if (isTablet) {
                    if (isHighQuality) {
                        5
                    } else {
                        3
                    }
                } else {
                    //phone
                    3
                }
            }
            return quality
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ImageUrlHelper> = object : Parcelable.Creator<ImageUrlHelper> {
            override fun createFromParcel(source: Parcel): ImageUrlHelper {
                return ImageUrlHelper(source)
            }

            override fun newArray(size: Int): Array<ImageUrlHelper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
