package com.lanretix.android.raltenia.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.analytics.AnalyticsTracker
import app.content.ContentItem
import app.dialog2.ProtocolActivity
import app.mypage.sections.SidebarList
import app.net.BaseRequest
import app.util.DeviceUtils
import app.util.NetworkUtils
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.SidebarAdapter
import com.sybedor.synapse.kddi.android.library.Synapse
import com.sybedor.synapse.kddi.android.library.SynapseAnalytics
import com.sybedor.synapse.kddi.android.library.SynapseAppItem
import com.sybedor.synapse.kddi.android.library.SynapseListCallback
import com.sybedor.synapse.kddi.android.library.SynapseNotificationCallback
import app.raltenia.playback.Logger

abstract class SidebarActivityBase : ProtocolActivity() {
    private var drawerLayout: DrawerLayout? = null
    private var drawerView: RelativeLayout? = null
    private var dimmingView: ImageView? = null
    private var sidebarLoading = false
    private var loader: SidebarList? = null
    private var adapter: SidebarAdapter? = null
    private var sideMenuOpen = false
    private var drawerLockPending = false
    private var unreadCount = 0

    /**
     * when this mode is enabled, the toolbar navigation button opens the sidebar.
     */
    private var hamburgerMode = false

    private val menuItems: ArrayList<Any> = sidebarItems

    private val appListCallback = SynapseListCallback { list -> onAppListLoaded(list) }
    private val notificationCallback = SynapseNotificationCallback { count -> onUnreadCountLoaded(count) }
    private val unlockRunnable = Runnable { clearDrawerLockPending() }
    private val lockRunnable = Runnable { setDrawerLockPending() }

    fun onHamburgerClicked(view: View) {
        AnalyticsTracker.trackAction(this, getCurrentFragment(), "click_hamburger_button", null, null, null)

        drawerView?.let {
            drawerLayout?.openDrawer(it)
        }
    }

    fun onBackClicked(view: View) {
        onBackPressed()
    }

    fun onAppListLoaded (list: List<SynapseAppItem>) {
        var unreadCount = 0

        list.forEach {
            unreadCount += it.unreadNotificationCount
            SynapseAnalytics.trackServiceListItemShownEvent(this, it.id, it.lastNotificationId)
        }
        this.unreadCount = unreadCount

        updateNavigationIcon()
        startSidebarLoader(list)
    }

    fun onUnreadCountLoaded (count: Int) {
        unreadCount = count
        updateNavigationIcon()

        Synapse.loadList(this@SidebarActivityBase, appListCallback)
    }

    protected fun updateNavigationIcon () {
        val count = unreadCount
        val fragment = getCurrentFragment()
        Logger.debug("SidebarActivityBase", "unreadNotificationCount: $count, currentFragment: ${fragment?.javaClass?.simpleName}")

        if (hamburgerMode)
        {
            if (toolbar?.navigationIcon != null)
            {
                val iconResId = if (unreadCount > 0 && NetworkUtils.isNetworkConnected(this))
                {
                    R.drawable.ic_hamburger_with_notification
                }
                else
                {
                    R.drawable.ic_hamburger
                }
                toolbar?.setNavigationIcon(iconResId)
            }
        }
    }

    fun setHamburgerMode (enable: Boolean) {
        if (enable) {
            toolbar?.setNavigationIcon(R.drawable.ic_hamburger)
            toolbar?.setNavigationOnClickListener { onHamburgerClicked(it) }
            hamburgerMode = true
            updateNavigationIcon()
        } else {
            toolbar?.setNavigationIcon(null)
            toolbar?.setNavigationOnClickListener { onBackClicked(it) }
            hamburgerMode = false
        }
    }

    protected fun initMenuItems () {
        menuItems.clear()

        // first entry is a plain placeholder object
        menuItems.add(Any())

        // add Sidebar Menu
        menuItems.add(getString(R.string.sidebar_menu))
        val item = ContentItem()
        item.title = getString(R.string.menu_settings)
        item.sortOrder = R.drawable.ic_sidebar_settings
        item.id = 0
        menuItems.add(item)
    }

    fun addFragmentMenuItemsToList () {
        val index = findSettingsMenuIndex()
        if (index == -1) {
            Logger.error(SidebarActivityBase::class.java.simpleName, "Can not find Settings in sidebar menu.")
            return
        }

        // link goes right after the Settings entry, loaded items right before it
        loader?.let {
            val link = it.sidebarLink
            if (link != null) {
                menuItems.add(index+1, link)
            }
            menuItems.addAll(index, it.items)
        }

        adapter?.notifyDataSetChanged()
    }

