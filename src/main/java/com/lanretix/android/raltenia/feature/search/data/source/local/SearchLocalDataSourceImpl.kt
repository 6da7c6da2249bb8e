/*
 * Caches search results in a shared DataCache under string keys built from the search type and
 * page number. Every read and write goes through formatCacheKey. An entry stored by a cache method
 * is found only by a get call with the same type and page. clearCache empties the whole cache at
 * once.
 */
package com.lanretix.android.raltenia.feature.search.data.source.local

import com.lanretix.android.raltenia.feature.search.data.model.DataCache
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import app.search.model.SearchArtists
import app.search.model.SearchContentItems
import java.util.Locale

class SearchLocalDataSourceImpl(
    private val dataCache: DataCache,
) : SearchLocalDataSource {

    override suspend fun getCachedArtists(page: Int, body: SearchRequestBody): SearchArtists? {
        // Only searchType and page form the key, so the other fields of body do not change which
        // entry is read or written.
        val key = formatCacheKey(body.searchType, page)
        return dataCache.get(key)
    }

    override suspend fun clearCache() {
        dataCache.clear()
    }

    override suspend fun getCachedContentItems(
        page: Int,
        body: SearchRequestBody
    ): SearchContentItems? {
        val key = formatCacheKey(body.searchType, page)
        return dataCache.get(key)
    }

    override suspend fun cacheArtists(page: Int, body: SearchRequestBody, artists: SearchArtists) {
        val key = formatCacheKey(body.searchType, page)
        dataCache.put(key, artists)
    }

    override suspend fun cacheContentItems(
        page: Int,
        body: SearchRequestBody,
        contentItems: SearchContentItems
    ) {
        val key = formatCacheKey(body.searchType, page)
        dataCache.put(key, contentItems)
    }

    /**
     * Formats the cache key using search type and page number
     *
     * @param searchType the type of search
     * @param page the page number
     * @return formatted cache key
     */
    internal fun formatCacheKey(searchType: SearchType, page: Int): String {
        // A search type whose string form is T, with page 3, gives the key T-3; the page digits
        // are rendered with the device's default locale.
        return String.format(Locale.getDefault(), KEY_FORMAT, searchType, page)
    }

    companion object {
        private const val KEY_FORMAT = "%s-%d"
    }
}
