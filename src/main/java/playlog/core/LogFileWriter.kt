package playlog.core

import app.cooperation.TSVController
import app.di2.AppService
import com.brivalor.video.KVAppBase
import java.io.File

/**
 * Appends a play log writer's record lines to a log file. Each new file is recorded in the log
 * store (through the controller) so it is uploaded later; a file is handed to the upload when a
 * record asks for it or when the next line would pass [maxFileSize], and the next line starts a
 * new file.
 */
class LogFileWriter(private val maxFileSize: Long) {
    private var file: File? = null
    private var rowLogger: TSVController.RowLogger? = null

    @Synchronized
    fun write(logName: String, line: String, uploadRequired: Boolean) {
        val controller = AppService.teleportationController
        var current = file
        if (current != null && current.length() + line.length > maxFileSize) {
            controller.upload(rowLogger)
            current = null
        }
        if (current == null) {
            val dir = File(KVAppBase.getAppContext().filesDir, "playlog").apply { mkdirs() }
            current = File(dir, "${logName}_${System.currentTimeMillis()}_${System.nanoTime()}.log")
            // LogStore keys a row by rowId (column_log_name) and the uploader deletes it by logTypeName.
            rowLogger = TSVController.RowLogger().apply {
                rowId = logName
                logTypeName = logName
                filePath = current.path
            }
            controller.saveRowLog(rowLogger!!)
            file = current
        }
        current.appendText(line)
        if (uploadRequired) {
            controller.upload(rowLogger)
            file = null
            rowLogger = null
        }
    }
}
