/*
 * Playback contract that a player implementation fulfils: it loads sources from a download
 * presenter or by series and episode id, handles transport and volume control, reports loading and
 * buffering state, and takes a view callback and a panel listener for events.
 */
package app.player

import com.brivalor.video.library.objects.content.Video
import download.ui.DownloadPresenter
import download.ui.DownloadView
import download.ui.RecommendedPanelPresenter
import app.coldstart3.RelatedItemViewModel

interface PlayerControl {
    var playbackState: RelatedItemViewModel?
    val position: Int
    fun setVolume(volume: Int)
    fun setMuted(mute: Boolean)
    fun loadSource(presenter: DownloadPresenter, auto: Boolean)
    fun playVideo(seriesId: Int, episodeId: Int, channel: Video)
    fun play()
    fun prepare()
    fun stop()
    fun pause()
    fun seekTo(position: Int)
    fun isPlaying(): Boolean
    fun isLoaded(): Boolean
    fun isBuffering():Boolean
    fun release()
    fun reset()
    fun addCallback(playerCallback: DownloadView)
    fun next()
    fun previous()
    fun setListener(panelPresenter: RecommendedPanelPresenter)
}
