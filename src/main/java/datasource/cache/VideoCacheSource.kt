/*
 * Caches BatchQueryItem values for one series at a time, keyed internally by video id. Every
 * operation runs under a single Mutex, so the series marker and the map always change together.
 * Reads for any other series miss, and a put for a new series empties the map first.
 */
package datasource.cache

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VideoCacheSource : CacheSource<VideoCacheSource.Key, BatchQueryItem> {

    data class Key(val seriesId: Int, val videoId: Int)

    private val mutex = Mutex()
    /**
     * -1 means no series is cached yet, so every get and containsKey misses until the first put.
     */
    private var cachedSeriesId = -1
    private val cache = hashMapOf<Int, BatchQueryItem>()

    override suspend fun clearAll() {
        mutex.withLock {
            cachedSeriesId = -1
            cache.clear()
        }
    }

    override suspend fun clear(keys: List<Key>) {
        mutex.withLock {
            keys.forEach {
                // Removal ignores seriesId and goes by videoId within whichever series is cached.
                cache.remove(it.videoId)
            }
        }
    }

    override suspend fun get(key: Key): BatchQueryItem? {
        return mutex.withLock {
            if (key.seriesId != cachedSeriesId) {
                null
            } else {
                cache[key.videoId]
            }
        }
    }

    override suspend fun containsKey(key: Key): Boolean {
        return mutex.withLock {
            if (key.seriesId != cachedSeriesId) {
                false
            } else {
                cache.containsKey(key.videoId)
            }
        }
    }

    override suspend fun put(key: Key, value: BatchQueryItem) {
        mutex.withLock {
            // The cache holds entries of a single series only; switching series drops the old entries
            if (key.seriesId != cachedSeriesId) {
                cache.clear()
                cachedSeriesId = key.seriesId
            }
            cache[key.videoId] = value
        }
    }
}
