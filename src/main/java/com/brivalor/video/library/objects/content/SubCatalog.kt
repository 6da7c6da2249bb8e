/*
 * Extends Catalog with an item count, read from flat JSON or appended after the parent's fields in
 * a Parcel.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SubCatalog : Catalog {
    var itemsCount: Int

    /**
     * Implicitly calls Catalog(), so isDarkMode stays false and the light title images are used.
     * type stays -1 and contentUrl stays empty.
     */
    constructor(jsonObject: JSONObject) {
        itemsCount = -1
        loadFromJson(jsonObject)
        // Gives 0 when "items_count" is absent.
        itemsCount = jsonObject.optInt("items_count")
    }

    private constructor(parcel: Parcel) : super(parcel) {
        itemsCount = parcel.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the parent fields first, so the private Parcel constructor, which reads them
        // through super, finds itemsCount last.
        super.writeToParcel(out, flags)
        out.writeInt(itemsCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubCatalog?> = object : Parcelable.Creator<SubCatalog?> {
            override fun createFromParcel(parcel: Parcel): SubCatalog {
                return SubCatalog(parcel)
            }

            override fun newArray(size: Int): Array<SubCatalog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
