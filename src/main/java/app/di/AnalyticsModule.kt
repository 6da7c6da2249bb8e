/*
 * Creates a new ScreenTracker or EventTracker on each call, with no instance shared between
 * callers.
 */
package app.di

import analytics.EventTracker
import analytics.ScreenTracker

/**
 * 数据埋点管理
 */
class AnalyticsModule {

    /**
     * 数据埋点管理
     */
    fun provideAnalyticsTracker(): ScreenTracker {
        return ScreenTracker()
    }

    /**
     * 数据埋点管理
     */
    fun provideAnalyticsLogger(): EventTracker {
        return EventTracker()
    }


}
