/*
 * Builds the Retrofit client for GoogleBillingApiService using the same recipe as
 * ApiServiceModule: header and retry interceptors, body logging when DeviceUtils.isDebuggable() is
 * true, an AmplifyAuthenticator if AmplifyRegistry has a manager, and Gson with
 * BatchQueryDeserializer. Its base URL comes from the ApiInfo companion, so no ApiInfo instance is
 * needed. Each call builds a new OkHttpClient and Retrofit instance.
 */
package app.di

import com.google.gson.GsonBuilder
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService
import com.lanretix.android.raltenia.core.retrofit.LiveDataCallAdapterFactory
import com.lanretix.android.raltenia.core.retrofit.SocketApiService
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
 * 支付
 */
object BillingModule {

    /**
     * 谷歌支付接口管理
     */
    fun provideGoogleBillingApiService(): GoogleBillingApiService {
        // getGoogleBillingUrl() must return an absolute http or https URL whose path, if any, ends
        // in a slash, or Retrofit.Builder.baseUrl throws.
        val baseUrl = ApiInfo.Companion.getGoogleBillingUrl()
        val httpClientBuilder = OkHttpClient().newBuilder()
        httpClientBuilder.addInterceptor(HeaderInterceptor())
        httpClientBuilder.addInterceptor(RetryInterceptor())
        // The logging interceptor comes last, so it logs requests after HeaderInterceptor and
        // RetryInterceptor have passed them on.
        if (DeviceUtils.isDebuggable()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpClientBuilder.addInterceptor(loggingInterceptor)
        }

        // Without a registered AmplifyManager there is no authenticator, and a 401 response
        // reaches the caller unchanged; the lookup happens only once, when the client is built.
        AmplifyRegistry.getAmplifyManager()?.let {
            httpClientBuilder.authenticator(AmplifyAuthenticator(it, SettingsPrefs.getInstance()))
        }

        // BatchQueryResponseData is parsed by BatchQueryDeserializer, and every other type uses
        // Gson's default mapping.
        val gsonBuilder =
            GsonBuilder().registerTypeAdapter(BatchQueryResponseData::class.java, BatchQueryDeserializer())
        if (GoogleBillingApiService::class.java == SocketApiService::class.java) {
            val deserializer = RelatedResponseDataDeserializer()
            gsonBuilder.registerTypeAdapter(RelatedResponseData::class.java, deserializer)
            gsonBuilder.setLenient()
        }
        // The first converter or call adapter factory that accepts a type wins, so Gson and
        // LiveData serve only what ScalarsConverterFactory and RxJava2CallAdapterFactory decline.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(httpClientBuilder.build())
            .build()
            .create(GoogleBillingApiService::class.java)
    }


}
