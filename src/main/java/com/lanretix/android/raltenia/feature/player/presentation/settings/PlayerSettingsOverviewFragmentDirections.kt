/*
 * Builds the navigation requests that leave the player settings overview screen. The companion
 * offers two factories: one returns whatever PlayerDirections.create gives for a video, its
 * subtitles, profiles and speed; the other wraps a video, detail page data and speed in a private
 * NavDirections whose bundle is built when its arguments are read. The private constructor leaves
 * the companion as the only way in.
 */
package com.lanretix.android.raltenia.feature.player.presentation.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.di2.PlayerDirections
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import java.io.Serializable

class PlayerSettingsOverviewFragmentDirections private constructor() {

    /**
     * As a data class, two requests with equal video, detail data and speed compare equal.
     */
    private data class ActionPlayerSettingsOverviewFragmentToPlayerSettingsDetailFragment(
        val video: Video,
        val detailPageData: SettingsDetailData,
        val defaultSpeed: Float
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_playerSettingsOverviewFragment_to_playerSettingsDetailFragment

        /**
         * A fresh Bundle is built on every read, so any change made to the wrapped objects shows
         * up in the next bundle built.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // The check runs on the declared class, so Parcelable wins when a type implements
            // both; a type that implements neither makes every read of arguments throw.
            if (Parcelable::class.java.isAssignableFrom(Video::class.java)) {
                result.putParcelable("video", this.video as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Video::class.java)) {
                result.putSerializable("video", this.video as Serializable)
            } else {
                throw UnsupportedOperationException(
                    Video::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(SettingsDetailData::class.java)) {
                result.putParcelable("detail_page_data", this.detailPageData as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SettingsDetailData::class.java)) {
                result.putSerializable("detail_page_data", this.detailPageData as Serializable)
            } else {
                throw UnsupportedOperationException(
                    SettingsDetailData::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The speed goes in as a primitive float under default_speed and needs no type check.
            result.putFloat("default_speed", this.defaultSpeed)
            return result
        }
    }

    companion object {

        /**
         * Takes arrays rather than lists and hands all four values straight to
         * PlayerDirections.create.
         */
        fun toPlayerSettingsOverview(
            video: Video,
            subtitles: Array<KKSSubtitle>,
            mpdProfiles: Array<Profile>,
            defaultSpeed: Float
        ): NavDirections = PlayerDirections.create(
            video = video,
            subtitles = subtitles,
            mpdProfiles = mpdProfiles,
            defaultSpeed = defaultSpeed
        )

        fun toPlayerSettingsDetail(
            video: Video,
            detailPageData: SettingsDetailData,
            defaultSpeed: Float
        ): NavDirections =
            ActionPlayerSettingsOverviewFragmentToPlayerSettingsDetailFragment(
                video,
                detailPageData,
                defaultSpeed
            )
    }
}
