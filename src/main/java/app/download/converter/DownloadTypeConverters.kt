/*
 * Room column converters for download states; null passes through both ways.
 */
package app.download.converter

import androidx.room.TypeConverter
import com.pritatia.android.ottfs.offline.model.Download

/**
 * Stores a download's state as its name.
 */
class DownloadTypeConverters {
    @TypeConverter
    fun fromState(state: Download.State?): String? = state?.name

    /**
     * An unmatched stored name throws IllegalArgumentException from valueOf.
     */
    @TypeConverter
    fun toState(name: String?): Download.State? = name?.let { Download.State.valueOf(it) }
}
