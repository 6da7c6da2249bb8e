/*
 * Loads the sections of a my-page list. fetchSections resets state, turns each section into a
 * ContentListRequest mapped to its view, and sorts the requests into banner, notice, catchup and
 * item slots. It then queues them on a TaskQueue and starts it. When the queue callback fires,
 * dispatchAction either reports failure or copies each request's items into its view. loadMore and
 * darkMode must be set before addSections runs, because they decide whether and how GENRE sections
 * are taken.
 */
package app.analytics

import androidx.collection.ArrayMap
import api.request.ContentListRequest
import app.content.ContentCollection
import app.content.MyPageNoticeSection
import app.dialog.TaskQueue
import app.mypage.sections.MyPageSectionList
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

open class SectionLoader {
    interface LoadListener {
        fun onLoadFailed()

        fun onSectionsLoaded()
    }

    @JvmField
    var bannerSection: ContentListRequest? = null
    var noticeSection: ContentListRequest? = null
    @JvmField
    var catchupSection: ContentListRequest? = null
    var loadMore: Boolean = false
    private var darkMode: Boolean = false
    val promiseExecutor: TaskQueue = TaskQueue()
    @JvmField
    val itemSections: ArrayList<ContentListRequest> = ArrayList<ContentListRequest>()
    /**
     * Maps each request to the view that receives its items. addSections fills it and
     * copyItemsToViews reads it.
     */
    val sectionViews: ArrayMap<ContentListRequest, ContentCollection> =
        ArrayMap<ContentListRequest, ContentCollection>()

    // Queues the header sections unless deferred, then every item section.
    fun queueFetches(deferred: Boolean) {
        // A deferred load skips the three header requests, so only the item requests are queued.
        if (!deferred) {
            promiseExecutor.addTask(bannerSection)
            promiseExecutor.addTask(noticeSection)
            promiseExecutor.addTask(catchupSection)
        }


        for (request in itemSections) {
            promiseExecutor.addTask(request)
        }
    }

    fun stopFetching() {
        promiseExecutor.cancelAll()
    }

    /**
     * Counts only item requests, because dispatchAction judges header failures separately.
     */
    fun countFailedItems(): Int {
        var result = 0


        for (request in itemSections) {
            if (promiseExecutor.isTaskFailed(request)) result++
        }

        return result
    }

    val hasTooManyFailures: Boolean
        get() {
            // Two failures out of 5 items gives 0.4 and fails, while 3 out of 10 gives exactly 0.3
            // and passes. With no item sections the division is 0/0, which is NaN, so the check is
            // false.
            val threshold = 0.3f
            val ratio = countFailedItems().toFloat() / itemSections.size
            return (ratio > threshold)
        }

    /**
     * Clears the views, item requests and queued tasks. bannerSection, noticeSection and
     * catchupSection keep their values.
     */
    fun reset() {
        sectionViews.clear()
        itemSections.clear()
        promiseExecutor.cancelAll()
        promiseExecutor.clear()
    }

    fun addSections(sections: ArrayList<*>) {
        for (section in sections) {
            // Every element must be a MyPageNoticeSection, and any other type throws
            // ClassCastException.
            val headerView = section as MyPageNoticeSection
            val request = headerView.createRequest()

            // The view is registered before the type switch, so sections of skipped types still
            // get a map entry.
            sectionViews.put(request, headerView)

            when (section.sectionType) {
                // A later section of the same type overwrites the earlier header request.
                SectionType.BANNER, SectionType.DMP_BANNER -> this.bannerSection = request
                SectionType.CATCHUP_BANNER -> this.catchupSection = request
                SectionType.NOTICE -> this.noticeSection = request
                SectionType.DMP_LIST, SectionType.PROMOTION, SectionType.RANKING, SectionType.SPECIAL_ITEM, SectionType.COLLECTION, SectionType.AVOD_ITEM_GROUP, SectionType.RECOMMENDATION, SectionType.GENRE_RANKING, SectionType.CONTINUOUS_WATCH, SectionType.BECAUSE_YOU_WATCH -> {
                    if (request != null)
                        itemSections.add(request)
                }

                // Genre sections are taken only when loadMore is set, and they get the current
                // dark mode.
                SectionType.GENRE -> if (this.loadMore && request != null) {
                    request.setDarkMode(this.darkMode)

                    itemSections.add(request)
                }

                else -> {}
            }
        }
    }

    /**
     * Top-level sections are added before items, so a header type found in items replaces one
     * taken from sections.
     */
    fun addSectionsFrom(sectionsAPI: MyPageSectionList) {
        val sections = sectionsAPI.sections
        addSections(sections)

        val sectionList = sectionsAPI.items

        addSections(sectionList)
    }

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
    }

    open fun copyItemsToViews() {
        for (section in promiseExecutor.getTasks()) {
            val request = section as ContentListRequest
            val headerView = sectionViews.get(request)
            headerView?.data = request.items
        }
    }

    @JvmOverloads
    fun fetchSections(
        sectionsAPI: MyPageSectionList,
        action: LoadListener,
        loadMore: Boolean = false,
        deferred: Boolean = false
    ) {
        // Set before addSectionsFrom, because GENRE sections are taken only when this flag is
        // true.
        this.loadMore = loadMore
        reset()
        addSectionsFrom(sectionsAPI)
        queueFetches(deferred)
        // The callback is set after the tasks are queued and before startAll runs.
        promiseExecutor.setCallback({
            this.dispatchAction(action)
        })
        promiseExecutor.startAll()
    }

    fun dispatchAction(action: LoadListener) {
        // onLoadFailed fires if banner or notice reports failed, or the item ratio exceeds 0.3.
        // Otherwise each request's items are copied into its view before onSectionsLoaded.
        if (promiseExecutor.isTaskFailed(bannerSection) || promiseExecutor.isTaskFailed(
                noticeSection
            ) || this.hasTooManyFailures
        ) {
            action.onLoadFailed()
        } else {
            copyItemsToViews()
            action.onSectionsLoaded()
        }
    }
}
