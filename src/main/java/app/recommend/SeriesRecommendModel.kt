/*
 * Recommendation model for series screens. It adds PlaybackControl on top of CommonRecommendModel
 * by driving a single EpisodeLoader at a time. Each setListener call cancels the previous loader,
 * then creates and starts a new one that reports status codes and loaded items to the given
 * listener.
 */
package app.recommend

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import episode.EpisodeLoader
import kotlinx.coroutines.CoroutineScope
import download.ui.PlaybackControl
import app.net.BaseRequest

class SeriesRecommendModel(iabSubscribeLauncher: ActivityResultLauncher<Intent?>,
                           coroutineScope: CoroutineScope) : CommonRecommendModel(iabSubscribeLauncher, coroutineScope),
                                                             PlaybackControl {
    private var episodeLoader: EpisodeLoader? = null

    override fun isPlaying(): Boolean {
        // A null loader counts as not playing.
        return episodeLoader?.isConnected == true
    }

    override fun setListener(position: Int, callback: PlaybackControl.Listener) {
        (episodeLoader)?.cancel()
        episodeLoader = EpisodeLoader(position).apply {
            setListener(object : BaseRequest.Listener() {
                override fun onStatus(code: Int) {
                    callback.onItemSelected(code)
                }

                override fun onCompleted() {
                    // Falls back to an empty list when the loader has no items.
                    callback.onItemsLoaded(episodeLoader?.items ?: ArrayList())
                }
            })
        }
        episodeLoader?.start()
    }
}
