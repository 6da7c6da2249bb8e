/*
 * Tells DataStore how to turn the stored list into bytes and back, using the message's own writeTo
 * and parseFrom.
 */
package melnenia

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.connectivity.VideoRecordList
import java.io.InputStream
import java.io.OutputStream

object ContinueToWatchRecordListSerializer : Serializer<VideoRecordList> {
    /**
     * DataStore hands this empty instance to readers when no stored file exists yet.
     */
    override val defaultValue: VideoRecordList = VideoRecordList.getDefaultInstance()

    override suspend fun writeTo(
        t: VideoRecordList,
        output: OutputStream
    ) {
        t.writeTo(output)
    }

    override suspend fun readFrom(input: InputStream): VideoRecordList {
        return try {
            VideoRecordList.parseFrom(input)
        } catch (e: Exception) {
            throw CorruptionException("Cannot read proto.", e)
        }
    }
}
