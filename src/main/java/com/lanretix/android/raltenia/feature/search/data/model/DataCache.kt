/*
 * Keeps values under string keys with an optional absolute expiry time, and drops an expired entry
 * the first time it is read.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import java.util.LinkedHashMap

class DataCache {
    private val dataMap: MutableMap<String, CacheData<*>> = LinkedHashMap<String, CacheData<*>>()

    /**
     * expireTime is compared with System.currentTimeMillis(), so it is an absolute epoch time; any
     * negative value, including the default -1, never expires.
     */
    fun <T> put(key: String, data: T, expireTime: Long = -1) {
        dataMap[key] = CacheData(data, expireTime)
    }

    fun clear() {
        dataMap.clear()
    }

    operator fun <T : Any> get(key: String): T? {
        val cacheData = dataMap[key] as CacheData<T>?
        if (cacheData == null) {
            return null
        } else if (cacheData.isExpired) {
            // Expired entries stay in the map until their key is read again or clear is called.
            dataMap.remove(key)
            return null
        } else {
            return cacheData.data
        }
    }

    class CacheData<T>(val data: T, private val expireTime: Long) {
        val isExpired: Boolean
            get() = if (expireTime < 0) false else System.currentTimeMillis() > expireTime
    }
}
