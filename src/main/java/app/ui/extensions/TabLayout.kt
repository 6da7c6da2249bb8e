package app.ui.extensions

import android.content.res.Configuration
import android.widget.LinearLayout
import app.related.VideoTabAdapter.VideoTabSection
import app.util.DeviceUtils
import com.google.android.material.tabs.TabLayout

/**
 * Finds a TabLayout.Tab by its unique ID.
 *
 * @param id The unique ID of the tab.
 * @return The TabLayout.Tab if found, otherwise null.
 */
internal fun TabLayout.findTabById(id: Int): TabLayout.Tab? {
    // Linear scan that returns the first tab whose id equals id, or null when none do.
    for (i in 0 until tabCount) {
        val tab = this.getTabAt(i)
        if (tab != null && tab.id == id) {
            return tab
        }
    }
    return null
}

/**
 * Sets tab widths proportionally based on the screen orientation and number of tabs.
 *
 * @param tabCount The number of tabs to distribute within the screen.
 */
internal fun TabLayout.setTabWidths(tabCount: Int) {
    // Tab views are children of the first child, which must be a LinearLayout for this cast.
    val tabLayout = getChildAt(0) as LinearLayout

    val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // On a tablet in landscape, the screen height is the width split across tabs.
    val screenWidth = if (isLandscape && DeviceUtils.isTabletDevice()) {
        DeviceUtils.getScreenHeight()
    } else {
        DeviceUtils.getScreenWidth()
    }

    // Integer division drops the remainder, e.g. 1080 px over 4 tabs gives 270 px each, and 1000
    // over 3 gives 333.
    val evenTabWidth = screenWidth / tabCount
    // Every child is resized, whatever tabCount was passed.
    for (i in 0 until tabLayout.childCount) {
        val tabView = tabLayout.getChildAt(i)
        val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = evenTabWidth
        tabView.layoutParams = layoutParams
    }
}

/**
 * Applies dynamic tab UI behavior and adds tabs to the TabLayout.
 *
 * This includes:
 * - Adding tabs by [sectionData]
 * - Adjusting tab width based on orientation and device type
 *
 * @param sectionData The tab section data containing tab definitions.
 * @param numberOfTabTemplates The number of tab templates (used to calculate tab width).
 */
internal fun TabLayout.setupCustomTabs(sectionData: VideoTabSection, numberOfTabTemplates: Int) {
    // Tabs are appended in list order after any already present.
    sectionData.tabs.forEach { videoTab ->
        val newTab = newTab().apply {
            setId(videoTab.id)
            setText(videoTab.name.resolve(context))
        }
        addTab(newTab)
    }

    // Widths are divided by numberOfTabTemplates, not by the number of tabs just added.
    setTabWidths(numberOfTabTemplates)
}
