/*
 * Carries the three arguments the player settings detail screen needs and rebuilds them from a
 * navigation Bundle. fromBundle needs every key to be present and the object keys to hold non-null
 * values, and throws IllegalArgumentException otherwise. A caller must therefore put video,
 * detail_page_data and default_speed into the bundle before navigating.
 */
package app.player.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.brivalor.video.library.objects.content.Video
import java.io.Serializable

data class PlayerSettingsDetailArgs (
    val video: Video,
    val detailPageData: SettingsDetailData,
    val defaultSpeed: Float
) : NavArgs {

    /**
     * The label reads PlayerSettingsDetailFragmentArgs rather than this class's name, so log
     * output shows that text.
     */
    override fun toString(): String =
        "PlayerSettingsDetailFragmentArgs(video=$video, detailPageData=$detailPageData, defaultSpeed=$defaultSpeed)"

    companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlayerSettingsDetailArgs {
            // Set before any read so that custom Parcelable or Serializable values can be
            // unmarshalled with this class's loader.
            bundle.classLoader = PlayerSettingsDetailArgs::class.java.classLoader
            val __video : Video?
            if (bundle.containsKey("video")) {
                // This checks the declared class, not the stored value. If Video implements
                // neither interface, the method throws UnsupportedOperationException even when the
                // key exists.
                if (Parcelable::class.java.isAssignableFrom(Video::class.java) ||
                    Serializable::class.java.isAssignableFrom(Video::class.java)) {
                    __video = bundle.get("video") as Video?
                } else {
                    throw UnsupportedOperationException(Video::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__video == null) {
                    throw IllegalArgumentException("Argument \"video\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"video\" is missing and does not have an android:defaultValue")
            }
            // Same checks as for video: a missing key, an unsupported type or a null value each
            // throw.
            val __detailPageData : SettingsDetailData?
            if (bundle.containsKey("detail_page_data")) {
                if (Parcelable::class.java.isAssignableFrom(SettingsDetailData::class.java) ||
                    Serializable::class.java.isAssignableFrom(SettingsDetailData::class.java)) {
                    __detailPageData = bundle.get("detail_page_data") as SettingsDetailData?
                } else {
                    throw UnsupportedOperationException(SettingsDetailData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__detailPageData == null) {
                    throw IllegalArgumentException("Argument \"detail_page_data\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"detail_page_data\" is missing and does not have an android:defaultValue")
            }
            val __defaultSpeed : Float
            // The containsKey guard is needed because getFloat alone returns 0f for a missing key
            // instead of failing.
            if (bundle.containsKey("default_speed")) {
                __defaultSpeed = bundle.getFloat("default_speed")
            } else {
                throw IllegalArgumentException("Required argument \"default_speed\" is missing and does not have an android:defaultValue")
            }
            return PlayerSettingsDetailArgs(__video, __detailPageData, __defaultSpeed)
        }
    }
}
