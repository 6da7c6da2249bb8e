package com.lanretix.android.raltenia.feature.search.data.source.local

import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import app.search.model.SearchArtists
import app.search.model.SearchContentItems

/**
 * DataSource interface for cached interaction with data layer.
 */
interface SearchLocalDataSource {

    /**
     * Loads cached requested [SearchArtists] from the data layer.
     *
     * @param body of type [SearchRequestBody] the request parameters.
     */
    suspend fun getCachedArtists(page: Int, body: SearchRequestBody): SearchArtists?

    /**
     * Removes every cached page of artists and content items. In the shown implementation both
     * kinds share one cache whose keys hold only search type and page, so a single clear drops all
     * of them at once, whatever request filled them.
     */
    suspend fun clearCache()

    /**
     * Loads cached requested [SearchContentItems] from the data layer.
     *
     * @param body of type [SearchRequestBody] the request parameters.
     */
    suspend fun getCachedContentItems(page: Int, body: SearchRequestBody): SearchContentItems?

    /**
     * Store requested [SearchArtists] into the data layer.
     *
     * @param body   of type [SearchRequestBody] the request parameters.
     * @param artists of type [SearchArtists].
     */
    suspend fun cacheArtists(page: Int, body: SearchRequestBody, artists: SearchArtists)

    /**
     * Store requested [SearchContentItems] into the data layer.
     *
     * @param body   of type [SearchRequestBody] the request parameters.
     * @param contentItems of type [SearchContentItems].
     */
    suspend fun cacheContentItems(
        page: Int,
        body: SearchRequestBody,
        contentItems: SearchContentItems
    )
}
