/*
 * Hosts the main tabbed screen: a ViewPager2 of tab fragments driven by a bottom navigation menu,
 * with a loading spinner, an error layout and two bottom views that slide and fade with scrolling.
 * The tab list comes from HomeTabViewModel's state LiveData. onSuccess binds it into TabAdapter
 * and the menu, then picks a starting tab after the next layout pass, from protocol extras or from
 * the target tab type. The view model's event flow is collected only between onStart and onStop
 * and drives login, logout and account dialogs. Menu item order equals page position, and
 * currentTabIndex and targetTabType carry the tab choice between the menu listener and
 * switchToTab.
 */
package com.lanretix.android.raltenia.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.coldstart.view.ColdStartActivity
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2
import com.lanretix.android.raltenia.viewmodel.HomeTabViewModel
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.DownloadService
import com.brivalor.video.library.protocol.ProtocolController
import com.brivalor.video.library.protocol.ProtocolHub
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.binding.MainActivityBinding
import tab.TabConfig
import app.cooperation.DownloadManager
import app.cooperation.PlanStatusApi
import app.cooperation.PlanStatusRequest
import app.dialog2.showDuplicateEmailDialog
import app.dialog2.showTelasaIdMismatchDialog
import app.dialog2.showTelasaIdSettingChangedDialog
import app.api.request.TokenRequest
import app.externalapps.AccountResult
import app.login.LoginType
import app.prefs.DrmLicensePrefs
import app.prefs.SettingsPrefs
import app.util.DeviceUtils
import app.util.NetworkUtils
import app.util2.tagOf
import app.extension.isTopFragmentInstance
import app.ui.extensions.placeButtonBottomLeft
import app.locale.isDarkMode
import app.account.menu.AccountMenuHandler
import app.account.menu.AccountMenuPresenter
import app.account.menu.LoginMenuVisibility
import app.raltenia.playback.Logger
import app.raltenia.playback.RenewLicenseTask
import app.raltenia.playback.ScrollDirection
import app.state2.TabState
import app.browse2.GridContentFragment
import app.browse2.ContentGridFragment
import app.browse2.SelectableGridFragment
import app.browse2.SeeMoreFragment
import app.lorvivel.ScrolledSectionFragment
import app.lorvivel.FreemiumTabFragment
import app.detail.HomeTabFragment
import app.content.ui.BackPressListener
import app.content.ui.DefaultFragment
import app.content.ui.ExploreFragment
import app.content.ui.KVFragmentInterface
import app.content.ui.UpsellDialogFragment
import app.analytics.AnalyticsTracker
import app.analytics.LaunchCounter
import app.di2.AppService
import analytics.repro.ReproEventTracker
import screen.ScreenName
import extensions.isAlive
import session.UserSession

class MainActivity : SidebarActivityBase() {

    /**
     * Obtained through viewModels(), so the same instance outlives configuration changes. It
     * supplies both the tab state LiveData (getState3) and the one-off event flow (getState4).
     */
    private val homeTabViewModel: HomeTabViewModel by viewModels()
    /**
     * Holds the event-collecting coroutine started in onStart so that onStop can cancel it; each
     * onStart replaces it.
     */
    private var startJob: Job? = null
    private val accountMenuController: AccountMenuHandler = AccountMenuPresenter()
    private val downloadService: DownloadManager = DownloadService.downloadManager

    // ── UI キャッシュ ─────────────────────────────────────────
    private var animatorCurrent: Animator? = null
    /**
     * These animators are rebuilt on every animateViewVisibility call and cleared in onStop.
     * Because onSwipe animates two views one after the other, they end up holding the second
     * view's animators.
     */
    private var translationAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Vertical offset that the bottom views slide by when hidden; read from resources in onCreate.
     */
    private var translationDistance: Float = 0f
    /**
     * Set on logout while My Page is the current page. The next successful tab load pops the whole
     * back stack once and clears the flag.
     */
    private var pendingLoad: Boolean = false
    // ── ViewBinding ───────────────────────────────────────────
    private var binding: MainActivityBinding? = null
    /**
     * Set after a successful login event and consumed by the next onResume, so the sign-in is
     * tracked once even if several resumes follow.
     */
    private var shouldTrackLoginSuccess = false
    var tabSwitchPending = false

    /**
     * Created by bindTabAdapter on the first successful load and reused afterwards. It is null
     * until then, which getFragmentAt and the back handler treat as empty.
     */
    @get:VisibleForTesting
    var tabAdapter: TabAdapter? = null
        private set
    /**
     * Position of the selected tab, or -1 before any is chosen. The menu listener and switchToTab
     * write it; switchToTab only overrides it when it is unset, out of range or a protocol link is
     * present.
     */
    private var currentTabIndex: Int = -1
    /**
     * Tab type requested by the last successful load, used by switchToTab as the fallback type. It
     * is reset to -1 when the user picks a menu item.
     */
    private var targetTabType: Int = -1

    /**
     * Registered for the session-expired protocol event only between onStart and onStop, and
     * forwards that event to the view model.
     */
    private val protocolListener = ProtocolHub.Listener {
        homeTabViewModel.handleAmplifySessionExpired()
    }

    /**
     * Queued as an online task by onVideoResult when offline. When run, it reloads the top
     * fragment if eligible and then asks it to load its data.
     */
    private val fragmentLoadRunnable = Runnable {
        getTopFragment()?.let { fragment ->
            notifyFragmentLoad(fragment)
            fragment.onLoadData()
        }
    }

    /**
     * Queued as an online task after a video result, so continue-to-watch data is refreshed once
     * the network is available.
     */
    private val batchQueryRunnable = Runnable {
        homeTabViewModel.handleContinueToWatch()
    }

