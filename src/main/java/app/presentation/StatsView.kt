/*
 * Vertical LinearLayout that inflates the player-info layout into itself and, on each bindStats
 * call, writes formatted text for version, video and audio tracks, resolution and buffered time.
 */
package app.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.PlayerInfoBinding

/**
 * Pure UI (MVP: View) that renders text values provided by the presenter.
 * No business logic or field access to player.
 */
class StatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private var binding: PlayerInfoBinding? = null

    init {
        // Construction throws IllegalStateException when the context does not return a
        // LayoutInflater.
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                ?: throw IllegalStateException("Can not get LayoutInflater")
        // The layout is inflated with this view as its parent, and its root is then cast to
        // LinearLayout and set to vertical.
        val layoutBinding =
            PlayerInfoBinding.inflate(inflater, this)

        (layoutBinding.root as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
        }

        binding = layoutBinding
    }

    @SuppressLint("SetTextI18n")
    fun bindStats(
        versionText: String,
        videoIndex: Int,
        videoCount: Int,
        width: Int,
        height: Int,
        videoBitrate: Long,
        audioIndex: Int,
        audioCount: Int,
        audioBitrate: Long,
        bufferedDuration: Long,
    ) {
        binding?.version?.text = "Version: $versionText"
        // Track indexes are shown 1-based. Video bitrate is divided by 1024 and audio bitrate by
        // 1000, so an audio value of −1 becomes 0 through integer division.
        binding?.videoTrack?.text =
            "${videoIndex + 1} / $videoCount" + height.toString() + "P " + (videoBitrate / 1024) + "Kbps"
        binding?.audioTrack?.text =
            "${audioIndex + 1} / $audioCount" + (audioBitrate / 1000).toString() + "Kbps"
        binding?.resolution?.text = "Resolution height: $height, Resolution width: $width"
        // The value is cut to Int and then truncated to whole seconds, for example 2,500 ms shows
        // as "2s".
        val bufferedSeconds = (bufferedDuration.toInt() / 1000)
        binding?.buffer?.text = "Buffered: ${bufferedSeconds}s"
    }
}
