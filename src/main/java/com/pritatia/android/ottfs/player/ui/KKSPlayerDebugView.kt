/*
 * Shows a text readout of player state, the current video format and the current audio format,
 * refreshed once a second while started. Format and decoder details come from the underlying
 * SimpleExoPlayer, which is reachable only when player is a KKSPlayerImpl. Otherwise those lines
 * stay empty. start drops any pending refresh before running one, and stop drops it.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import app.raltenia.playback.Logger
import java.util.Locale

internal class KKSPlayerDebugView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatTextView(context, attrs, defStyleAttr) {

    var player: KKSPlayer? = null

    private val updateRunnable = Runnable { updateDebugInfo() }

    /**
     * Null when player is null or is not a KKSPlayerImpl, which makes both format lines empty.
     */
    private val simpleExoPlayer: SimpleExoPlayer?
        get() = (player as? KKSPlayerImpl)?.player

    /**
     * Gives mime type, id, sample rate, channel count and decoder counters in one line. It returns
     * an empty string until an audio format is known.
     */
    private fun getAudioString(): String {
        return simpleExoPlayer
            ?.let { exoPlayer ->
                exoPlayer.audioFormat?.let { audioFormat ->
                    audioFormat.sampleMimeType +
                    " (id: " + audioFormat.id +
                    " hz: " + audioFormat.sampleRate +
                    " ch: " + audioFormat.channelCount +
                    formatDecoderCounters(exoPlayer.audioDecoderCounters) + ")"
                } ?: ""
            } ?: ""
    }


    /**
     * Always three newline-separated lines, even when some of them are empty.
     */
    private fun getDebugInfo(): String {
        return "" +
                getPlayerState() + "\n" +
                "" + getVideoString() + "\n" +
                "" + getAudioString()
    }

    private fun getPlayerState(): String {
        // This return leaves getPlayerState directly with the formatted state, so the elvis
        // fallback only applies to a null player.
        return player?.let {
            return "playbackState: ${it.playbackState}, isPlaying: ${it.isPlaying}, speed: ${it.speed}"
        } ?: ""
    }

    /**
     * Resolution is written as width x height, and a pixel aspect ratio is added only when it is
     * not 1.
     */
    private fun getVideoString(): String {
        return simpleExoPlayer
            ?.let { exoPlayer ->
                exoPlayer.videoFormat?.let { videoFormat ->
                    videoFormat.sampleMimeType +
                            " (id: " + videoFormat.id +
                            " r: " + videoFormat.width +
                            "x" + videoFormat.height +
                            " " + formatPixelAspectRatio(videoFormat.pixelWidthHeightRatio) +
                            formatDecoderCounters(exoPlayer.videoDecoderCounters) + ")"
                } ?: ""
            } ?: ""
    }

    fun formatDecoderCounters(counters: DecoderCounters?): String {
        return counters?.let {
            // Refreshes the counters before they are read. Null counters give an empty string.
            it.ensureUpdated()
            " sib:" + it.skippedInputBufferCount +
                    " sb:" + it.skippedOutputBufferCount +
                    " rb:" + it.renderedOutputBufferCount +
                    " db:" + it.droppedBufferCount +
                    " mcdb:" + it.maxConsecutiveDroppedBufferCount +
                    " dk:" + it.droppedToKeyframeCount
        } ?: ""
    }

    fun formatPixelAspectRatio(pixelAspectRatio: Float): String {
        // For example, 1.333f gives " par:1.33". Format.NO_VALUE or exactly 1 gives an empty
        // string. Locale.US keeps the decimal point fixed.
        return if (pixelAspectRatio == Format.NO_VALUE.toFloat() || pixelAspectRatio == 1f) "" else " par:${String.format(Locale.US, "%.02f", pixelAspectRatio)}"
    }

    fun updateDebugInfo() {
        text = getDebugInfo()
        // Reschedules itself, so the text refreshes every second until stop removes the post.
        postDelayed(updateRunnable, 1000L)
    }

    fun start() {
        Logger.d(TAG, "start")
        // Removing first keeps a single refresh loop when start is called more than once.
        removeCallbacks(updateRunnable)
        updateDebugInfo()
    }

    fun stop() {
        Logger.d(TAG, "stop")
        removeCallbacks(updateRunnable)
    }

    companion object {
        private val TAG = KKSPlayerDebugView::class.java.simpleName
    }
}