    /**
     * Result code 9527 opens the login page again with the direct-login extra. RESULT_OK forces a
     * tab reload with the current protocol extras, and any other result is ignored.
     */
    @Suppress("DEPRECATION")
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            9527 -> launchLoginPage()
            RESULT_OK -> homeTabViewModel.loadTab(true, protocolExtras)
        }
    }

    private val isSignedIn: Boolean = !TokenRequest.isTokenMissing()

    /**
     * Points the showcase at the My Page menu item. If the binding is missing or the menu has no
     * item with that id, the target stays null and nothing is shown.
     */
    private val myPageShowcaseRunnable = Runnable {
        var targetView: View? = null
        binding?.let { viewBinding ->
            val bottomNavigationView = viewBinding.bottomNavigationView
            targetView = bottomNavigationView.findViewById(R.id.tab_my_page)
        }
        targetView?.let { view ->
            showcaseHelper.createBuilder(this)
                .setContentTitle(getString(R.string.show_case_my_page_title))
                .setContentText(getString(R.string.show_case_my_page_detail))
                .setTarget(ViewTarget(view))
                .setStyle(R.style.Widget_TELASA_ShowcaseView)
                .singleShot(2L)
                .build()
                .apply {
                    setButtonText(getString(R.string.show_case_ok))
                    placeButtonBottomLeft()
                    showcaseHelper.attachShowcase(toolbar, this, view, 2)
                }
        }
    }

    /**
     * The back-stack listener is registered first, so every later push or pop refreshes the
     * toolbar and shows the bottom views again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.addOnBackStackChangedListener {
            onBackStackChanged()
        }
        // Only starts a license renewal task when the stored flags say a renewal is still needed;
        // no runtime permission is requested here.
        requestPermissionsIfNeeded()
        if (DeviceUtils.isInMultiWindow(this)) {
            AnalyticsTracker.trackScreenAction(ScreenName.MULTI_WINDOW, "launched_in_multi_window")
        }

        // Empty shows the spinner and Success builds the tabs. Error hides the spinner and the
        // mini controller and shows the error layout, which is the layout showContent makes
        // visible. Idle does nothing.
        homeTabViewModel.getState3().observe(this) { state ->
            when (state) {
                is TabState.EmptyState -> {
                    showSpinner()
                }

                is TabState.SuccessState -> {
                    onSuccess(state)
                }

                is TabState.ErrorState -> {
                    hideSpinner()
                    showContent()
                    hideMiniController()
                }

                is TabState.Idle -> {
                }
            }
        }
        translationDistance = resources.getDimension(R.dimen.bottom_navigation_total_remain_space)
    }

    /**
     * Builds the pager and the menu from the loaded tabs. The first tab is chosen only after the
     * pager's next layout pass, once its adapter holds pages.
     */
    private fun onSuccess(successData: TabState.SuccessState) {
        if (pendingLoad) {
            // Runs at most once per logout that happened on My Page, so fragments pushed before
            // that logout are dropped.
            popAllBackStack()
            pendingLoad = false
        }
        binding?.let { viewBinding ->
            val viewPager = viewBinding.viewPager.apply {
                visibility = View.VISIBLE
                bindTabAdapter(this, successData.tabs)
            }
            viewBinding.bottomNavigationView.apply {
                visibility = View.VISIBLE
                populateBottomMenu(this, successData.tabs)
                // Posted so the bottom navigation has been measured. Its height then sets the mini
                // controller's bottom margin before any dialog or showcase is queued.
                post {
                    setMiniControllerBottomMargin(height)
                    handleSuccessState(successData)
                }
            }
            // One-shot listener: it removes itself on the first layout change, so later layouts do
            // not switch tabs again.
            viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v?.removeOnLayoutChangeListener(this)
                    if (v is ViewPager2) {
                        targetTabType = successData.targetTabType
                       val protocolController = ProtocolController(this@MainActivity)
                       // A pending protocol link or handler takes priority over the default tab;
                       // otherwise the target tab type from the state is selected.
                       if (protocolExtraPresent || protocolController.hasHandler()) {
                           handleIntentNavigation()
                       } else {
                           switchToTab(v, successData.tabs, successData.targetTabType)
                       }
                    }
                }
            })
            hideSpinner()
            // hideContent hides the error layout, so an earlier error view disappears once the
            // tabs arrive.
            hideContent()
        }
    }

    /**
     * The duplicate-email dialog appears only when duplicate types are present and the stored
     * popup count is 0. The count is raised before showing it, so a later success skips the dialog
     * and queues the showcase instead.
     */
    private fun handleSuccessState(successData: TabState.SuccessState) {
        if (successData.duplicateEmailTypes.isNullOrEmpty()) {
           maybeRefreshTabs(successData.isMyPageShowcaseEnabled)
        } else if (AppService.components.noticeStore.getEmailDuplicateDialogPopupTime() == 0) {
            AppService.components.noticeStore.incrementEmailDuplicateDialogPopupTime()
            showDuplicateEmailDialog(successData.duplicateEmailTypes, successData.isMyPageShowcaseEnabled)
        } else {
            maybeRefreshTabs(successData.isMyPageShowcaseEnabled)
        }
    }

    /**
     * Queues the My Page showcase only when the state enables it; no tabs are reloaded here.
     */
    fun maybeRefreshTabs(enabled: Boolean) {
        if (enabled) {
            showcaseHelper.enqueue(myPageShowcaseRunnable, 2)
        }
    }

    private fun launchLoginPage() {
        val intent = Intent(this, LoginPageActivity::class.java).apply {
            putExtra("directLoginWithLola", true)
        }
        loginLauncher.launch(intent)
    }

    /**
     * Tracks the tap, then starts the logout with lifecycleScope.launch. That coroutine is not a
     * child of the outer one, so the returned Job can complete before the logout does.
     */
    fun logoutThenNavigateToTelasaIdLoginPage(userId: String): Job =
        lifecycleScope.launch {
            AnalyticsTracker.trackScreenAction(
                ScreenName.APP_LAUNCHER_LOGOUT_CONFIRM_DIALOG,
                "click_app_launcher_logout_btn"
            )
            lifecycleScope.launch {
                homeTabViewModel.logout(userId)
            }
        }

    /**
     * Setting selectedItemId runs the menu listener, so this goes through the same back-stack pop
     * as a user tap.
     */
    fun selectExploreTab() {
        binding?.bottomNavigationView?.selectedItemId = R.id.tab_explore
    }

    /**
     * Skipped when isAlive() is false. Otherwise it opens the ID login activity with the user id
     * through loginLauncher, so its result is handled like any other login.
     */
    private fun navigateToTelasaIdLogin(userId: String) {
        if (!isAlive()) return
        Intent(this, TelasaIdActivity::class.java).apply {
            putExtra("user_id", userId)
        }.also { intent ->
            loginLauncher.launch(intent)
        }
    }

    /**
     * Returns the fragment of the page the pager shows. It returns null while finishing, before
     * the binding exists, or before that page's fragment has been created.
     */
    override fun getCurrentFragment(): KKFragment? =
        if (isFinishing) {
            Logger.warning(tagOf(), "currentFragment, activity is in the process of finishing")
            null
        } else {
            binding?.viewPager?.currentItem?.let { position ->
                getFragmentAt(position)
            }
        }

    /**
     * Handles one-off events from the view model's flow; event types not listed are ignored.
     */
    private fun handleViewModelEvent(event: HomeTabViewModel.ViewModelEvent) {
        Logger.debug(tagOf(), "onEvent: $event")
        when (event) {
            is HomeTabViewModel.ViewModelEvent.PostLogin -> {
                Logger.debug(tagOf(), "PostLogin: success ${event.success}")
                if (event.success) {
                    // Only the first true flag acts, so churn-out handling wins over opening the
                    // cold start screen.
                    when {
                        event.shouldChurnOut -> UserSession.onLoginSuccess()
                        event.shouldStartColdStart -> launchColdStart()
                    }
                    invalidateOptionsMenu()
                    clearBatchQueryCache()
                    shouldTrackLoginSuccess = true
                    Logger.warning(tagOf(), "PostLogin: shouldTrackLoginSuccess $shouldTrackLoginSuccess")
                }
            }
            is HomeTabViewModel.ViewModelEvent.PostLogout -> {
                Logger.debug(tagOf(), "PostLogout isSessionExpired: ${event.isSessionExpired}")
                // Remembers that logout happened on My Page, so the next successful load clears
                // the back stack.
                getCurrentFragment()?.takeIf { it is MyPageFragment }?.let { pendingLoad = true }
                // During a re-login, the protocol extras and the options menu are kept, so a
                // pending link survives the logout.
                if (event.isReLoginProgress.not()) {
                    clearProtocolExtras()
                    invalidateOptionsMenu()
                }
                clearBatchQueryCache()

                if (event.isSessionExpired) {
                    showTelasaIdSettingChangedDialog(AccountResult.SESSION_EXPIRED, event.debugString)
                }

                // Only a non-empty requested user id opens the ID login screen.
                event.requestedTelasaIdUserId?.takeIf { it.isNotEmpty() }?.also { userId ->
                    navigateToTelasaIdLogin(userId)
                }
            }

            is HomeTabViewModel.ViewModelEvent.ShowAccountSignOutDialog -> {
                showTelasaIdSettingChangedDialog(AccountResult.SESSION_EXPIRED, event.debugString)
            }

            is HomeTabViewModel.ViewModelEvent.NavigateToTelasaIdLoginPage -> {
                navigateToTelasaIdLogin(event.userId)
            }
            is HomeTabViewModel.ViewModelEvent.ShowTelasaIdMismatchDialog -> {
                // Each of the account dialogs below first moves the user to the unlimited tab.
                selectUnlimitedTab()
                showTelasaIdMismatchDialog(getString(R.string.telasa_id_mismatch_dialog_message), event.userId)
            }

            is HomeTabViewModel.ViewModelEvent.ShowTelasaIdLoginRequestDialog -> {
                selectUnlimitedTab()
                // Only the two listed login types get a label; for any other type the message is
                // formatted with empty strings. The same label fills both placeholders of the
                // message.
                val currentLoginMethod = when (event.loginType) {
                    LoginType.LOLA -> getString(R.string.account_type_au_id)
                    LoginType.AMPLIFY -> getString(R.string.account_type_open_id)
                    else -> ""
                }

                val message = getString(
                    R.string.telasa_id_login_request_dialog_message,
                    currentLoginMethod,
                    currentLoginMethod
                )
                showTelasaIdMismatchDialog(message, event.userId)
            }

            is HomeTabViewModel.ViewModelEvent.ShowTelasaIdGuestDialog -> {
                selectUnlimitedTab()
            }

            is HomeTabViewModel.ViewModelEvent.RefreshTabs -> {
                markGenreTabRefresh()
            }
            else -> {}
        }
    }

    /**
     * Raises tabSwitchPending and asks the home fragment to refresh, if that fragment has been
     * created.
     */
    private fun markGenreTabRefresh() {
        tabSwitchPending = true
        findHomeFragment()?.refreshIfNeeded()
    }

    private fun refreshFirstTab() {
        // Refreshes the banner only when the tab of type 0 exists and is a FreemiumTabFragment.
        tabAdapter?.takeIf { it.itemCount > 0 }
            ?.findFragmentByContentType(0)
            ?.let { fragment ->
                if (fragment is FreemiumTabFragment) {
                    fragment.refreshBanner()
                }
            }
    }

    /**
     * Pops every entry at once and synchronously, so the fragment lookups that follow already see
     * the tab page.
     */
    private fun popAllBackStack() {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun requestPermissionsIfNeeded() {
        // A renewal runs on Android O and later when the license has not been renewed since O. It
        // also runs on any version when it has not been renewed since 64-bit support. Otherwise
        // takeIf yields null and no task runs.
        DrmLicensePrefs().takeIf { (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it.isRenewedSinceAndroidO().not()) || it.isRenewedSince64bitSupport().not() }
            ?.run {
                RenewLicenseTask(this@MainActivity).execute()
            }
    }

    /**
     * Reloads only a KVFragmentInterface that is not a ContentGridFragment. A
     * SelectableGridFragment is reloaded even if it is also a ContentGridFragment.
     */
    private fun notifyFragmentLoad(fragment: Fragment?) {
        (fragment as? KVFragmentInterface)?.takeIf {
            it is SelectableGridFragment || it !is ContentGridFragment
        }?.reload()
    }

    /**
     * Resets the showcase state, queues the My Page showcase again and refreshes the first tab's
     * banner.
     */
    private fun restartPlayerService() {
       showcaseHelper.resetShowcase()
       showcaseHelper.enqueue(myPageShowcaseRunnable, 2)
       refreshFirstTab()
    }

    /**
     * Shows the settings-changed dialog only when the intent carries an AccountResult under the
     * dialog-type extra, passing along the optional debug string.
     */
    @Suppress("DEPRECATION")
    private fun showDialogFromIntent() {
        (intent.getSerializableExtra(EXTRA_DIALOG_TYPE) as? AccountResult)?.let { result ->
            showTelasaIdSettingChangedDialog(result, intent.getStringExtra(EXTRA_DEBUG_STRING)
            )
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun animateViewVisibility(view: View, direction: ScrollDirection) {
        if (view.visibility == View.GONE) {
            return
        }
        if (direction == ScrollDirection.UP && view.alpha == 1f) {
            return
        }
        if (direction == ScrollDirection.DOWN && view.alpha == 0f) {
            return
        }

        when (direction) {
            ScrollDirection.UP -> {
                // UP slides from translationDistance to 0 over 250 ms while alpha goes from 0 to 1
                // over the last 125 ms, so the view appears as it settles.
                translationAnimator = ObjectAnimator.ofFloat(view, "translationY", translationDistance, 0f).apply {
                    duration = 250L
                }
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                    duration = 125L
                    startDelay = 125L
                }
            }
            ScrollDirection.DOWN -> {
                // DOWN fades out in the first 125 ms while the 250 ms slide continues, so the view
                // is invisible before it reaches the offset.
                translationAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, translationDistance).apply {
                    duration = 250L
                }
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                    duration = 125L
                }
            }
        }
        val animatorSet = AnimatorSet().apply {
            playTogether(translationAnimator, alphaAnimator)
        }
        animatorSet.start()
        // Kept so onSwipe can skip new animations while this one runs and onStop can cancel it.
        animatorCurrent = animatorSet
    }

    @Suppress("DEPRECATION")
    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        return MainActivityBinding.inflate(LayoutInflater.from(this)).apply {
            binding = this
            viewPager.run {
                // The pager is driven only by the bottom menu and by code, and stays hidden until
                // the first successful load.
                isUserInputEnabled = false
                visibility = View.GONE
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Skips pages that have no matching menu item (an item's order is its
                        // page's position).
                        val menuItem = bottomNavigationView.menu.children.firstOrNull { it.order == position } ?: return

                        // Every page change shows the bottom views again and resets the toolbar
                        // insets before checking the menu item.
                        onSwipe(ScrollDirection.UP, true)
                        resetToolbarInsets()
                        menuItem.isChecked = true
                        // Selecting tab type 0 opens the legacy grid screen when the launch
                        // counter reports the prompt as enabled; its result returns under request
                        // code 4.
                        tabAdapter?.getTabType(position)?.let { tabType ->
                            if (tabType == 0 && LaunchCounter.isPromptEnabled(AppService.serviceState)) {
                                openLegacyFragment()
                            }
                        }
                    }
                })
            }
            bottomNavigationView.run {
                ViewCompat.setZ(this, resources.getDimension(R.dimen.bottom_z_height))
                setOnNavigationItemSelectedListener { item ->
                    item.order.let {
                        // Items whose order is past the pager's page count are refused, and
                        // returning false keeps the old selection. With no adapter the count is 0,
                        // so every tap is refused.
                        if (it >= viewPager.adapter?.itemCount ?: 0) return@setOnNavigationItemSelectedListener false
                        // A user's choice clears the load's target type, so later switchToTab
                        // calls fall back only to the requested type.
                        targetTabType = -1
                        currentTabIndex = item.order
                        if (supportFragmentManager.fragments.lastOrNull() is VideoContainerDetailFragmentV2) {
                            clearBatchQueryCache()
                        }
                        popAllBackStack()
                        // The pager has not moved yet, so getCurrentFragment still returns the
                        // page being left, or the same page when the item is reselected.
                        when (val fragment = getCurrentFragment()) {
                            is HomeTabFragment -> {
                                if (item.order == 0) {
                                    fragment.refreshIfNeeded()
                                }
                            }
                            is ExploreFragment -> {
                                fragment.clearSearch()
                                setHamburgerMode(true)
                            }
                            else -> {}
                        }
                        viewPager.setCurrentItem(item.order, false)
                        true
                    }
                }
            }
            // The shadow is shown and raised to the bottom bar's elevation only in light mode.
            bottomNavigationShadow.let { v ->
                if (v.context.isDarkMode()) {
                    v.visibility = View.GONE
                } else {
                    v.visibility = View.VISIBLE
                    ViewCompat.setZ(v, v.resources.getDimension(R.dimen.bottom_z_height))
                }
            }
            hideContent()
            // Tapping the error message retries the tab load.
            errorViewLayout.message.setOnClickListener {
                onActionButtonClicked(it)
            }
        }.run {
            root
        }
    }

    /**
     * Forces a reload with the current protocol extras and hides the error layout until the new
     * state arrives.
     */
    private fun onActionButtonClicked(view: View) {
        homeTabViewModel.loadTab(true, protocolExtras)
        hideContent()
    }

    private fun isTabAdapterEmpty(tabAdapter: TabAdapter?): Boolean {
        return tabAdapter == null || tabAdapter.itemCount <= 0
    }

    /**
     * Started with request code 6, so the result comes back through onColdStartResult.
     */
    private fun launchColdStart() {
        startActivityForResult(ColdStartActivity.createIntent(this), REQUEST_CODE_COLD_START)
    }

    override fun shouldShowMiniController(): Boolean {
        return true
    }

    /**
     * Opens the login page without the direct-login extra, through the same launcher used by the
     * other login flows.
     */
    private fun onLoginClicked(view: View) {
        val intent = Intent().apply {
            setClass(this@MainActivity, LoginPageActivity::class.java)
        }
        loginLauncher.launch(intent)
    }

    private fun showContent() {
        binding?.errorViewLayout?.root?.visibility = View.VISIBLE
    }

    private fun showSpinner() {
        binding?.viewLoading?.visibility = View.VISIBLE
    }

    private fun hideSpinner() {
        binding?.viewLoading?.visibility = View.GONE
    }

    private fun hideContent() {
        binding?.errorViewLayout?.root?.visibility = View.GONE
    }

    /**
     * Opens a generic container activity that names the fragment class; a null bundle is replaced
     * by an empty one.
     */
    fun openFragmentContent(fragmentName: String, bundle: Bundle?) {
        Intent(this, FragmentContentActivity::class.java).apply {
            putExtra("fragment_arguments", bundle ?: Bundle())
            putExtra("fragment_name", fragmentName)
        }.also { intent ->
            startActivity(intent)
        }
    }

    @Suppress("DEPRECATION")
    private fun openLegacyFragment() {
        Intent(this, FragmentContentActivityOld::class.java).apply {
            putExtra("fragment_arguments", Bundle())
            putExtra("fragment_name", GridContentFragment::class.java.name)
        }.also { intent ->
            startActivityForResult(intent, REQUEST_CODE_FRAGMENT)
        }
    }

    /**
     * The first call creates the adapter with the current time, which stays part of every item id
     * for the adapter's lifetime. Later calls swap the list and call notifyDataSetChanged.
     * ViewPager2 then drops fragments whose ids are no longer present.
     */
    private fun bindTabAdapter(viewPager2: ViewPager2, tabs: List<TabConfig>) {
        val systemCurrentTimeMillis = System.currentTimeMillis()
        tabAdapter?.apply {
            this.tabs = tabs
            notifyDataSetChanged()
        } ?: TabAdapter(this, tabs, systemCurrentTimeMillis).also {
            viewPager2.adapter = it
            tabAdapter = it
        }
    }

    /**
     * Reads tab_name from the protocol extras; without one, it hands over to the protocol
     * controller. Intent data and extras are cleared afterwards, so the same link is not handled
     * again on later loads.
     */
    private fun handleIntentNavigation() {
        val extras = protocolExtras
        val tabName = extras?.getString("tab_name")
        if (tabName != null) {
            handleSwitchTab(tabName)
        } else {
            handleProtocolSessionExpired()
        }
        intent.data = null
        clearProtocolExtras()
    }
    /**
     * Rebuilds the menu from scratch, and each item's order is its tab's index, which matches the
     * page position. Types missing from tabConfigs get no item: for types [0, 2, 4], items exist
     * only with orders 0 and 2.
     */
    private fun populateBottomMenu(view: BottomNavigationView, list: List<TabConfig>) {
        view.menu.clear()
        list.forEachIndexed { index, tab ->
            tabConfigs[tab.tabType]?.let { (itemId, titleRes, iconRes) ->
                    view.menu.add(Menu.NONE, itemId, index, titleRes).apply {
                        setIcon(iconRes)
                    }
            }
        }
    }

    /**
     * Example: for types [0, 7, 8, 4] and tabType 8, the index is 2. If tabType were 5 and
     * targetTabType 4, the fallback gives 3. If neither matches, only a warning is logged.
     */
    private fun switchToTab(pager: ViewPager2, list: List<TabConfig>, tabType: Int) {
        // tabType のタブ、なければ targetTabType のタブを探す
        val tabIndex1 = list.indexOfFirst { it.tabType == tabType}
        val tabIndex2 = list.indexOfFirst { it.tabType == targetTabType }
        val targetTabIndex = if (tabIndex1 in list.indices) tabIndex1 else  (if (tabIndex2 in list.indices) tabIndex2 else -1)
        if (targetTabIndex in list.indices) {
            // An already chosen valid tab is kept unless a protocol link is present.
            if (currentTabIndex == -1 || currentTabIndex >= list.size || protocolExtraPresent) {
                currentTabIndex = targetTabIndex
            }
            adjustTabIndex()
            pager.setCurrentItem(if (currentTabIndex == -1) 0 else currentTabIndex, false) // アニメーションなし
            // Selects the menu item whose order matches, which also runs the menu listener. If
            // that page has no item, the selection is left as it is.
            val item = binding?.bottomNavigationView?.menu?.children?.firstOrNull { it.order == currentTabIndex } ?: return
            binding?.bottomNavigationView?.selectedItemId = item.itemId
        } else {
            Logger.warning(pager.tagOf(), "[ViewPager2.switchToTab]tabType($tabType) and targetTabType($targetTabType) are invalid.")
        }
    }

    /**
     * Moves the chosen tab one place left, but only with no protocol link, a token present and
     * getLoginType() returning the type checked below. Index 0 is never lowered; for example, 2
     * becomes 1.
     */
    private fun adjustTabIndex() {
        if (protocolExtraPresent) {
            return
        }
        if (TokenRequest.isTokenMissing()) {
            return
        }
        if (getLoginType() != LoginType.AMPLIFY) {
            return
        }
        if (currentTabIndex > 0) {
            currentTabIndex--
        }
    }

    /**
     * Restores the default start inset and sets the end inset to zero.
     */
    private fun resetToolbarInsets() {
        toolbar?.setContentInsetsAbsolute(
            resources.getDimensionPixelSize(R.dimen.toolbar_default_content_inset_start),
            0
        )
    }

    /**
     * This local holds a menu item id, not the field of the same name. Assigning only when the id
     * differs avoids reselecting the tab.
     */
    private fun selectUnlimitedTab() {
        val currentTabIndex = binding?.bottomNavigationView?.selectedItemId
        if (currentTabIndex == null || currentTabIndex != R.id.tab_unlimited) {
            binding?.bottomNavigationView?.selectedItemId = R.id.tab_unlimited
        }
    }

    /**
     * Runs in lifecycleScope, so the cache clear is cancelled if the activity is destroyed first;
     * callers do not wait for it.
     */
    private fun clearBatchQueryCache() = lifecycleScope.launch {
        AppServiceLocator.getDataRepository().clearVideoCache()
    }

    /**
     * The pager's layout params must be CoordinatorLayout.LayoutParams; the cast throws otherwise.
     */
    fun clearCoordinatorBehavior() {
        binding?.viewPager?.let { pager ->
            (pager.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
        }
    }

    /**
     * Dismisses the upsell dialog only if one is attached under its tag.
     */
    private fun dismissDialogFragment(activity: AppCompatActivity) {
        val fragment = activity.supportFragmentManager.findFragmentByTag(UpsellDialogFragment.TAG)
        if (fragment is UpsellDialogFragment) {
            fragment.dismiss()
        }
    }
    fun setToolbarTitle(title: CharSequence) {
        toolbar?.title = title
    }

    /**
     * Returns the first tab of type 0 or 1, but only if its fragment has been created and is a
     * HomeTabFragment.
     */
    private fun findHomeFragment(): HomeTabFragment? {
        val adapter = tabAdapter ?: return null
        return adapter.tabs.firstOrNull {
            it.tabType == 0 || it.tabType == 1
        }?.fragment as? HomeTabFragment
    }

    /**
     * Returns null when there is no adapter or no tab, when the position is out of range, or when
     * that page's fragment has not been created yet.
     */
    fun getFragmentAt(position: Int): KKFragment? =
        if (!isTabAdapterEmpty(tabAdapter)) {
            tabAdapter?.getFragmentAt(position)
        } else {
            null
        }


    /**
     * After cold start, the showcase is requeued unless My Page is the current page.
     */
    private fun onColdStartResult() {
        if (getCurrentFragment() !is MyPageFragment) {
            restartPlayerService()
        }
    }

    fun loadUser(userId: String) {
        homeTabViewModel.handleLoginRequest(userId)
    }

    /**
     * Dismisses any upsell dialog before the controller navigates, so the destination is not
     * covered by it.
     */
    private fun handleProtocolSessionExpired() {
        val controller = ProtocolController(this)
        if (controller.hasHandler()) {
            dismissDialogFragment(this)
            controller.startNavigate(false)
        }
    }

    /**
     * Needs both protocol extras and a tab adapter, so it must run before handleIntentNavigation
     * clears the extras. The genre id, possibly null, is posted as a fragment result under
     * exploreFragmentResult.
     */
    private fun handleSwitchTab(tabName: String) {
        Logger.debug(tagOf(), "[handleSwitchTabProtocol] tabName = $tabName")
        if (protocolExtras == null) return
        val adapter = tabAdapter ?: return
        val tabType = TabConfig.TabTypes.tabTypeOf(tabName)
        val genreId = protocolExtras?.getString("genreId")
        binding?.viewPager?.let { switchToTab(it, adapter.tabs, tabType) }
        supportFragmentManager.setFragmentResult(
            "exploreFragmentResult",
            bundleOf("genreId" to genreId)
        )
    }

    private fun hasBackStack(): Boolean {
        return supportFragmentManager.backStackEntryCount > 0
    }

    /**
     * Only result code 1 from the legacy fragment screen refreshes the first tab's banner.
     */
    private fun onFragmentActivityResult(resultCode: Int) {
        if (resultCode == 1) {
            refreshFirstTab()
        }
    }

    /**
     * Handles result code 1 when a top fragment exists. Except on scrolled-section and live video
     * detail pages, it reloads that fragment now when online, or queues the reload until the
     * network returns. Continue-to-watch is queued in the same case. The home tab is marked for
     * refresh whatever the top fragment is.
     */
    private fun onVideoResult(resultCode: Int, data: Intent?) {
        if (resultCode == 1) {
            val fragment = getTopFragment() ?: return
            if (fragment !is ScrolledSectionFragment && fragment !is LiveVideoContainerDetailFragment) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    notifyFragmentLoad(getTopFragment())
                } else {
                    networkConnectionDelegate?.addOnlineTask(fragmentLoadRunnable)
                }
                networkConnectionDelegate?.addOnlineTask(batchQueryRunnable)
            }

            markGenreTabRefresh()
        }
    }

    /**
     * Applies the same reload filter as notifyFragmentLoad. Then, when a token exists, it requests
     * the plan status, and either callback sends the VOD id form.
     */
    private fun onLoginResult() {
        val fragment = getTopFragment() ?: return
        if (fragment is KVFragmentInterface && (fragment is SelectableGridFragment || fragment !is ContentGridFragment)){
            fragment.reload()
        }
        if (!TokenRequest.isTokenMissing()) {
            UserSession.requestPlanStatus(
                PlanStatusRequest(object : PlanStatusApi.Callback {
                    override fun onResultChanged(code: Int) {
                        AnalyticsTracker.sendVodIdForm()
                    }

                    override fun onStatusChanged(code: Int) {
                        AnalyticsTracker.sendVodIdForm()
                    }
                }),
                this,
                Bootstrap::class.java
            )
        }
    }

    private fun onBackStackChanged() {
        toolbar?.run {
            updateToolbar(this)
        }
        onSwipe(ScrollDirection.UP, true)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than the four below fall through the when and are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug(tagOf(), "onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        // The request codes are 1 login, 2 video screens (player, detail, web page, download
        // list), 4 legacy fragment screen and 6 cold start.
        when (requestCode) {
            REQUEST_CODE_FRAGMENT -> onFragmentActivityResult(resultCode)
            REQUEST_CODE_VIDEO -> onVideoResult(resultCode, data)
            REQUEST_CODE_COLD_START -> onColdStartResult()
            REQUEST_CODE_LOGIN -> onLoginResult()
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        when {
            NetworkUtils.isNetworkConnected(this).not() -> {
                super.onBackPressed()
                showcaseHelper.hideShown()
                return
            }
            hasBackStack() -> {
                if (isTopFragmentInstance(VideoContainerDetailFragmentV2::class.java)) {
                    clearBatchQueryCache()
                    super.onBackPressed()
                    return
                }
                (getTopFragment() as? KVFragmentInterface)?.let { fragment ->
                    if (fragment.hasNext()) {
                        return
                    }
                }
            }
            // A tab fragment that is a BackPressListener can consume the press by returning true.
            !isTabAdapterEmpty(tabAdapter) -> {
                (getCurrentFragment() as? BackPressListener)?.let { listener ->
                    if (listener.onBackPressed()) {
                        return
                    }
                }
            }
            else -> {
                super.onBackPressed()
                showcaseHelper.hideShown()
                return
            }
        }
        binding?.let { viewBinding ->
            when {
                // With the side menu closed, no back stack and a page other than the first, back
                // returns to page 0 instead of leaving. Otherwise the default back runs. Nothing
                // happens here when the binding is null.
                isSideMenuOpen.not() && viewBinding.viewPager.currentItem != 0 && hasBackStack().not() ->
                    viewBinding.viewPager.setCurrentItem(0, false)
                else ->
                    super.onBackPressed()
            }
        }
        showcaseHelper.hideShown()
    }

    /**
     * Lets the superclass build the menu first, then wires the login button and passes the current
     * login provider to the account menu presenter.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu).also {
            LoginMenuVisibility(menu).apply {
                loginButton.setOnClickListener { onLoginClicked(it) }
                accountMenuController.setTarget(this)
                accountMenuController.onAccountTypeChanged(AppService.serviceState.loginProvider)
            }
        }
    }

    /**
     * Hides any visible showcase, then handles navigation and dialog extras for the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showcaseHelper.getVisibleShowcase()?.hide()
        handleIntentNavigation()
        showDialogFromIntent()
    }

    /**
     * Drops the download completion callback while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        downloadService.clearCompletionCallback()
    }

    /**
     * Resumes pending downloads once creation finishes and sets the toolbar for the current back
     * stack.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
            downloadService.checkAndResumeDownloads(null, true)
            toolbar?.run {
                updateToolbar(this)
            }
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests the tabs without forcing a reload, passing the current protocol
        // extras.
        homeTabViewModel.loadTab(false, protocolExtras)
        Logger.debug(tagOf(), "onResume, shouldTrackLoginSuccess: $shouldTrackLoginSuccess")
        if (shouldTrackLoginSuccess) {
            ReproEventTracker.trackSignInLogin()
            shouldTrackLoginSuccess = false
        }
        Logger.debug(tagOf(), "onResume after track, shouldTrackLoginSuccess: $shouldTrackLoginSuccess")
    }

    /**
     * Events are collected only while started. onStop cancels the job, so events emitted while
     * stopped are not handled here.
     */
    override fun onStart() {
        super.onStart()
        startJob = lifecycleScope.launchWhenStarted {
            homeTabViewModel.getState4().collect { event ->
                handleViewModelEvent(event)
            }
        }
        AppService.addTeleportationListener(ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key, protocolListener, tagOf())
    }

    /**
     * Cancels the running animation and drops all animator references, so the next onSwipe starts
     * with fresh animators.
     */
    override fun onStop() {
        startJob?.cancel()
        AppService.removeTeleportationListener(ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key, protocolListener, tagOf())
        animatorCurrent?.cancel()
        animatorCurrent = null
        translationAnimator = null
        alphaAnimator = null
        super.onStop()
    }

    /**
     * A running animation blocks new ones unless ignoreAnimatorState is true. Back-stack and page
     * changes pass true to force the views back into place.
     */
    override fun onSwipe(direction: ScrollDirection, ignoreAnimatorState: Boolean) {
        if (animatorCurrent?.isRunning == true && ignoreAnimatorState.not()) {
            return
        }
        binding?.run {
            animateViewVisibility(layoutLastPlayed.root, direction)
            animateViewVisibility(chromecastController.root, direction)
        }
    }

    /**
     * With a back stack, or on the explore page, the top is the last KKFragment the fragment
     * manager holds; otherwise it is the current page's fragment.
     */
    fun getTopFragment(): KKFragment? =
        if (supportFragmentManager.backStackEntryCount > 0 || getCurrentFragment() is ExploreFragment) {
            supportFragmentManager.fragments.filterIsInstance<KKFragment>().lastOrNull()
        } else {
            getCurrentFragment()
        }

    fun getLoginType(): LoginType =
        SettingsPrefs.getInstance().loginType

    @JvmName("updateMainToolbar")
    fun updateToolbar(toolbar: Toolbar) {
        val hasBack = hasBackStack()
        setToolbarLogoVisible(!hasBack)
        setHamburgerMode(!hasBack)
        if (hasBack) {
            toolbar.setNavigationIcon(R.drawable.ic_ab_back_arrow)
            val pageTitle = supportFragmentManager.fragments
                .filterIsInstance<KKFragment>()
                .filterIsInstance<KVFragmentInterface>()
                .lastOrNull()
                ?.title2
            // A video detail page on top supplies its own title. Otherwise the title comes from
            // the last KVFragmentInterface on the stack.
            toolbar.title = when (val last = supportFragmentManager.fragments.last()) {
                is VideoContainerDetailFragmentV2 -> last.title
                else -> pageTitle
            }
        } else {
            toolbar.setBackgroundResource(R.drawable.background_tool_bar)
            toolbar.title = ""
        }
        if (getCurrentFragment() is ExploreFragment) {
            getCurrentFragment()?.setHasOptionsMenu(!hasBack)
        }
    }

    /**
     * Pager adapter whose created fragments are also stored in the TabConfig list, so lookups by
     * position or type can find them.
     */
    inner class TabAdapter(
        fragmentActivity: FragmentActivity,
        tabs: List<TabConfig>,
        private val timestamp: Long
    ) : FragmentStateAdapter(fragmentActivity) {

        var tabs: List<TabConfig> = tabs

        /**
         * Returns null for positions out of range or for pages whose fragment has not been created
         * yet.
         */
        fun getFragmentAt(position: Int): KKFragment? =
            if (position < itemCount && position >= 0) tabs[position].fragment as KKFragment? else null

        fun findFragmentByContentType(contentType: Int): KKFragment? =
            tabs.firstOrNull { it.tabType == contentType }?.fragment as KKFragment?

        override fun containsItem(itemId: Long): Boolean = tabs.any {
            // Must use the same formula as getItemId, so ViewPager2 can tell which kept fragments
            // still belong to the list.
            itemId == it.contentUrl.hashCode() + timestamp + AppService.serviceState.sessionId.hashCode()
        }

        override fun createFragment(position: Int): Fragment {
            val tab = tabs[position]
            // Tab types 0 and 1 share HomeTabFragment and 2 and 3 share GridContentFragment. Any type
            // not listed, including 6, falls back to DefaultFragment.
            val newFragment = when (tab.tabType) {
                0, 1 -> HomeTabFragment()
                2, 3 -> GridContentFragment()
                4 -> MyPageFragment()
                5 -> SeeMoreFragment()
                7 -> FreemiumTabFragment()
                8 -> ExploreFragment()
                else -> DefaultFragment()
            }.apply {
                arguments = Bundle().apply {
                    putString("content_url", tab.contentUrl)
                    putInt("tab_type", tab.tabType)
                    putString("title", tab.title)
                }
            }
            // Stores the new fragment back in its tab so getFragmentAt and findHomeFragment can
            // reach it.
            tabs[position].fragment = newFragment
            return newFragment
        }

        /**
         * Adds the content url hash, the adapter timestamp and the session id hash, and the Int
         * hashes widen to Long. Example: hashes 10 and 5 with timestamp 1000 give 1015. A new
         * session id changes every id, so all pages are rebuilt.
         */
        override fun getItemId(position: Int): Long =
            tabs[position].contentUrl.hashCode() + timestamp + AppService.serviceState.sessionId.hashCode()

        override fun getItemCount(): Int = tabs.size

        fun getTabType(position: Int): Int? =
            if (position < itemCount && position >= 0) tabs[position].tabType else null
    }

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
        private const val EXTRA_DEBUG_STRING = "debugString"
        private const val EXTRA_DIALOG_TYPE = "dialogType"

        private const val REQUEST_CODE_LOGIN = 1
        private const val REQUEST_CODE_VIDEO = 2
        private const val REQUEST_CODE_FRAGMENT = 4
        private const val REQUEST_CODE_COLD_START = 6

        /**
         * Maps a tab type to its menu item id, title and icon. Types 2, 3 and 5, and any other
         * type not listed, get no menu item.
         */
        private val tabConfigs = mapOf(
            0 to Triple(R.id.tab_unlimited, R.string.tab_title_unlimited, R.drawable.selector_tab_unlimited),
            1 to Triple(R.id.tab_ppv, R.string.tab_title_ppv, R.drawable.selector_tab_ppv),
            7 to Triple(R.id.tab_freemium, R.string.tab_title_freemium, R.drawable.selector_tab_freemium),
            8 to Triple(R.id.tab_explore, R.string.tab_title_explore, R.drawable.selector_tab_explore),
            4 to Triple(R.id.tab_my_page, R.string.tab_title_my_page, R.drawable.selector_tab_my_page)
        )
    }
}
