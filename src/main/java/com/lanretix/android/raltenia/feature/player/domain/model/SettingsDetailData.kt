/*
 * Models the payload of a player settings detail screen as one of three cases: stream quality
 * choices, playback speed, or subtitle language choices. Each case gives a string resource for its
 * title through titleResId and implements Parcelable by hand, so it can be written to a Parcel and
 * rebuilt from one. For every case, the reader in CREATOR must consume fields in exactly the order
 * writeToParcel wrote them, or every later value is misread.
 */
package com.lanretix.android.raltenia.feature.player.domain.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringRes

import com.lanretix.android.raltenia.R

sealed class SettingsDetailData : Parcelable {
    /**
     * The annotation targets the getter so lint can check that each override returns a string
     * resource id.
     */
    @get:StringRes
    abstract val titleResId: Int

    data class QualityData(
        var currentQuality: String = "",
        var qualityList: List<String> = emptyList()
    ) : SettingsDetailData() {
        @get:StringRes
        override val titleResId: Int
            get() = R.string.streaming_quality_selection_title

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Order here, string then list, is the order createFromParcel reads back.
            dest.writeString(currentQuality)
            dest.writeStringList(qualityList)
        }

        /**
         * Naming the companion CREATOR gives the class a static CREATOR field, which the
         * Parcelable framework looks up to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<QualityData> {
            /**
             * The non-null assertions hold because writeToParcel writes a non-null string and
             * list; a parcel lacking them throws instead of yielding a QualityData.
             */
            override fun createFromParcel(parcel: Parcel): QualityData =
                QualityData(
                    currentQuality = parcel.readString()!!,
                    qualityList = parcel.createStringArrayList()!!
                )

            override fun newArray(size: Int): Array<QualityData?> =
                arrayOfNulls(size)
        }
    }

    data class SpeedData(
        var currentSpeed: Float = 1.0f
    ) : SettingsDetailData() {
        @get:StringRes
        override val titleResId: Int
            get() = R.string.play_speed

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(currentSpeed)
        }

        companion object CREATOR : Parcelable.Creator<SpeedData> {
            override fun createFromParcel(parcel: Parcel): SpeedData = SpeedData(parcel.readFloat())
            override fun newArray(size: Int): Array<SpeedData?> = arrayOfNulls(size)
        }
    }

    data class SubtitleData(
        var currentSubtitle: SubtitleLanguage = SubtitleLanguage.NONE,
        var subtitleList: List<SubtitleLanguage> = emptyList()
    ) : SettingsDetailData() {
        @get:StringRes
        override val titleResId: Int
            get() = R.string.subtitle_language_setting

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Example: SubtitleData(JAPAN, [OFF, JAPAN]) writes the name JAPAN, then 2, then OFF
            // and JAPAN; the count tells the reader how many entries follow.
            currentSubtitle.writeToParcel(dest, flags)
            dest.writeInt(subtitleList.size)
            subtitleList.forEach { it.writeToParcel(dest, flags) }
        }

        companion object CREATOR : Parcelable.Creator<SubtitleData> {
            override fun createFromParcel(parcel: Parcel): SubtitleData {
                val currentSubtitle = SubtitleLanguage.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                val subtitleList = ArrayList<SubtitleLanguage>(size).apply {
                    repeat(size) { add(SubtitleLanguage.CREATOR.createFromParcel(parcel)) }
                }
                return SubtitleData(currentSubtitle, subtitleList)
            }

            override fun newArray(size: Int): Array<SubtitleData?> =
                arrayOfNulls(size)
        }
    }
}
