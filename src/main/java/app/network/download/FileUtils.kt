/*
 * Small file helpers: closing a stream without throwing, checking that a file has content, and
 * making sure a directory exists.
 */
package app.network.download

import android.util.Log
import app.raltenia.playback.Logger
import java.io.Closeable
import java.io.File

internal class FileUtils {
    companion object {
        fun closeQuietly(logTag: String, closeable: Closeable?) {
            if (closeable == null) {
                return
            }
            try {
                closeable.close()
            } catch (e: Exception) {
                Logger.log(logTag, "close failed: " + Log.getStackTraceString(e))
            }
        }

        fun isNonEmptyFile(file: File): Boolean {
            return file.exists() && file.length() > 0
        }

        fun ensureDirectory(directory: File): Boolean {
            // mkdirs returns false when the directory already exists, so isDirectory turns that
            // case into success.
            return directory.mkdirs() || directory.isDirectory
        }
    }
}
