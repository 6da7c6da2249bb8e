/*
 * Lists the subtitle choices, each pairing a language code with the string resource shown for it.
 * A constant travels through a Parcel as its name and is rebuilt with valueOf, so the read side
 * throws if the written name matches no constant.
 */
package com.lanretix.android.raltenia.feature.player.domain.model

import android.os.Parcel
import android.os.Parcelable

import com.lanretix.android.raltenia.R

enum class SubtitleLanguage(val language: String, val titleResId: Int) : Parcelable {
    NONE("", R.string.subtitle_language_setting_none),
    OFF("off", R.string.subtitle_language_setting_off),
    JAPAN("ja", R.string.subtitle_language_setting_japan);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubtitleLanguage> = object : Parcelable.Creator<SubtitleLanguage> {
            override fun createFromParcel(parcel: Parcel): SubtitleLanguage =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<SubtitleLanguage?> = arrayOfNulls(size)
        }

        // Falls back to NONE when no entry has the given language code
        @JvmStatic
        fun fromLanguage(language: String?): SubtitleLanguage {
            // Example: fromLanguage("ja") gives JAPAN, while fromLanguage("en") or fromLanguage(null) gives NONE.
            return values().firstOrNull { entry -> entry.language == language }
                ?: NONE
        }
    }
}
