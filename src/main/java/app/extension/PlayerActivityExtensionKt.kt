/*
 * Feeds paged episode data into the player activity's episode adapter, using the activity's
 * lifecycle scope and keeping the running collection in playerConfig.
 */
package app.extension

import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.video.detail.VideoDetailData

val PlayerActivity.playerScope: CoroutineScope
    get() = lifecycleScope

fun PlayerActivity.collectEpisodePagingFlow(flow: Flow<PagingData<VideoDetailData>>) {
    // Cancelling the previous collection first stops an older flow from submitting pages to the
    // same adapter.
    playerConfig?.cancel()
    playerConfig = playerScope.launch {
        flow.collect {
            episodeAdapter?.submitData(it)
        }
    }
}

fun PlayerActivity.cancelPlayerJob() {
    playerConfig?.cancel()
}
