/*
 * Serves search screens with paged recommendations, artist suggestions and video results, single
 * fetched pages of videos or artists, and a map of video progress. The three paging methods wrap
 * paging sources in Pager flows that share the same remote and local data sources. The single-page
 * fetches map the remote payload and can also store it through the local source. Progress is
 * gathered page by page into a map and published through a state flow, so observeVideoProgress
 * returns an empty map until loadAllVideoProgress has finished once.
 */
package com.lanretix.android.raltenia.feature.search.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.brivalor.video.library.objects.content.Artist
import app.search.model.SearchArtists
import app.search.model.SearchContentItem
import app.search.model.SearchContentItems
import app.search.paging.SearchArtistsPagingSource
import app.search.paging.SearchRecommendationPagingSource
import app.search.paging.SearchVideoPagingSource
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.mapper.toSearchArtistResult
import com.lanretix.android.raltenia.feature.search.data.mapper.toSearchVideoPage
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.source.local.SearchLocalDataSource
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import app.raltenia.playback.Logger
import search.SearchRepository
import app.util2.tagOf

internal class SearchRepositoryImpl(
    private val searchRemoteDataSource: SearchRemoteDataSource,
    private val searchLocalDataSource: SearchLocalDataSource,
    private val defaultDispatcher: CoroutineDispatcher,
) : SearchRepository {

    /**
     * Holds the last complete progress map keyed by video id; only loadAllVideoProgress writes it.
     */
    private val videosProgressFlow = MutableStateFlow<Map<Int, VideoProgress>>(
        emptyMap()
    )

    /**
     * The factory lambda builds a fresh paging source each time the Pager asks for one, such as
     * after invalidation, because the Paging library does not reuse a paging source once it has
     * been invalidated.
     */
    override suspend fun getPagingData(): Flow<PagingData<SearchContentItem>> = Pager(
        config = PagingConfig(
            pageSize = PAGE_SIZE,
            enablePlaceholders = false
        ),
        pagingSourceFactory = {
            SearchRecommendationPagingSource(searchRemoteDataSource)
        }
    ).flow

    /**
     * The request body is captured by the factory, so every paging source rebuilt for this flow
     * repeats the same query.
     */
    override suspend fun searchPagingSuggestions(body: SearchRequestBody): Flow<PagingData<Artist>> = Pager(
        config = PagingConfig(
            pageSize = PAGE_SIZE,
            enablePlaceholders = false
        ),
        pagingSourceFactory = {
            SearchArtistsPagingSource(
                remoteDataSource = searchRemoteDataSource,
                localDataSource = searchLocalDataSource,
                requestBody = body
            )
        }
    ).flow

    override fun observeVideoProgress(): StateFlow<Map<Int, VideoProgress>> = videosProgressFlow

    override suspend fun searchPagingData(body: SearchRequestBody): Flow<PagingData<SearchContentItem>> =
        Pager(
            config = PagingConfig(
                pageSize = PAGE_SIZE,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                SearchVideoPagingSource(
                    searchRemoteDataSource = searchRemoteDataSource,
                    searchLocalDataSource = searchLocalDataSource,
                    body = body
                )
            }
        ).flow

    override suspend fun clearSearchCache() =
        searchLocalDataSource.clearCache()

    /**
     * Delegates so that both names clear only the local search cache.
     */
    override suspend fun clearCache() = clearSearchCache()

    override suspend fun getSearchVideos(
        page: Int,
        body: SearchRequestBody,
        cacheData: Boolean
    ): ApiResponse<SearchContentItems> =
        withContext(defaultDispatcher) {
            // An error is rebuilt with only its error code, and an empty result becomes a new
            // empty response, so callers get the mapped type in every branch.
            when (val result = searchRemoteDataSource.getSearchVideo(page, body)) {
                is ApiErrorResponse ->
                    ApiErrorResponse(result.errorCode)
                is ApiSuccessResponse -> {
                    // The mapping depends on the request's videoType, so the same raw page can map
                    // differently for different bodies.
                    val data =
                        result.data.toSearchVideoPage(body.videoType)
                    // The mapped page, not the raw one, is stored, keyed by page and body; nothing
                    // is written when cacheData is false.
                    if (cacheData)
                        searchLocalDataSource.cacheContentItems(page, body, data)
                    ApiSuccessResponse(data, null)
                }
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }

    /*
     * It pick one page by iterate and pick all inside this page
     */
    override suspend fun loadAllVideoProgress() = withContext(defaultDispatcher) {
            // Progress pages are numbered from 1.
            var currentPage = 1
            var hasMoreResults = true
            val videosProgressMap = mutableMapOf<Int, VideoProgress>()
            while (hasMoreResults) {
                when (val result = searchRemoteDataSource.getVideoProgress(currentPage)) {
                    is ApiSuccessResponse -> {
                        val progessData = result.data.progressData
                        progessData.videos.forEach { videoProgress ->
                            videosProgressMap[videoProgress.videoId] = videoProgress
                        }
                        // The loop follows the server's page counters, not currentPage: with
                        // currentPage 2 and lastPage 3 it fetches again, and at 3 of 3 it stops.
                        hasMoreResults = progessData.currentPage < progessData.lastPage
                    }
                    is ApiErrorResponse -> {
                        // An error or empty page ends the loop, but the entries gathered so far
                        // are still published below.
                        Logger.debug(this.tagOf(), "getAllVideoProgress error ${result.errorMessage}")
                        hasMoreResults = false
                    }
                    is ApiEmptyResponse -> {
                        Logger.debug(this.tagOf(), "getAllVideoProgress empty")
                        hasMoreResults = false
                    }
                }
                currentPage++
            }
            // The whole map replaces the old value in one step, so observers see a single update
            // after the last page; a video id seen on several pages keeps its last entry.
            videosProgressFlow.value = videosProgressMap
        }

    override suspend fun getSearchArtists(
        page: Int,
        body: SearchRequestBody,
        cacheData: Boolean
    ): ApiResponse<SearchArtists> =
        withContext(defaultDispatcher) {
            // Mirrors getSearchVideos: an error keeps only its code, and a mapped result is cached
            // only when cacheData is true.
            when (val result = searchRemoteDataSource.getSearchArtist(page, body)) {
                is ApiErrorResponse ->
                    ApiErrorResponse(result.errorCode)
                is ApiSuccessResponse -> {
                    val data = result.data.toSearchArtistResult()
                    if (cacheData)
                        searchLocalDataSource.cacheArtists(page, body, data)
                    ApiSuccessResponse(data, null)
                }
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }

    companion object {
        /**
         * Shared by all three Pagers; by the Paging library's defaults, the first load asks for
         * three pages, 108 items.
         */
        private const val PAGE_SIZE = 36
    }
}
