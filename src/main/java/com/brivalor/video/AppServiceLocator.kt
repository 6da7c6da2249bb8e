/*
 * Builds the app's network stack and the objects on top of it, each held in a lazy property so it
 * is made on its first read and then shared for the rest of the process. At the bottom are three
 * Retrofit services: the API service from ApiServiceModule, the sockets service on the socket URL
 * and the log service on the API host. Repositories receive those services, mostly through
 * lambdas, and use cases receive the repositories and each other. Reading one use case can
 * therefore build everything under it: loadVideoDetailUseCase pulls in dataRepository,
 * keyButtonUseCase and videoMetadataTextUseCase. The @JvmStatic getters hand Java callers the
 * shared repositories, while each create… function returns a new repository on every call.
 */
package com.brivalor.video

import app.di.ApiServiceModule
import app.repository.DataRepository
import app.repository.LogRepository
import app.repository.SocketRepository
import app.net.ApiUrls
import com.google.gson.GsonBuilder
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.LiveDataCallAdapterFactory
import com.lanretix.android.raltenia.core.retrofit.LogApiService
import com.lanretix.android.raltenia.core.retrofit.SocketApiService
import com.lanretix.android.raltenia.core.retrofit.interceptor.HeaderInterceptor
import com.lanretix.android.raltenia.core.retrofit.interceptor.RetryInterceptor
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.repository.BatchQueryDeserializer
import com.brivalor.video.library.api.data.related.RelatedResponseData
import com.brivalor.video.library.api.data.related.RelatedResponseDataDeserializer
import datasource.cache.VideoCacheSource
import analytics.EventTracker
import analytics.ScreenTracker
import app.toppage.CatchupBannersUseCase
import app.toppage.LoadVideoProgressUseCase
import app.toppage.LoadSectionsUseCase
import app.toppage.LoadSeriesUseCase
import app.toppage.MapRawBannersUseCase
import app.toppage.MapToTopPageDataUseCase
import app.toppage.NoticesUseCase
import app.toppage.SectionsUseCase
import app.download.result.GetDownloadStateUseCase
import com.lanretix.android.raltenia.feature.search.data.model.DataCache
import com.lanretix.android.raltenia.feature.search.data.repository.SearchRepositoryImpl
import com.lanretix.android.raltenia.feature.search.data.source.local.SearchLocalDataSourceImpl
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSourceImpl
import kotlinx.coroutines.Dispatchers
import priritix.GetProgressLiveDataUseCase
import search.SearchRepository
import toppage.usecase.KeyButtonUseCase
import toppage.TopPageRepositoryImpl
import video.api.VideoApi
import toppage.usecase.GetItemListBySectionTypeUseCase
import toppage.usecase.RefreshContentListUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase
import toppage.usecase.SectionListUseCase
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSourceImpl
import app.videofilter.FreemiumFilter
import videodetail.FreemiumPlaybackStatusUseCase
import app.videofilter.HasDurationFilter
import app.videofilter.HasRemainingTimeFilter
import videodetail.LoadVideoDetailFromSeriesUseCase
import videodetail.LoadVideoDetailFromVideoUseCase
import videodetail.LoadVideoDetailUseCase
import app.videofilter.NotDownloadedFilter
import app.videofilter.NotEndedVideoFilter
import app.videofilter.OfflineAvailableFilter
import app.videofilter.PlayStatusFilter
import app.videofilter.PlayableFilter
import videodetail.PlaybackStatusUseCase
import app.videofilter.PremiumVideoFilter
import videodetail.PresentationVideoUseCase
import videodetail.RecentRentalUseCase
import videodetail.RelationTabUseCase
import app.videofilter.StreamableFilter
import app.videofilter.UnderAgeFilter
import videodetail.VideoAvailabilityUseCase
import videodetail.VideoMetadataTextUseCase
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's service locator: the Retrofit services and the repositories over them, created once
 * on first use for the whole process. The screens that are not injected and the injected graph
 * (through LoginModule) take their repositories from here.
 */
object AppServiceLocator {

    /**
     * Needs the application context, so nothing here may be read before KVAppBase can return it.
     * Kotlin's default lazy mode is synchronised, so two threads reading first still build only
     * one instance.
     */
    private val apiInfo: ApiInfo by lazy { ApiInfo(KVAppBase.getAppContext()) }

    /**
     * The main API service, built by the same module the injected graph uses.
     */
    private val apiService: ApiService by lazy { ApiServiceModule.provideApiService(apiInfo) }

    /**
     * Built by the local createService, which is the only path that adds the lenient
     * related-videos parsing.
     */
    private val socketApiService: SocketApiService by lazy {
        // A trailing "v2/" is cut from the socket URL, so a URL ending ".../api/v2/" gives the
        // base ".../api/". If the URL does not end in "v2/", it is used unchanged.
        createService(ApiUrls.getSocketUrl().removeSuffix("v2/"), SocketApiService::class.java)
    }

