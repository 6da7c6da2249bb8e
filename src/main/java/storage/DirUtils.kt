package storage

import java.io.File

object DirUtils {
    /** Deletes dir with everything below it; true when nothing of it is left. */
    @JvmStatic
    fun deleteDirRecursive(dir: File): Boolean = dir.deleteRecursively()
}
