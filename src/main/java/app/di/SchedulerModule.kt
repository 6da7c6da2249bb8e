package app.di

/**
 * 调度器（Scheduler）管理
 */
object SchedulerModule {

    /**
     * 获取主线程调度器
     */
    fun getMainThreadScheduler(): zj.m_2 {
        // Delegates to bk.a_2.a() on each call; nothing is stored here.
        return bk.a_2.a()
    }


    /**
     * 获取 IO 线程调度器
     */
    fun getIoScheduler(): zj.m_2 {
        return qk.a_2.a()
    }


}
