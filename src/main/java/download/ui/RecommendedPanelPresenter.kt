/*
 * Declares playback commands (play, pause, seek, speed, quality, mute), the current item and
 * position, and queue additions and removals. It is a ViewController typed on PlayerPresenter.
 */
package download.ui

import app.coldstart3.RelatedItemViewModel
import com.brivalor.video.library.objects.content.Video

/**
 * Presenter contract of the recommended panel; the view it binds is a PlayerPresenter.
 */
interface RecommendedPanelPresenter : app.player2.ViewController<PlayerPresenter> {
    fun setPosition(position: Int)
    fun setSpeed(speed: Int)
    fun setQuality(quality: Int)
    fun setMuted(muted: Boolean)

    fun play()
    fun pause()
    fun seekTo(position: Int)
    fun showVideo(index: Int, position: Int, video: Video)

    /**
     * The result is nullable, so callers must handle the case of no item.
     */
    fun getVideo(): RelatedItemViewModel?
    fun selectItem(item: RelatedItemViewModel)

    fun getCurrentPosition(): Int

    fun addToQueue(item: RelatedItemViewModel)
    fun removeFromQueue(item: RelatedItemViewModel)
}
