/*
 * Builds the navigation action to the player settings overview screen. The companion's create
 * wraps a video, its subtitle and MPD profile arrays and a default speed in a private
 * NavDirections. Each read of its arguments getter packs these into a fresh Bundle under the keys
 * video, subtitles, mpd_profiles and default_speed.
 */
package app.di2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import java.io.Serializable
import java.util.Arrays

class PlayerDirections private constructor() {
    private class ActionPlayerSettings(
        val video: Video,
        val subtitles: Array<KKSSubtitle>,
        val mpdProfiles: Array<Profile>,
        val defaultSpeed: Float,
    ) :
        NavDirections {
        override val actionId: Int = R.id.action_global_playerSettingsOverviewFragment

        @get:Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()

                // The branch depends only on the Video class, not on the instance, so every call
                // takes the same path. A Video implementing neither interface throws only when
                // arguments is read, not at create.
                if (Parcelable::class.java.isAssignableFrom(Video::class.java)) {
                    result.putParcelable("video", video as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Video::class.java)) {
                    result.putSerializable("video", video as Serializable)
                } else {
                    throw UnsupportedOperationException(Video::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // The cast is checked at run time against the array's element type, so it succeeds
                // only if KKSSubtitle is Parcelable; otherwise it throws ClassCastException here.
                result.putParcelableArray("subtitles", subtitles as Array<Parcelable?>)

                result.putParcelableArray(
                    "mpd_profiles",
                    mpdProfiles as Array<Parcelable?>
                )

                result.putFloat("default_speed", defaultSpeed)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionPlayerSettings

            // Arrays are compared by reference, as in a data class
            if (video != other.video) return false
            if (subtitles != other.subtitles) return false
            if (mpdProfiles != other.mpdProfiles) return false
            // compareTo is used instead of != so that NaN equals NaN and 0.0f differs from -0.0f,
            // which matches Float.hashCode below.
            if (defaultSpeed.compareTo(other.defaultSpeed) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            var result = video.hashCode()
            // Arrays are hashed by content while equals compares them by reference. Objects that
            // are equal therefore still get equal hashes.
            result = 31 * result + subtitles.contentHashCode()
            result = 31 * result + mpdProfiles.contentHashCode()
            result = 31 * result + defaultSpeed.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalPlayerSettingsOverviewFragment(video=" + video + ", subtitles=" + Arrays.toString(
                subtitles
            ) + ", mpdProfiles=" + Arrays.toString(mpdProfiles) + ", defaultSpeed=" + defaultSpeed + ")"
        }
    }

    /**
     * The only way to obtain the action, since neither the outer class nor ActionPlayerSettings
     * can be constructed from outside.
     */
    companion object DirectionsFactory {
        fun create(
            video: Video,
            subtitles: Array<KKSSubtitle>,
            mpdProfiles: Array<Profile>,
            defaultSpeed: Float,
        ): NavDirections {
            return ActionPlayerSettings(video, subtitles, mpdProfiles, defaultSpeed)
        }
    }
}
