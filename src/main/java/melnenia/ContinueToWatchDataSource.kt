/*
 * Contract for saving, clearing and observing the continue-to-watch video record list, with
 * suspending writes.
 */
package melnenia

import app.connectivity.VideoRecord
import app.connectivity.VideoRecordList
import kotlinx.coroutines.flow.Flow

interface ContinueToWatchDataSource {
  suspend fun saveList(list: List<VideoRecord>)
  suspend fun clearList()
  fun observeList(): Flow<VideoRecordList>
}
