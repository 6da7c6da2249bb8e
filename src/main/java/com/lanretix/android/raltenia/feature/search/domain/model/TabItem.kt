/*
 * Pairs a search kind with its result count for one tab, and makes the pair parcelable. The
 * SearchType is written first and the count second, and reading takes them in the same order.
 */
package com.lanretix.android.raltenia.feature.search.domain.model

import android.os.Parcel
import android.os.Parcelable

data class TabItem(val searchType: SearchType, val total: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabItem> =
            object : Parcelable.Creator<TabItem> {
                // Reading must follow the write order: SearchType's name string first, then the
                // int count. Swapping the order would misread both fields.
                override fun createFromParcel(source: Parcel): TabItem {
                    return TabItem(
                        searchType = SearchType.CREATOR.createFromParcel(source),
                        total = source.readInt(),

                    )
                }

                override fun newArray(size: Int): Array<TabItem?> =
                    arrayOfNulls(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        searchType.writeToParcel(dest, flags)
        dest.writeInt(total)
    }
}
