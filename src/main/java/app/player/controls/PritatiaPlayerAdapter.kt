package app.player.controls

import android.content.Context
import android.view.Surface
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener

/**
 * Puts a KKSPlayer behind the few calls a trailer needs: a clear stream started on a surface,
 * play, pause, volume and release.
 */
class PritatiaPlayerAdapter(private val player: KKSPlayer) {

    fun load(
        context: Context,
        surface: Surface?,
        url: String,
        position: Long,
        hdr: Boolean,
        listener: KKSPlayerEventListener,
    ) {
        val parameters = KKSPlayerParameters(videoUrl = url, hdrEnabled = hdr, audioFocusEnabled = false)
        player.init(context, position, true, parameters, listener, null)
        player.setVideoSurface(surface)
    }

    fun play() = player.play()

    fun pause() = player.pause()

    fun setVolume(volume: Float) {
        player.volume = volume
    }

    val isPlaying: Boolean get() = player.isPlaying

    fun release() {
        player.setVideoSurface(null)
        player.release()
    }
}
