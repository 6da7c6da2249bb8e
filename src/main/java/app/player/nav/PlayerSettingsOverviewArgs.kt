/*
 * Carries the video, subtitle array, profile array and default speed for the player settings
 * overview screen, and rebuilds them from a navigation Bundle. fromBundle throws
 * IllegalArgumentException for any missing key or null value, so all four keys must be set before
 * navigating. Because this data class holds arrays, its generated equals and hashCode treat those
 * arrays by reference, not by contents.
 */
package app.player.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import java.io.Serializable

data class PlayerSettingsOverviewArgs(
    val video: Video,
    val subtitles: Array<KKSSubtitle>,
    val mpdProfiles: Array<Profile>,
    val defaultSpeed: Float
): NavArgs {

    /**
     * contentToString prints the array elements, whereas plain interpolation of an array would
     * print only its type and hash.
     */
    override fun toString(): String =
        "PlayerSettingsOverviewFragmentArgs(video=$video, subtitles=${subtitles.contentToString()}, mpdProfiles=${mpdProfiles.contentToString()}, defaultSpeed=$defaultSpeed)"

    companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlayerSettingsOverviewArgs {
            // Set before reading so the parcelled values can be loaded with this app's classes.
            bundle.classLoader = PlayerSettingsOverviewArgs::class.java.classLoader
            val __video : Video?
            if (bundle.containsKey("video")) {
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
            val __subtitles : Array<KKSSubtitle>?
            if (bundle.containsKey("subtitles")) {
                // The array comes back as Parcelable[], which cannot be cast to Array<KKSSubtitle>
                // as a whole. Each element is therefore cast on its own and a new typed array is
                // built, and an element of another type throws ClassCastException.
                val subtitlesList = bundle.getParcelableArray("subtitles")?.map { it as KKSSubtitle }
                __subtitles = subtitlesList?.toTypedArray()
                // Reached when the stored value is null, or when it is not a Parcelable array so
                // getParcelableArray returns null.
                if (__subtitles == null) {
                    throw IllegalArgumentException("Argument \"subtitles\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"subtitles\" is missing and does not have an android:defaultValue")
            }
            val __mpdProfiles : Array<Profile>?
            if (bundle.containsKey("mpd_profiles")){
                // Same per-element conversion as for subtitles; an empty stored array gives an
                // empty result, which passes the null check.
                val mpdProfilesList = bundle.getParcelableArray("mpd_profiles")?.map { it as Profile }
                __mpdProfiles = mpdProfilesList?.toTypedArray()
                if ( __mpdProfiles == null) {
                    throw IllegalArgumentException("Argument \"mpd_profiles\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mpd_profiles\" is missing and does not have an android:defaultValue")
            }
            val __defaultSpeed : Float
            if (bundle.containsKey("default_speed")) {
                __defaultSpeed = bundle.getFloat("default_speed")
            } else {
                throw IllegalArgumentException("Required argument \"default_speed\" is missing and does not have an android:defaultValue")
            }
            return PlayerSettingsOverviewArgs(__video, __subtitles, __mpdProfiles, __defaultSpeed)
        }
    }
}
