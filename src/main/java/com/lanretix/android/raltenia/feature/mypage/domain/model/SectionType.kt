package com.lanretix.android.raltenia.feature.mypage.domain.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringRes

import com.lanretix.android.raltenia.R

/**
 * type holds the API key a section is matched on. titleResId is -1 for sections with no my page
 * title; only the user action entries carry a real string resource.
 */
enum class SectionType(val type: String, @StringRes val titleResId: Int) : Parcelable {
    NOT_ASSIGNED("", -1),
    COLLECTION("api.collection", -1),
    GENRE("api.catalogs.genres", -1),
    NAVIGATION("api.navigations", -1),
    BANNER("api.banners", -1),
    NOTICE("api.notices", -1),
    RANKING("api.rankings", -1),
    PROMOTION("api.promotions", -1),
    SPECIAL_ITEM("api.sockets.special_item", -1),
    DMP_LIST("api.dmp_list", -1),
    DMP_BANNER("api.dmp.banners", -1),
    CATCHUP_BANNER("api.catchup.banners", -1),
    AVOD_ITEM_GROUP("api.asahi.collection", -1),
    RECOMMENDATION("api.recommendation", -1),
    GENRE_RANKING("api.rankings.genre", -1),
    SUBSCRIBE_STATUS("api.user.subscribe_status", -1),
    CONTINUOUS_WATCH("api.user.continuous_watch", -1),
    BECAUSE_YOU_WATCH("api.user.because_you_watch", -1),

    //user action related data.
    PLAY_HISTORY("api.user.play_history", R.string.my_page_history),
    FAVORITES("api.user.favourites", R.string.my_page_watch_later),
    FAVORITE_ARTISTS("api.user.favourite_persons", R.string.my_page_artists),
    DOWNLOADS("device.user.downloads", R.string.download_tab),
    PURCHASE_HISTORY("api.user.purchase_history", R.string.my_page_ppv_history);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcels the constant name, not the ordinal or type, so reordering entries keeps
        // parcelled values readable. Renaming an entry does not.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionType> = object : Parcelable.Creator<SectionType> {
            override fun createFromParcel(parcel: Parcel): SectionType {
                // valueOf throws if the parcelled name matches no entry, and the !! throws on a
                // null string.
                return SectionType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SectionType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Finds the SectionType that matches the specified string type.
         *
         * This function returns the enum entry whose `type` property matches the given `type` string.
         * If no match is found, it returns `SectionType.NOT_ASSIGNED`.
         *
         * @param type The string type to match.
         * @return The matching SectionType, or `SectionType.NOT_ASSIGNED` if no match is found.
         */
        fun findByType(type: String?): SectionType {
            // type is never null on any entry, so a null argument always falls through to
            // NOT_ASSIGNED.
            return values().firstOrNull { it.type == type } ?: NOT_ASSIGNED
        }

        /**
         * Returns the SectionType corresponding to the given ordinal, or NOT_ASSIGNED if not found.
         */
        fun fromOrdinal(ordinal: Int): SectionType =
            values().getOrNull(ordinal) ?: NOT_ASSIGNED
    }
}
