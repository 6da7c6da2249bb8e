/*
 * Builds Retrofit clients for three service interfaces, each from its own freshly built
 * OkHttpClient. Every method follows one recipe: pick a base URL, add HeaderInterceptor then
 * RetryInterceptor, add body logging when DeviceUtils.isDebuggable() is true, attach an
 * AmplifyAuthenticator if AmplifyRegistry holds an AmplifyManager, then register
 * BatchQueryDeserializer with Gson. The methods differ only in where the base URL comes from and
 * which interface Retrofit implements. No client, Gson or Retrofit instance is shared between
 * calls, so callers should keep the returned service rather than call these methods per request.
 */
package app.di

import com.google.gson.GsonBuilder
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.LiveDataCallAdapterFactory
import com.lanretix.android.raltenia.core.retrofit.LoginApiService
import com.lanretix.android.raltenia.core.retrofit.SocketApiService
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService
import com.lanretix.android.raltenia.core.retrofit.authenticator.AmplifyAuthenticator
import com.lanretix.android.raltenia.core.retrofit.interceptor.HeaderInterceptor
import com.lanretix.android.raltenia.core.retrofit.interceptor.RetryInterceptor
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.repository.BatchQueryDeserializer
import com.brivalor.video.library.api.data.related.RelatedResponseData
import com.brivalor.video.library.api.data.related.RelatedResponseDataDeserializer
import app.di2.AmplifyRegistry
import app.prefs.SettingsPrefs
import app.util.DeviceUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * apiservice
 */
object ApiServiceModule {

    /**
     * ApiService
     *
     * @return APIサービスインスタンス、リクエストのヘッダーを設定する。
     */
    fun provideApiService(apiInfo: ApiInfo): ApiService {
        // getApiUrl() must give an absolute http or https URL, and Retrofit.Builder.baseUrl throws
        // if that URL is malformed or has a path that does not end in a slash.
        val baseUrl = apiInfo.getApiUrl()
        // A new OkHttpClient is made on every call, so this service gets its own connection pool
        // and dispatcher and reuses nothing from earlier calls.
        val httpClientBuilder = OkHttpClient().newBuilder()
        httpClientBuilder.addInterceptor(HeaderInterceptor())
        httpClientBuilder.addInterceptor(RetryInterceptor())
        // The logger is added after both interceptors, so it is the innermost of the three and
        // records each request as they have modified it.
        if (DeviceUtils.isDebuggable()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            // Level.BODY logs request and response lines, headers and full bodies, including
            // whatever headers the earlier interceptors added.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpClientBuilder.addInterceptor(loggingInterceptor)
        }

        // OkHttp calls the authenticator on a 401 response, letting AmplifyAuthenticator supply a
        // retried request or give up; with no AmplifyManager registered, 401 responses go straight
        // to the caller. The manager is read once here, so one registered after this call is not
        // picked up by this client.
        AmplifyRegistry.getAmplifyManager()?.let {
            httpClientBuilder.authenticator(AmplifyAuthenticator(it, SettingsPrefs.getInstance()))
        }

        // BatchQueryResponseData bodies are parsed by BatchQueryDeserializer instead of Gson's
        // reflection-based mapping.
        val gsonBuilder =
            GsonBuilder().registerTypeAdapter(BatchQueryResponseData::class.java, BatchQueryDeserializer())
        if (SocketApiService::class.java == ApiService::class.java) {
            val deserializer = RelatedResponseDataDeserializer()
            gsonBuilder.registerTypeAdapter(RelatedResponseData::class.java, deserializer)
            gsonBuilder.setLenient()
        }
        // Retrofit tries converter and call adapter factories in the order added, so ScalarsConverterFactory.create()
        // and RxJava2CallAdapterFactory.create() take precedence over Gson and LiveData.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(httpClientBuilder.build())
            .build()
            .create(ApiService ::class.java)
    }

    /**
     * Builds the AmplifyApiService client with the same interceptors, authenticator and Gson setup
     * as provideApiService, and it takes no ApiInfo.
     */
    fun provideAmplifyApiService(): AmplifyApiService {
        // The regional Cognito endpoint, not taken from ApiInfo. The setting cognito.idp.url (a
        // system property) points it at another server, e.g. the user pool stand-in.
        val baseUrl = System.getProperty("cognito.idp.url") ?: "https://cognito-idp.ap-northeast-1.amazonaws.com"
        val httpClientBuilder = OkHttpClient().newBuilder()
        httpClientBuilder.addInterceptor(HeaderInterceptor())
        httpClientBuilder.addInterceptor(RetryInterceptor())
        if (DeviceUtils.isDebuggable()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpClientBuilder.addInterceptor(loggingInterceptor)
        }

        // This client also gets the AmplifyAuthenticator when a manager is registered, so a 401
        // from this endpoint is handed to it as well.
        AmplifyRegistry.getAmplifyManager()?.let {
            httpClientBuilder.authenticator(AmplifyAuthenticator(it, SettingsPrefs.getInstance()))
        }

        val gsonBuilder =
            GsonBuilder().registerTypeAdapter(BatchQueryResponseData::class.java, BatchQueryDeserializer())
        if (AmplifyApiService::class.java == SocketApiService::class.java) {
            val deserializer = RelatedResponseDataDeserializer()
            gsonBuilder.registerTypeAdapter(RelatedResponseData::class.java, deserializer)
            gsonBuilder.setLenient()
        }
        // Converter and call adapter order matches provideApiService, so String results bypass
        // Gson here too.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(httpClientBuilder.build())
            .build()
            .create(AmplifyApiService ::class.java)
    }

    /**
     * LoginApiService
     *
     * @return APIサービスインスタンス、リクエストのヘッダーを設定する。
     */
    fun provideLoginApiService(apiInfo: ApiInfo): LoginApiService {
        // getLoginApiUrl() is subject to the same base URL rules as getApiUrl() in
        // provideApiService.
        val baseUrl = apiInfo.getLoginApiUrl()
        val httpClientBuilder = OkHttpClient().newBuilder()
        httpClientBuilder.addInterceptor(HeaderInterceptor())
        httpClientBuilder.addInterceptor(RetryInterceptor())
        if (DeviceUtils.isDebuggable()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpClientBuilder.addInterceptor(loggingInterceptor)
        }

        AmplifyRegistry.getAmplifyManager()?.let {
            httpClientBuilder.authenticator(AmplifyAuthenticator(it, SettingsPrefs.getInstance()))
        }

        val gsonBuilder =
            GsonBuilder().registerTypeAdapter(BatchQueryResponseData::class.java, BatchQueryDeserializer())
        if (LoginApiService::class.java == SocketApiService::class.java) {
            val deserializer = RelatedResponseDataDeserializer()
            gsonBuilder.registerTypeAdapter(RelatedResponseData::class.java, deserializer)
            gsonBuilder.setLenient()
        }
        // Only the base URL and the created interface set this client apart from the one
        // provideApiService builds.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(httpClientBuilder.build())
            .build()
            .create(LoginApiService ::class.java)
    }

}
