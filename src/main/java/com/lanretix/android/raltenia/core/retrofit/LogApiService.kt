/*
 * Fetches a key from the log service and uploads logs as a multipart POST made of four parts.
 */
package com.lanretix.android.raltenia.core.retrofit

import com.brivalor.video.library.api.data.log.LogResponseData
import com.brivalor.video.library.api.data.log.RSAKeyResponseData
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface LogApiService {
    @GET("v1/key")
    suspend fun getRsaKey(): RSAKeyResponseData

    @Multipart
    @POST("v1/logs")
    suspend fun uploadLogs(
        @Part file: MultipartBody.Part,
        @Part aes: MultipartBody.Part,
        @Part aesIV: MultipartBody.Part,
        @Part fileMD5: MultipartBody.Part
    ): LogResponseData
}