    fun addAppItemsToList (list: List<SynapseAppItem>) {
        if (!list.isEmpty()) {
            menuItems.add(getString(R.string.au_apps))
            menuItems.addAll(list)
        }
    }

    fun cancelSidebarLoader () {
        loader?.cancel()
        sidebarLoading = false
    }

    fun closeDrawer () {
        drawerLayout?.closeDrawers()
    }

    fun closeAndLockDrawer () {
        setToolbarNavigationIcon(R.drawable.ic_hamburger)
        closeDrawer()
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onBackPressed() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            super.onBackPressed()
        }
        else
        {
            if (sideMenuOpen) {
                closeDrawer()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        SynapseAnalytics.send(this)
        cancelSidebarLoader()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawerView = findViewById<View>(R.id.drawer_view) as RelativeLayout
        dimmingView = findViewById<View>(R.id.view_dimming) as ImageView

        drawerView?.layoutParams?.width = getDrawerWidth()

        dimmingView?.setBackgroundColor(Color.parseColor("#96000000"))
        setDimmingAlpha(0F)
        drawerLayout?.setScrimColor(Color.TRANSPARENT)
        drawerLayout?.setDrawerListener(object: DrawerLayout.DrawerListener {
            override fun onDrawerClosed(drawerView: View) {
                sideMenuOpen = false
                setDimmingAlpha(0F)
            }

            override fun onDrawerOpened(drawerView: View) {
                sideMenuOpen = true
                AnalyticsTracker.trackScreen(null, this@SidebarActivityBase, null, null)
                loadUnreadNotification()
                setDimmingAlpha(1F)
                SynapseAnalytics.trackSideMenuOpenedEvent(this@SidebarActivityBase)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                setDimmingAlpha(slideOffset)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        setupMenuList(findViewById<View>(R.id.synapse_drawer_listview) as ListView)
        loadUnreadNotification()
        networkConnectionDelegate?.addOnlineTask(unlockRunnable)
        networkConnectionDelegate?.addOfflineTask(lockRunnable)
    }

    override fun onResume() {
        super.onResume()
        sideMenuOpen = false
        Synapse.loadUnreadNotification(this, notificationCallback)
    }

    fun unlockDrawer () {
        if (drawerLockPending) {
            closeAndLockDrawer()
        } else {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            Synapse.loadUnreadNotification(this, notificationCallback)
        }
    }

    fun ensureHamburgerIcon () {
        if (toolbar?.navigationIcon == null) {
            setHamburgerMode(true)
        }
    }

    private fun findSettingsMenuIndex (): Int {
        return menuItems.indexOfFirst {
            it is ContentItem && it.id == 0
        }
    }

    protected fun getDrawerWidth():Int {
        val width = resources.getDimensionPixelSize(R.dimen.width_sidebar)

        if (!DeviceUtils.isTabletDevice()) {
            val maxWidth = DeviceUtils.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.width_sidebar_button)
            return minOf(width, maxWidth)
        }

        return width
    }

    protected fun setupMenuList(listView: ListView) {
        if (menuItems.isEmpty()) {
            initMenuItems()
        }

        adapter = SidebarAdapter(this, menuItems)
        listView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    val isSideMenuOpen: Boolean
        get() = sideMenuOpen

    protected fun setDrawerLockPending() {
        drawerLockPending = true
        closeAndLockDrawer()
    }

    protected fun clearDrawerLockPending() {
        drawerLockPending = false
        unlockDrawer()
    }

    protected fun loadUnreadNotification () {
        Synapse.loadUnreadNotification(this, notificationCallback)
    }

    private fun setDimmingAlpha(input: Float) {
        val progress = (input * 255).toInt()
        dimmingView?.background?.alpha = progress
    }

    private fun startSidebarLoader (list: List<SynapseAppItem>) {
        if (sidebarLoading) {
            return
        }
        sidebarLoading = true

        val sidebarList = SidebarList()
        loader = sidebarList
        sidebarList.setListener(object : BaseRequest.Listener() {

            override fun onCompleted () {
                initMenuItems()
                addAppItemsToList(list)
                addFragmentMenuItemsToList()

                sidebarItems = menuItems
                cancelSidebarLoader()
            }

            override fun onStatus(status: Int) {
                adapter?.notifyDataSetChanged()
                cancelSidebarLoader()
            }
        })
        loader?.start()
    }

    companion object {
        private var sidebarItems: ArrayList<Any> = arrayListOf()
    }
}
