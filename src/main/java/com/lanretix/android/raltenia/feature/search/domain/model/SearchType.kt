/*
 * Describes the kinds of search result tab, and maps each one to a type string, a title resource
 * and an analytics action name. fromVideoType turns a type string into a kind. Parceling stores
 * only the constant's name and rebuilds the constant from that name.
 */
package com.lanretix.android.raltenia.feature.search.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.R

enum class SearchType(
    val typeString: String,
    val titleResId: Int,
    val gaActionType: String,
) : Parcelable {
    UNKNOWN("", -1, ""),
    FREE("free", R.string.search_page_free, "click_freemium_result_tab"),
    PONTA_PASS("smart_pass", R.string.search_page_smart_pass, "click_spp_result_tab"),
    UNLIMITED("unlimited", R.string.search_page_unlimited, "click_unlimited_result_tab"),
    PPV("ppv", R.string.search_page_ppv, "click_ppv_result_tab"),
    ARTIST("artist", R.string.search_page_artists, "click_artist_result_tab"),
    ;

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchType> =
            object : Parcelable.Creator<SearchType> {
                // Reads the constant name that writeToParcel wrote, so PONTA_PASS comes back from
                // "PONTA_PASS". A null string throws, and so does a name with no matching
                // constant.
                override fun createFromParcel(source: Parcel): SearchType =
                    source.readString()!!.let { name ->
                        SearchType.valueOf(name)
                    }

                override fun newArray(size: Int): Array<SearchType?> =
                    arrayOfNulls(size)
            }

        /**
         * Compares against each non-UNKNOWN typeString. For example, "ppv" gives PPV, while null
         * or any unmatched value gives UNKNOWN.
         */
        fun fromVideoType(videoType: String?): SearchType {
            return when (videoType) {
                FREE.typeString -> FREE
                PONTA_PASS.typeString -> PONTA_PASS
                UNLIMITED.typeString -> UNLIMITED
                PPV.typeString -> PPV
                ARTIST.typeString -> ARTIST
                else -> UNKNOWN
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Writes the constant name, not typeString, because createFromParcel restores it with valueOf.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)
}
