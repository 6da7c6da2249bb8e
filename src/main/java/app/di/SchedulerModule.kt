package app.di

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler

/**
 * 调度器（Scheduler）管理
 */
object SchedulerModule {

    /**
     * 获取主线程调度器
     */
    fun getMainThreadScheduler(): Scheduler {
        // Delegates to AndroidSchedulers.mainThread() on each call; nothing is stored here.
        return AndroidSchedulers.mainThread()
    }


    /**
     * 获取 IO 线程调度器
     */
    fun getIoScheduler(): Scheduler {
        return Schedulers.io()
    }


}
