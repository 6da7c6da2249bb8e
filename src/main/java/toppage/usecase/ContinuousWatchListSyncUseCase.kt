package toppage.usecase

import app.video.detail.ContinueToWatchRecord
import app.video.detail.ContinueToWatchRecord.ContinueToWatchAction
import melnenia.ContinueToWatchDataSource
import java.util.Queue

/**
 * Writes the pending watch list actions to the data store
 */
class ContinuousWatchListSyncUseCase(private val dataStore: ContinueToWatchDataSource) {

    /**
     * Saves the queued add/remove actions, or clears the stored list when there is no queue
     */
    suspend fun syncWatchList(queue: Queue<ContinueToWatchRecord>?) {
        // A null queue clears the stored list, but an empty queue saves an empty list.
        when (queue) {
            null -> {
                dataStore.clearList()
            }
            else -> {
                // toList copies the queue in iteration order and leaves the queue itself
                // unchanged.
                dataStore.saveList(queue.toList().map(watchItemToProto))
            }
        }
    }

    private val watchItemToProto : (ContinueToWatchRecord) -> app.connectivity.VideoRecord =
        { item ->
            val recordAction = when (item.action) {
                // Any other action value maps to UNKNOWN, so the record is still saved.
                ContinueToWatchAction.ADD -> app.connectivity.RecordAction.Add
                ContinueToWatchAction.REMOVE -> app.connectivity.RecordAction.REMOVE
                else -> app.connectivity.RecordAction.UNKNOWN
            }

            app.connectivity.VideoRecord
                .newBuilder()
                .setVideoId(item.videoId)
                .setAction(recordAction)
                .build()
        }
}
