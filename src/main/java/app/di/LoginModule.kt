/*
 * Wires the login feature together: provideLoginRemoteDataSource takes the LoginApiService and
 * AmplifyApiService it is given, and provideLoginRepository wraps that source in a
 * LoginRepositoryImpl running on Dispatchers.IO. provideStore likewise builds a new watch store on
 * Dispatchers.IO, while the data and socket repositories are fetched from AppServiceLocator rather
 * than created here.
 */
package app.di

import kotlinx.coroutines.Dispatchers
import android.content.Context
import com.lanretix.android.raltenia.core.retrofit.LoginApiService
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService
import com.lanretix.android.raltenia.feature.login.data.repository.LoginRepositoryImpl
import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource
import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSourceImpl
import com.brivalor.video.AppServiceLocator
import melnenia.ContinueToWatchDataSource
import melnenia.ContinueToWatchDataSourceImpl
import login.account.AccountApi
import app.repository.DataRepository
import app.repository.SocketRepository

/**
 * 登录登出
 */
object LoginModule {


    fun provideStore(context: Context): ContinueToWatchDataSource {
        // Passes Dispatchers.IO, the dispatcher DispatcherModule.getIoDispatcher returns; the login
        // repository below uses it too.
        return ContinueToWatchDataSourceImpl(context, Dispatchers.IO);
    }


    fun provideDataRepository(): DataRepository {
        return AppServiceLocator.getDataRepository();
    }


    fun provideLoginRemoteDataSource(
        apiService: LoginApiService,
        amplifyApiService: AmplifyApiService
    ): LoginRemoteDataSource {
        // A new data source is created on every call, with each service bound to its matching
        // parameter by name.
        return LoginRemoteDataSourceImpl(
            apiService = apiService,
            amplifyApiService = amplifyApiService,
        )
    }

    fun provideLoginRepository(
        dataSource: LoginRemoteDataSource
    ): AccountApi {
        // defaultDispatcher gets Dispatchers.IO directly rather than a dispatcher from
        // DispatcherModule, so using a different dispatcher means editing this line.
        return LoginRepositoryImpl(
            loginRemoteDataSource = dataSource,
            defaultDispatcher = Dispatchers.IO
        )
    }

    fun provideSocketRepository(): SocketRepository {
        return AppServiceLocator.getSocketRepository();
    }


}