    /**
     * Log uploads go to the bare API host rather than to a versioned path.
     */
    private val logApiService: LogApiService by lazy {
        // Shares the createService setup, so it gets the same header and retry interceptors as the
        // socket service.
        createService(ApiInfo.getHost(), LogApiService::class.java)
    }

    /**
     * The delegated private property still gets a JVM getter named getDataRepository. This rename
     * keeps it from clashing with the public getDataRepository() below.
     */
    @get:JvmName("dataRepositoryInstance")
    private val dataRepository: DataRepository by lazy {
        // The service is handed over as a lambda, so apiService is only read (and so built) when
        // the repository invokes it, not when the repository is constructed.
        DataRepository({ apiService }, VideoCacheSource())
    }

    /**
     * Renamed for the same reason as dataRepository, to avoid a clash with getSocketRepository().
     */
    @get:JvmName("socketRepositoryInstance")
    private val socketRepository: SocketRepository by lazy { SocketRepository { socketApiService } }

    /** Uploads the play logs and fetches the key they are encrypted with. */
    val logRepository: LogRepository by lazy { LogRepository { logApiService } }

    /**
     * Java callers reach the single shared instance statically. Every call returns the same
     * object.
     */
    @JvmStatic
    fun getDataRepository(): DataRepository = dataRepository

    /**
     * Each call builds a new repository with its own DataCache, so cached search data is not
     * shared between callers. The API services underneath are the shared ones.
     */
    @JvmStatic
    fun createSearchRepository(): SearchRepository = SearchRepositoryImpl(
        SearchRemoteDataSourceImpl({ apiService }, { socketApiService }),
        SearchLocalDataSourceImpl(DataCache()),
        Dispatchers.Default,
    )

    /** The key button of a video card, by who is signed in and what the video allows. */
    val keyButtonUseCase: KeyButtonUseCase by lazy {
        // Each of the three status use cases gets its own filter instances, and all run on the
        // Default dispatcher. The user's settings come from the SettingsPrefs singleton as it
        // stands when this is first read.
        KeyButtonUseCase(
            FreemiumPlaybackStatusUseCase(FreemiumFilter(), StreamableFilter(), OfflineAvailableFilter(), UnderAgeFilter(),
                NotEndedVideoFilter(), PremiumVideoFilter(), Dispatchers.Default),
            VideoAvailabilityUseCase(HasRemainingTimeFilter(), HasDurationFilter(), PlayableFilter(), PlayStatusFilter(),
                NotDownloadedFilter(), NotDownloadedFilter(), StreamableFilter(), OfflineAvailableFilter(), UnderAgeFilter(),
                PremiumVideoFilter(), Dispatchers.Default),
            PlaybackStatusUseCase(HasRemainingTimeFilter(), PlayStatusFilter(), StreamableFilter(), OfflineAvailableFilter(),
                UnderAgeFilter(), NotEndedVideoFilter(), PremiumVideoFilter(), Dispatchers.Default),
            app.prefs.SettingsPrefs.getInstance(),
            Dispatchers.Default,
        )
    }

    /** A video card's metadata line. */
    val videoMetadataTextUseCase: VideoMetadataTextUseCase by lazy {
        // Shared by the video-detail use cases below, so building loadVideoDetailUseCase also
        // builds this.
        VideoMetadataTextUseCase(RecentRentalUseCase(Dispatchers.Default), Dispatchers.Default)
    }

