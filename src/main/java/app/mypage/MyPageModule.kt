/*
 * Provides factory functions that build the my-page data stack: a remote data source over two API
 * services, then a repository over a data source. provideRepository takes a
 * MyPageRemoteDataSource, such as the one provideRemoteDataSource returns, so the source is built
 * first. Nothing is cached, and every call creates a new instance.
 */
package app.mypage

import kotlinx.coroutines.Dispatchers
import app.cooperation.DownloadManager
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService
import com.lanretix.android.raltenia.feature.mypage.data.repository.MyPageRepositoryImpl
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSourceImpl
import mypage.remote.MyPageApi

object MyPageModule {
    fun provideRemoteDataSource(apiService: ApiService, googleBillingApiService: GoogleBillingApiService): MyPageRemoteDataSource {
        return MyPageRemoteDataSourceImpl(apiService, googleBillingApiService)
    }
    /**
     * Callers receive the repository as MyPageApi, not as MyPageRepositoryImpl.
     */
    fun provideRepository(dataSource: MyPageRemoteDataSource, downloadController: DownloadManager): MyPageApi {
        // Dispatchers.IO is evaluated again on every call and passed as the third argument.
        return MyPageRepositoryImpl(dataSource, downloadController, Dispatchers.IO)
    }
}
