package app.analytics

import app.di2.AppService

/** Task choice for launching the player. */
object TaskUtils {
    /**
     * True when none of the app's activities is started (the launch comes from the background),
     * so the player needs a task of its own; otherwise it joins the app's task.
     */
    @JvmStatic
    fun shouldUseNewTask(): Boolean = AppService.startedCount() == 0
}
