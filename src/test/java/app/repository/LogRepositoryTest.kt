package app.repository

import backend.BackendServer
import com.lanretix.android.raltenia.core.retrofit.LogApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/** Log upload: the RSA key the log is encrypted with, then the file and its key, IV and MD5 as one multipart upload. */
class LogRepositoryTest {

    private val repository = LogRepository {
        Retrofit.Builder().baseUrl(BackendServer.start() + "/")
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(LogApiService::class.java)
    }

    @Test
    fun fetchesTheKeyAndUploadsTheLogWithItsKeyIvAndDigest() = runBlocking {
        assertTrue(repository.fetchRsaKey().data.key.isNotEmpty())
        val log = File.createTempFile("playlog", ".tsv").apply { writeText("video\t42\n"); deleteOnExit() }
        val reply = repository.uploadLogFile(log, "ZW5jcnlwdGVkLWtleQ==", "aXY=", "0cc175b9c0f1b6a831c399e269772661")
        assertEquals(listOf(true), reply.data.key)
    }
}
