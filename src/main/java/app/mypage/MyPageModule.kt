package app.mypage

import app.cooperation.DownloadManager
import coroutines.a1_2
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService
import com.lanretix.android.raltenia.feature.mypage.data.repository.MyPageRepositoryImpl
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSourceImpl
import mypage.remote.MyPageApi

/**
 * Each call builds new instances; nothing here is cached or shared.
 */
object MyPageModule {
    fun provideRemoteDataSource(apiService: ApiService, googleBillingApiService: GoogleBillingApiService): MyPageRemoteDataSource {
        return MyPageRemoteDataSourceImpl(apiService, googleBillingApiService)
    }
    fun provideRepository(dataSource: MyPageRemoteDataSource, downloadController: DownloadManager): MyPageApi {
        // a1_2.b() is evaluated again on every call and passed as the third argument.
        return MyPageRepositoryImpl(dataSource, downloadController, a1_2.b())
    }
}
