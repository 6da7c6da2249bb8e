/*
 * Keeps stored log rows that point at files and uploads those files. uploadAsync deletes rows
 * whose file is gone and skips when offline. Otherwise it fetches a key into the shared crypto
 * helper and calls doEncodeUpload, which rewrites the file and uploads it with key, IV and MD5. On
 * success it removes the row and the files.
 */
package app.cooperation

import android.content.Context
import app.player.clientlog.PlayLogCreator
import app.player.clientlog.PlaybackEventFactory
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.controller.clientlog.download.DownloadClientLogger
import app.di2.AppService
import java.io.File
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logdb.LogStore
import app.raltenia.playback.Logger
import playlog.core.PlayLogFileCipher
import playlog.core.PlayLogWriter
import playlog.core.PlaylogCrypto
import app.util.DeviceUtils
import app.util.NetworkUtils
import app.util.PermissionUtils

class TSVController {
    var logDatabase = LogStore()
    /**
     * start queues this when the permission check fails, so pending logs are uploaded once the
     * queue runs it.
     */
    val onNetworkReady = Runnable {
        this.uploadPendingLogs()
    }

    companion object CryptoHelper {
        private val TAG = TSVController::class.java.simpleName
        /**
         * There is one helper for the whole process: uploadAsync writes each fetched key into it,
         * and the getters below read from it.
         */
        private val sharedHelper = PlaylogCrypto()

        @Synchronized
        fun getCipher(): Cipher? {
            return sharedHelper.createCipher()
        }

        fun getKey(): String {
            return sharedHelper.getEncryptedKey()
        }

        fun getIv(): String {
            return sharedHelper.getEncryptedIv()
        }

        fun encryptString(str: String): String {
            return sharedHelper.signWithHmac(str)
        }
    }

    /**
     * Deletes the store row first, then the file and a sibling with ".tmp" appended (a.log and
     * a.log.tmp), skipping any that are missing.
     */
    fun removeUploadedFile(file: File, logger: RowLogger) {
        this.logDatabase.deleteLog(logger.logTypeName, file.path)
        val file2 = File(file.path + ".tmp")
        if (file.exists()) {
            file.delete()
        }
        if (file2.exists()) {
            file2.delete()
        }
    }

    suspend fun doEncodeUpload(file: File, logger: RowLogger) {
        withContext(Dispatchers.IO) {
            val rewritePlayLog = PlayLogFileCipher.rewritePlayLog(file)
            // A null result aborts the upload and leaves the row and the file for a later pass.
            if (rewritePlayLog == null) {
                Logger.error(TAG, "doEncodeUpload(), encoded file is null")
                return@withContext
            }
            val fileMd5 = DeviceUtils.getFileMd5(rewritePlayLog)
            try {
                val iv = getIv()
                val key = getKey()
                val response =
                    AppServiceLocator.logRepository.uploadLogFile(rewritePlayLog, key, iv, fileMd5)
                // The per-entry results are read but not acted on.
                response.data.key.all { it }
                Logger.info(TAG, "upload successfully")
                // This is reached only if the upload call returns without throwing; on any failure
                // the row and files are kept.
                removeUploadedFile(file, logger)
            } catch (th: Throwable) {
                Logger.error(TAG, "doEncodeUpload() throwable = $th")
            }
        }
    }

    fun uploadAllLogTypes() {
        // Walks every LogType in declaration order and launches an upload per stored row without
        // waiting for the previous one.
        for (logType in LogType.values()) {
            val logs = logDatabase.queryLogs(logType.logName)
            Logger.info(TAG, "Upload log type : " + logType.logName)
            for (logger in logs) {
                uploadAsync(logger)
            }
        }
    }

    @Synchronized
    fun uploadPendingLogs() {
        uploadAllLogTypes()
    }

    fun start(context: Context) {
        if (PermissionUtils.hasRequiredPermissions(context)) {
            uploadPendingLogs()
        } else {
            PermissionUtils.enqueue(onNetworkReady)
        }
    }

    @Synchronized
    fun saveRowLog(rowLogger: RowLogger) {
        this.logDatabase.insert(rowLogger)
    }

    fun createDownloadController(context: Context, listener: PlayLogWriter.LogListener): DownloadClientLogger {
        return DownloadClientLogger(context, listener)
    }

    fun createLogController(context: Context, listener: PlayLogWriter.LogListener, builder: PlaybackEventFactory): PlayLogCreator {
        return PlayLogCreator(context, listener, builder)
    }

    @Synchronized
    fun logMessage(str: String?) {
        AppService.components.messageLogger.log(str)
    }

    /**
     * The lock covers only the checks and the launch; the coroutine body runs outside it.
     */
    @Synchronized
    fun uploadAsync(logger: RowLogger) {
        val file = File(logger.filePath)
        // A row whose file no longer exists is deleted without any network call.
        if (!file.exists()) {
            this.logDatabase.deleteLog(logger.logTypeName, file.path)
            return
        }
        // When offline the row is left untouched and nothing is retried here.
        if (!NetworkUtils.isNetworkConnected(KVAppBase.getAppContext())) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = AppServiceLocator.logRepository.fetchRsaKey()
                // Every upload fetches the key again and overwrites the shared helper's key before
                // checking it.
                sharedHelper.setPlayLogKey(response.data.key)
                // If no usable keys remain after setting, the upload is skipped and the row kept.
                if (!sharedHelper.hasKeys()) {
                    return@launch
                }
                doEncodeUpload(file, logger)
            } catch (th: Throwable) {
                Logger.info(TAG, "uploadAsync(), get RSA key error = " + th)
            }
        }
    }

    @Synchronized
    fun upload(rowLogger: RowLogger?) {
        if (rowLogger == null) {
            Logger.info(TAG, "logger is null, do nothing.")
        } else {
            uploadAsync(rowLogger)
        }
    }

    /**
     * logName is the string passed to the store's query for that type.
     */
    enum class LogType(@JvmField val logName: String) {
        PLAYBACK("PLAY_LOG"),
        LIVEPLAYBACK("LIVE_LOG"),
        DOWNLOAD("DOWNLOAD_LOG"),
        BROWSING("BROWSE_LOG");
    }

    /**
     * Gson writes these fields under the keys "a" to "d", so toJson gives for example
     * {"a":"PLAY_LOG","b":"/x/a.log","c":"","d":""} when only two fields are set.
     */
    class RowLogger {
        @SerializedName("a")
        @JvmField
        var logTypeName = ""

        @SerializedName("b")
        @JvmField
        var filePath = ""

        @SerializedName("c")
        @JvmField
        var rowId = ""

        @SerializedName("d")
        @JvmField
        var payload = ""

        fun toJson(): String {
            return Gson().toJson(this)
        }
    }
}
