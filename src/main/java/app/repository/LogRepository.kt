/*
 * Wraps a LogApiService to fetch an RSA key and to upload a log file as a multipart request, with
 * its encryption key, IV and MD5 sent as text fields. Each call gets the service from the provider
 * instead of holding one.
 */
package app.repository

import com.lanretix.android.raltenia.core.retrofit.LogApiService
import com.brivalor.video.library.api.data.log.LogResponseData
import com.brivalor.video.library.api.data.log.RSAKeyResponseData
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import javax.inject.Provider

class LogRepository(private val serviceProvider: Provider<LogApiService>) {

    companion object {
        private const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }

    suspend fun fetchRsaKey(): RSAKeyResponseData = serviceProvider.get().getRsaKey()

    suspend fun uploadLogFile(
        tsvFile: File,
        eaesKey: String,
        aesIV: String,
        fileMD5: String
    ): LogResponseData {
        val part0_aesKey: MultipartBody.Part = MultipartBody.Part.createFormData("aes_key", eaesKey)
        val part1_aesIv: MultipartBody.Part = MultipartBody.Part.createFormData("aes_iv", aesIV)
        val part2_md5: MultipartBody.Part = MultipartBody.Part.createFormData("file_md5", fileMD5)

        // The file is sent with a generic binary media type whatever its contents, and the form
        // part keeps the file's own name.
        val file = tsvFile.asRequestBody(DEFAULT_MIME_TYPE.toMediaType())
        val part3_file: MultipartBody.Part = MultipartBody.Part.createFormData("file", tsvFile.name, file)

        // Parts go in the service's parameter order, file first, not in the order they were built.
        return serviceProvider.get().uploadLogs(part3_file, part0_aesKey, part1_aesIv, part2_md5)
    }
}
