/*
 * The dataStore delegate gives every Context the same store instance, backed by the named file and
 * the serializer above.
 */
package melnenia

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import app.connectivity.VideoRecordList

val Context.continueToWatchRecordList: DataStore<VideoRecordList> by dataStore(
    fileName = "continue_to_watch_record_list.pd",
    serializer = ContinueToWatchRecordListSerializer
)
