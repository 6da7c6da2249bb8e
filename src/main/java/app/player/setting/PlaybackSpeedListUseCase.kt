/*
 * Builds the playback-speed picker list. A default entry comes first and is never selected. It is
 * followed by one entry per speed from VideoDisplayUtils, which is marked selected when its string
 * equals the locally stored speed as text.
 */
package app.player.setting

import android.content.Context
import app.raltenia.playback.VideoDisplayUtils
import com.lanretix.android.raltenia.R
import playbackspeed.PlaybackSpeedAdapter.PlaybackSpeedItem

class PlaybackSpeedListUseCase(
    private val getPlaybackSpeedUseCase: PlaybackSpeedUseCase,
    private val context: Context
) {
    suspend operator fun invoke(): List<PlaybackSpeedItem> {
        val speeds: MutableList<PlaybackSpeedItem> = mutableListOf()
        val playbackSpeeds = VideoDisplayUtils.getPlaybackSpeeds(context)

        // The default entry stays unselected even when the stored speed is the default value.
        speeds.add(
            PlaybackSpeedItem(
                context.getString(R.string.default_playback_speed),
                false
            )
        )

        playbackSpeeds.forEach { s ->
            val speedLabel = context.getString(R.string.default_playback_speed_value, s)
            // Reads only the local preference, because syncRemote defaults to false, and it is
            // called once per entry. The match is exact string equality with Float.toString: "1.5"
            // matches 1.5f, but "1" would not match 1.0f, which prints as "1.0".
            val isSelected = s == getPlaybackSpeedUseCase().toString()

            speeds.add(
                PlaybackSpeedItem(speedLabel, isSelected)
            )
        }

        return speeds
    }
}
