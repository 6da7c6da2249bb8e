package playlog.core

import app.di2.AppService
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.GeneralSecurityException
import java.nio.charset.StandardCharsets
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import app.cooperation.TSVController

object PlayLogFileCipher {
    /**
     * Appends a MAC to each line of the specified play log file and encrypts the result.
     *
     * @param file the play log file to encrypt
     * @return the encrypted play log file, null on error
     */
    @JvmStatic
    fun rewritePlayLog(file: File): File? {
        val builder = StringBuilder()
        try {
            val reader =
                BufferedReader(InputStreamReader(FileInputStream(file.path), StandardCharsets.UTF_8))
            // Each line is written as "line<TAB>signature\n". One empty signature aborts the whole
            // file with null.
            val iterator = reader.lineSequence().iterator()
            reader.use {
                while (iterator.hasNext()) {
                    val line = iterator.next()
                    builder.append(line)
                    builder.append("\t")

                    val cipher = TSVController.encryptString(line)

                    if (cipher.isEmpty()) {
                        return null
                    }

                    builder.append(cipher)
                    builder.append("\n")
                }
            }
        } catch (e: IOException) {
            return null
        }

        // append the stored end line, then clear it
        val playLogEndStr = AppService.preference.playlog.playLogEndStr
        // The end line is appended unsigned after all lines. It is cleared only after every line
        // was signed and the file was written, so a failed read or write keeps it for the next attempt.
        if (!playLogEndStr.isEmpty()) {
            builder.append(playLogEndStr)
        }

        val result = writeEncryptedFile(file.path, builder.toString())
        if (result != null && !playLogEndStr.isEmpty()) {
            AppService.preference.playlog.playLogEndStr = ""
        }
        return result
    }

    /**
     * Writes the output file with encrypted data.
     *
     * @param path the output file path.
     * @param str the data to write to the file.
     * @return the written File object, null on error.
     */
    fun writeEncryptedFile(path: String, str: String): File? {
        var file: File? = null
        try {
            // Output goes beside the source as path + ".tmp". The source file is left untouched.
            file = File("${path}.tmp")
            file.createNewFile()
            val fout = BufferedOutputStream(FileOutputStream(file))
            try {
                val encrypted = encryptString(str)
                fout.write(encrypted)
                fout.flush()
            } finally {
                fout.close()
            }
        } catch (e: IOException) {
            return null
        } catch (e: GeneralSecurityException) {
            return null
        }

        return file
    }

    @Throws(BadPaddingException::class, IllegalBlockSizeException::class)
    fun encryptString(string: String): ByteArray? {
        val cipher = TSVController.getCipher()
        val bytes = string.toByteArray(StandardCharsets.UTF_8)
        // The whole text is encrypted in one doFinal call, so it is held in memory.
        return cipher?.doFinal(bytes)

    }
}