    // What the home tab's page view model is made of.
    val loadSeriesUseCase: LoadSeriesUseCase by lazy { LoadSeriesUseCase(Dispatchers.Default) }
    /**
     * One instance, also reused by refreshContentListUseCase through
     * GetItemListBySectionTypeUseCase.
     */
    val loadSectionsUseCase: LoadSectionsUseCase by lazy { LoadSectionsUseCase(Dispatchers.Default) }
    /**
     * Banners and sections are mapped on the Default dispatcher, while notices and catch-up
     * banners run on IO.
     */
    val mapToTopPageDataUseCase: MapToTopPageDataUseCase by lazy {
        // Each part is created only for this mapper and is not shared with the other use cases
        // here.
        MapToTopPageDataUseCase(MapRawBannersUseCase(Dispatchers.Default), NoticesUseCase(Dispatchers.IO),
            CatchupBannersUseCase(Dispatchers.IO), SectionsUseCase(Dispatchers.Default))
    }
    /**
     * Reads progress through the shared dataRepository, so reading this use case first also builds
     * the repository and the API service.
     */
    val getProgressLiveDataUseCase: GetProgressLiveDataUseCase by lazy {
        GetProgressLiveDataUseCase(dataRepository, Dispatchers.Default)
    }
    /**
     * Uses the same repository instance as getProgressLiveDataUseCase.
     */
    val loadVideoProgressUseCase: LoadVideoProgressUseCase by lazy { LoadVideoProgressUseCase(dataRepository, Dispatchers.Default) }
    /**
     * One tracker for the whole process.
     */
    val screenTracker: ScreenTracker by lazy { ScreenTracker() }
    /**
     * One tracker for the whole process, like screenTracker.
     */
    val eventTracker: EventTracker by lazy { EventTracker() }
    /**
     * The video path and the series path share one download-state use case and the same
     * keyButtonUseCase and videoMetadataTextUseCase instances.
     */
    val loadVideoDetailUseCase: LoadVideoDetailUseCase by lazy {
        // DownloadService.downloadManager is read once, at the first read of this property, and
        // kept from then on.
        val downloadState = GetDownloadStateUseCase(DownloadService.downloadManager, Dispatchers.Default)
        // Only the series path also gets PresentationVideoUseCase and RelationTabUseCase.
        LoadVideoDetailUseCase(
            LoadVideoDetailFromVideoUseCase(dataRepository, keyButtonUseCase, videoMetadataTextUseCase, downloadState,
                Dispatchers.Default),
            LoadVideoDetailFromSeriesUseCase(dataRepository, PresentationVideoUseCase(dataRepository, Dispatchers.Default),
                keyButtonUseCase, videoMetadataTextUseCase, downloadState, RelationTabUseCase(Dispatchers.Default),
                Dispatchers.Default),
            Dispatchers.Default,
        )
    }

    /**
     * One repository shared by the remove and refresh use cases, so both work on the same
     * instance. createPlayerRepository() returns a separate one each time.
     */
    private val continuousWatchRepository by lazy {
        // Network calls of this repository run on the IO dispatcher.
        TopPageRepositoryImpl(PlayerRemoteDataSourceImpl(apiService), Dispatchers.IO)
    }

    /** A new top-page/player repository (the VideoApi) on the app's API service. */
    @JvmStatic
    fun createPlayerRepository(): VideoApi = TopPageRepositoryImpl(PlayerRemoteDataSourceImpl(apiService), Dispatchers.IO)
    /**
     * Works on the shared continuousWatchRepository.
     */
    val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase by lazy {
        // Reading this builds continuousWatchRepository, and with it the API service, if they do
        // not exist yet.
        RemoveFromContinuousWatchListUseCase(continuousWatchRepository)
    }
    /**
     * Reuses the shared loadSeriesUseCase but gets its own SectionsUseCase, separate from the one
     * inside mapToTopPageDataUseCase.
     */
    val refreshContentListUseCase: RefreshContentListUseCase by lazy {
        // The repository is the same one removeFromContinuousWatchListUseCase uses.
        RefreshContentListUseCase(continuousWatchRepository, GetItemListBySectionTypeUseCase(loadSeriesUseCase),
            SectionListUseCase(Dispatchers.Default), SectionsUseCase(Dispatchers.Default))
    }

    /**
     * Returns the single shared socket repository.
     */
    @JvmStatic
    fun getSocketRepository(): SocketRepository = socketRepository

    /**
     * A Retrofit service on the base URL, built as ApiServiceModule builds the API service: the
     * app's headers and retries, scalar and Gson bodies (the related videos read leniently for the
     * sockets service), Rx and LiveData calls.
     */
    private fun <T> createService(baseUrl: String, service: Class<T>): T {
        // The batch-query deserializer is registered for every service this function builds.
        val gsonBuilder =
            GsonBuilder().registerTypeAdapter(BatchQueryResponseData::class.java, BatchQueryDeserializer())
        // Compares the exact Class object, so only the sockets service gets the extra parsing.
        if (service == SocketApiService::class.java) {
            // Registered on the same builder before create() is called, so the Gson instance made
            // below includes it.
            gsonBuilder.registerTypeAdapter(RelatedResponseData::class.java, RelatedResponseDataDeserializer())
            // Gson's lenient mode accepts JSON that strict parsing rejects, such as unquoted
            // names.
            gsonBuilder.setLenient()
        }
        // Each call builds its own OkHttpClient. Application interceptors run in the order added,
        // so HeaderInterceptor sees a request before RetryInterceptor.
        val client = OkHttpClient().newBuilder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(RetryInterceptor())
            .build()
        // Retrofit tries converters in the order added, so String and primitive bodies go to the
        // scalars converter and all other types fall through to Gson. Rx call types are matched
        // before LiveData ones.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(client)
            .build()
            .create(service)
    }
}
