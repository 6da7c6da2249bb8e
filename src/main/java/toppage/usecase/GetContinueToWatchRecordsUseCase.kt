/*
 * Takes only the first value the continue-to-watch data source emits and turns its stored records
 * into a queue of records, each with its video id and an action of ADD, REMOVE or UNKNOWN.
 */
package toppage.usecase

import app.connectivity.RecordAction
import app.video.detail.ContinueToWatchRecord
import app.video.detail.ContinueToWatchRecord.ContinueToWatchAction
import melnenia.ContinueToWatchDataSource
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.flow.first

class GetContinueToWatchRecordsUseCase(private val dataSource: ContinueToWatchDataSource) {
    suspend operator fun invoke(): Queue<ContinueToWatchRecord>? {
        // first() suspends until the flow emits once; a null emission makes this return null, not
        // an empty queue.
        return dataSource.observeList().first()?.let { records ->
            LinkedList(records.recordsList.map {
                ContinueToWatchRecord(
                    it.videoId,
                    when (it.action) {
                        RecordAction.Add -> ContinueToWatchAction.ADD
                        RecordAction.REMOVE -> ContinueToWatchAction.REMOVE
                        else -> ContinueToWatchAction.UNKNOWN
                    }
                )
            })
        }
    }
}
