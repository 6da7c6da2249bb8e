package app.lorvivel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.content.ui.KVFragmentBase
import app.locale.isDarkMode
import app.mypage.sections.MyPageSectionList
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.sectionList.SectionAdapterBase
import com.lanretix.android.raltenia.customUI.KKScrollView

/**
 * A page of sections in one scroll view: a header view on top (createHeaderView), then one row
 * per section that the adapter of the fetched list (createDataLoader, createAdapter) builds, then a
 * footer. headers are the sections the list split out for the header (banners, notices).
 */
abstract class ScrolledSectionFragment : KVFragmentBase() {

    var sectionsAPI: MyPageSectionList? = null
    var sectionAdapter: SectionAdapterBase? = null
    var scrollView: KKScrollView? = null
    var footerView: View? = null
    var footerLayout: ViewGroup? = null
    var sections: ArrayList<Any> = ArrayList()

    /** Whether the page was last made visible (setMenuVisibility). */
    var _isVisible: Boolean = false

    private var contentLayout: LinearLayout? = null
    private var headerCount = 0

    val headers: ArrayList<Any>
        get() = sectionsAPI?.getSections() ?: ArrayList()

    val isDarkMode: Boolean
        get() = context?.isDarkMode() ?: false

    abstract fun createDataLoader(): MyPageSectionList?

    abstract fun createAdapter(list: ArrayList<Any>): SectionAdapterBase?

    open fun createHeaderView(inflater: LayoutInflater): View? = null

    /** Called each time the fetched section list is shown. */
    open fun onDataLoaded(sectionsAPI: MyPageSectionList) {}

    /** The sections the page shows as rows: the fetched list's items. */
    open fun getDataItems(): ArrayList<Any> = ArrayList(sectionsAPI?.items.orEmpty())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scrolled_section, container, false)
        scrollView = view.findViewById(R.id.scroll_view)
        contentLayout = view.findViewById(R.id.layout_sections)
        footerLayout = view.findViewById(R.id.layout_footer)
        headerCount = 0
        createHeaderView(inflater)?.let {
            contentLayout?.addView(it, 0)
            headerCount = 1
        }
        initView(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scrollView = null
        contentLayout = null
        footerLayout = null
    }

    override fun onLoadUI() {
        sectionsAPI?.let { onDataLoaded(it) }
        sections = getDataItems()
        refreshLayout(1)
        showSections(sections)
        super.onLoadUI()
    }

    /** Adds one row per section below the rows kept by refreshLayout. */
    fun showSections(list: ArrayList<Any>) {
        val layout = contentLayout ?: return
        val adapter = createAdapter(list)
        sectionAdapter = adapter
        adapter ?: return
        for (i in 0 until adapter.count) {
            layout.addView(adapter.getView(i, null, layout))
        }
    }

    /** Drops the section rows, keeping the first [keep] rows of the page (1: the header). */
    fun refreshLayout(keep: Int) {
        val layout = contentLayout ?: return
        val kept = minOf(keep, headerCount)
        while (layout.childCount > kept) {
            layout.removeViewAt(layout.childCount - 1)
        }
    }

    override fun reload() {
        super.reload()
        sections = ArrayList()
        sectionAdapter = null
        refreshLayout(1)
    }
}
