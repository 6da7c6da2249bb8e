/*
 * Saves the string from a SaveDataSource into the play-log preferences on a background IO
 * coroutine every 10 seconds, and lets callers wipe that saved value. The loop and clearSavedData
 * share lastSaveTime under this object's lock, so a clear also restarts the save window.
 */
package app.player.clientlog

import app.di2.AppService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AutoSaveTimer(val listener: SaveDataSource) {
    private var lastSaveTime: Long = 0L
    private var saveJob: Job? = null

    fun startTimer() {
        saveJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(AUTO_SAVE_INTERVAL)
                // The time is read under the lock and checked again after the suspending fetch. If
                // clearSavedData ran in between, lastSaveTime has changed, and the stale data is
                // dropped instead of overwriting the cleared value.
                val previousSaveTime = synchronized(this@AutoSaveTimer) { lastSaveTime }
                if (System.currentTimeMillis() - previousSaveTime > AVAILABLE_INTERVAL) {
                    val data = listener.fetchSaveData()
                    synchronized(this@AutoSaveTimer) {
                        if (lastSaveTime == previousSaveTime) {
                            AppService.components.playlogPrefs.setPlayLogEndStr(data)
                            lastSaveTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    fun clearSavedData() {
        AppService.components.playlogPrefs.setPlayLogEndStr("")
        lastSaveTime = System.currentTimeMillis()
    }

    /**
     * Cancelling first, together with that re-check, keeps the old loop from writing data fetched
     * before the clear.
     */
    fun restart() {
        cancelTimer()
        clearSavedData()
        startTimer()
    }

    fun cancelTimer() {
        saveJob?.cancel()
    }

    interface SaveDataSource {
        suspend fun fetchSaveData(): String
    }

    companion object {
        private const val AVAILABLE_INTERVAL = 10 * 1000
        private const val AUTO_SAVE_INTERVAL = 10 * 1000L
    }
}
