/*
 * Backs the continue-to-watch list with the Context-wide DataStore. Writes run on the injected
 * dispatcher, and reads expose the store's data flow unchanged.
 */
package melnenia

import android.content.Context
import app.connectivity.VideoRecord
import app.connectivity.VideoRecordList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ContinueToWatchDataSourceImpl(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) : ContinueToWatchDataSource {
    /**
     * Captured once, so every observeList call returns this same flow instance.
     */
    private val records: Flow<VideoRecordList> = context.continueToWatchRecordList.data

    override suspend fun saveList(list: List<VideoRecord>) {
        withContext(ioDispatcher) {
            context.continueToWatchRecordList.updateData {
                // Replaces the whole record list, while any other fields of the message keep their
                // stored values.
                it
                    .toBuilder()
                    .clearRecords()
                    .addAllRecords(list)
                    .build()
            }
        }
    }

    override suspend fun clearList() {
        withContext(ioDispatcher) {
            context.continueToWatchRecordList.updateData {
                // Resets every field of the message to its default, not only the records.
                it.toBuilder().clear().build()
            }
        }
    }

    override fun observeList(): Flow<VideoRecordList> = records
}
