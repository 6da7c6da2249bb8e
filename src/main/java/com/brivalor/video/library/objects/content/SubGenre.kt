/*
 * Holds a read-only sub-genre: an id, a name, its parent genres and a default order string, and it
 * can be passed as a Parcelable. writeToParcel writes the id, the name, the parent count followed
 * by each MainGenre, and then the default order. ParcelCreator reads them back in exactly that
 * order. The no-arg constructor gives id -1, empty strings and an empty list.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.feature.mypage.data.model.MainGenre

class SubGenre : Parcelable {
    @JvmField
    val id: Int
    val name: String
    val parentGenres: List<MainGenre>
    val defaultOrder: String

    constructor() : this(-1, "", emptyList(), "")

    constructor(id: Int, name: String, parentGenres: List<MainGenre>, defaultOrder: String) {
        this.id = id
        this.name = name
        this.parentGenres = parentGenres
        this.defaultOrder = defaultOrder
    }

    internal class ParcelCreator : Parcelable.Creator<SubGenre> {
        override fun createFromParcel(parcel: Parcel): SubGenre {
            val id = parcel.readInt()
            // !! throws if the string read is null. The name field is a non-null String, so a
            // parcel written by writeToParcel passes this check.
            val name = parcel.readString()!!

            val parentGenresSize = parcel.readInt()
            // The list is sized from the count. A count of 0 gives an empty list and no MainGenre
            // reads.
            val parentGenres = ArrayList<MainGenre>(parentGenresSize)
            repeat(parentGenresSize) {
                // MainGenre.createFromParcel must read exactly what MainGenre.writeToParcel wrote,
                // or every later read, including defaultOrder, shifts.
                parentGenres += MainGenre.createFromParcel(parcel)
            }

            val defaultOrder = parcel.readString()!!
            return SubGenre(id, name, parentGenres, defaultOrder)
        }

        override fun newArray(size: Int): Array<SubGenre?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubGenre) return false

        if (id != other.id) return false
        if (name != other.name) return false
        // List equality compares the parent genres element by element, in order.
        if (parentGenres != other.parentGenres) return false
        if (defaultOrder != other.defaultOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + parentGenres.hashCode()
        result = 31 * result + defaultOrder.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubGenre(id=$id, name=$name, parentGenres=$parentGenres, defaultOrder=$defaultOrder)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(parentGenres.size)
        // Writes each parent genre inline, with no class name, so the reader must already know the
        // type is MainGenre.
        for (m in parentGenres) {
            m.writeToParcel(out, flags)
        }
        out.writeString(defaultOrder)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubGenre> = ParcelCreator()
    }
}
