/*
 * Runs the splash screen that starts the app's launch and login checks and routes the user to the
 * main screen, a login screen or a blocking dialog. onCreate starts the launch in
 * BootstrapViewModel, or reports no connectivity when offline. onStart plays the logo animation
 * once, and only when it ends does the activity start observing the view model's AppEvent
 * LiveData. Each event is sent to handleLaunchState or handleLoginState, which show a dialog
 * through showDialog or move the flow on. proceedAfterLaunch is the exit: it stops observing,
 * merges any pending deep-link URI into the intent, and opens MainActivity or restarts login.
 */
package com.lanretix.android.raltenia

import android.animation.Animator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker
import app.analytics.LaunchCounter
import app.analytics.DataSaverHelper
import app.analytics2.AdjustTracker
import app.connectivity.InjectedActivity
import app.connectivity.DialogFactory as LoginDialogFactory
import app.connectivity.NetworkConnectionDelegate
import app.di2.AppService
import app.di2.MainService
import app.dialog.DialogFactory
import app.dialog.VideoDialogFactory
import app.externalapps.AccountResult
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.state2.AppEvent
import app.ui.binding.ActivitySplashBinding
import app.util.DeviceUtils
import app.util.NetworkUtils
import analytics.repro.ReproEventTracker
import com.airbnb.lottie.LottieAnimationView
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.activity.RequestPermissionsActivity
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.lanretix.android.raltenia.viewmodel.BootstrapViewModel
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.app.KKActivityDelegate
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.toolkit.app.KKServiceActivity
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.toolkit.dialog.KKServiceDialog
import com.brivalor.video.DownloadService
import com.brivalor.video.library.protocol.ProtocolController
import extensions.isAlive
import java.util.Locale
import app.raltenia.playback.Logger
import screen.ScreenName
import app.content2.WindowLayoutObserver
import session.UserSession

class Bootstrap : InjectedActivity(), KKServiceActivity {

    /**
     * Must be assigned before the logo animation ends and before onDestroy runs, since both call
     * it; as a lateinit property, reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var kvServiceExecutor: MainService.DelayedRunnableQueue

    /**
     * Stays null when onCreate returns early for the permission screen, so every use goes through
     * a safe call.
     */
    private var binding: ActivitySplashBinding? = null
    /**
     * Set only once the logo animation ends. A non-null value also tells onResume that the
     * animation has finished.
     */
    private var bootstrapStateLiveData: LiveData<AppEvent>? = null

    private val activityDelegate = KKActivityDelegate(this)

    /**
     * Stops playLogoAnimation from attaching a second listener and restarting the animation when
     * onStart runs again on the same instance.
     */
    @Volatile
    var animationStarted = false

    /**
     * Set when the EULA is accepted and read once in onDestroy, which sends the walkthrough event
     * and clears the flag.
     */
    private var eulaAccepted = false
    private var networkConnectionDelegate: NetworkConnectionDelegate? = null

    private val viewModel: BootstrapViewModel by viewModels()

    /**
     * Run directly, not posted, from proceedAfterLaunch.
     */
    private val clearDownloadsRunnable = Runnable { clearDownloadsAndCache() }

    /**
     * Posted through kvServiceExecutor when the logo animation ends, so network callbacks are only
     * registered after the splash animation.
     */
    private val stopLaunchRunnable = Runnable { stopLaunchHelper() }

    private fun clearDownloadsAndCache() {
        AnalyticsTracker.sendVodIdForm()
        DownloadService.downloadManager.removeUnavailableDownloads(null)
    }

    private fun stopLaunchHelper() {
        networkConnectionDelegate?.registerNetworkCallback()
    }

    private val stateObserver = Observer<AppEvent> {
        onBootstrapStateChanged(it)
    }

    /**
     * Launch and login events go to their own handlers. Any other AppEvent, and null, fall through
     * the when and are ignored.
     */
    private fun onBootstrapStateChanged(bootstrapState: AppEvent?) {
        Logger.e(TAG, "observeState(), bootstrapState: $bootstrapState")
        when {
            bootstrapState is AppEvent.LaunchEvent -> handleLaunchState(bootstrapState)
            bootstrapState is AppEvent.LoginEvent -> handleLoginState(bootstrapState)
        }
    }

    /**
     * Registered as a property initializer, so it is registered during construction, before the
     * activity is started, as the Activity Result API requires. Both the view model and
     * launchLoginPage launch through it.
     */
    val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        onLoginResult(it)
    }

    /**
     * RESULT_OK continues as logged in. On cancel, the login is cancelled only when no login
     * session exists. Any other result code does nothing.
     */
    private fun onLoginResult(it: ActivityResult) {
        when (it.resultCode) {
            RESULT_OK -> proceedAfterLaunch(true)
            RESULT_CANCELED -> if (!viewModel.hasLoginSession()) {
                viewModel.cancelLogin()
            }
        }
    }

    override fun activateSubFragment(fragment: KKFragment) =
        activityDelegate.activateSubFragment(fragment)

    /**
     * Cancels every dialog in the shared manager before adding the new one, so a new state
     * replaces whatever dialog the previous state left up.
     */
    private fun showDialog(dialog: KKServiceDialog) {
        KKService.getDialogNotificationManager()
            .cancelAllDialog()
        KKService.getDialogNotificationManager()
            .addDialog(dialog)
    }

    override fun deactivateSubFragment(fragment: KKFragment) =
        activityDelegate.deactivateSubFragment(fragment)

    override fun finishAllKKActivity() =
        activityDelegate.finishAllKKActivity()

    override fun finishIfNoDialog() =
        activityDelegate.finishIfNoDialog()

    /**
     * The device variables are refreshed even when the activity is no longer alive and finish is
     * skipped.
     */
    private fun finishIfAlive() {
        DeviceUtils.refreshVariables()
        if (isAlive()) {
            finish()
        }
    }

    /**
     * The when has no else, so a LaunchEvent subtype not listed here shows nothing.
     */
    private fun handleLaunchState(a_: AppEvent.LaunchEvent) {
        Logger.e(TAG, "handleLaunchState $a_")
        val state = a_
        when {
            state is AppEvent.LaunchEvent.LaunchWaiting -> showRootDetectedDialog()
            state is AppEvent.LaunchEvent.ShowKDDINotice -> showLaunchRetryDialog(state)
            state is AppEvent.LaunchEvent.ShowEula -> showEula(state)
            state is AppEvent.LaunchEvent.LaunchRetry -> showMessageDialog(
                R.string.ip_location_not_allow,
                false,
            )
            state is AppEvent.LaunchEvent.LaunchLoading -> showMessageDialog(
                R.string.under_maintenance,
                false,
            )
            state is AppEvent.LaunchEvent.LaunchIdle -> showInvalidNetworkDialog()
            state is AppEvent.LaunchEvent.ForceUpdate -> showForceUpdateDialog(state)
            state is AppEvent.LaunchEvent.AvailableUpdate -> showAvailableUpdateDialog(state)
            state is AppEvent.LaunchEvent.LaunchError -> showLaunchConfirmDialog(state)
            // Starts login only when it is needed and not already running. For example,
            // isNeedLogin = true while a login is in progress gives proceedAfterLaunch(false), and
            // isNeedLogin = false gives proceedAfterLaunch(true).
            state is AppEvent.LaunchEvent.LaunchFinish -> {
                if (state.isNeedLogin && !viewModel.isLoginInProgress()) {
                    viewModel.startLoginFlow(this, loginLauncher)
                } else {
                    proceedAfterLaunch(!state.isNeedLogin)
                }
            }
        }
    }

    private fun handleLoginState(b_: AppEvent.LoginEvent) {
        Logger.e(TAG, "handleLoginState $b_")
        val loginState = b_
        when {
            // Uses the same message as LaunchRetry, but passes true for finishOnDismiss.
            loginState is AppEvent.LoginEvent.LoginWaiting -> showMessageDialog(
                R.string.ip_location_not_allow,
                true,
            )
            // With autoRetry the login flow restarts without any dialog. Without it, the error
            // dialog is shown, and its callback does nothing further.
            loginState is AppEvent.LoginEvent.AuthorizationError -> {
                if (loginState.autoRetry) {
                    viewModel.startLoginFlow(this, loginLauncher)
                } else {
                    showAuthorizationErrorDialog()
                }
            }
            loginState is AppEvent.LoginEvent.AuIdLogout -> showAuIdLogoutDialog(loginState)
            loginState is AppEvent.LoginEvent.LoginDialogError -> showLoginErrorDialog(loginState)
            loginState is AppEvent.LoginEvent.LoginFinish -> proceedAfterLaunch(loginState.success)
            // A zero delay asks the view model to run the launch again immediately.
            loginState is AppEvent.LoginEvent.LoginLoading -> viewModel.launchDelayed(delay = 0)
            loginState is AppEvent.LoginEvent.KCCSSystemMaintenanceError -> showLoginRecoveryDialog(
                loginState,
            )
            loginState is AppEvent.LoginEvent.GoogleSignInFailedWithKCCS -> showLoginRetryDialog(
                loginState,
            )
            loginState is AppEvent.LoginEvent.BrowserNotSupportCustomChromeTab -> showLoginFailedDialog(
                loginState,
            )
            loginState is AppEvent.LoginEvent.LoginDone -> launchLoginFlow(loginLauncher)
            loginState is AppEvent.LoginEvent.EmailHasBeenUpdated -> showTelasaIdUpdateEmailDialog(
                loginState,
            )
            else -> {
                Logger.e(
                    TAG,
                    Bootstrap::class.java.toString() + " won't handle " + loginState.javaClass,
                )
            }
        }
    }

    /**
     * Orientation is locked now and locked again on every window layout change, so resizing cannot
     * unlock it.
     */
    private fun initBinding() {
        DeviceUtils.lockOrientation(this)
        WindowLayoutObserver.observe(this) {
            DeviceUtils.lockOrientation(this@Bootstrap)
        }
        binding = ActivitySplashBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
    }

    /**
     * The null check makes sure stateObserver is attached only once, even if the animation-end
     * callback fires more than once.
     */
    private fun observeBootstrapStateLiveData() {
        if (bootstrapStateLiveData == null) {
            val data = viewModel.observeUiState()
            data.observe(this, stateObserver)
            bootstrapStateLiveData = data
        }
    }

    /**
     * Returns without playing when the binding is null, which happens when onCreate left for the
     * permission screen.
     */
    private fun playLogoAnimation() {
        val logoAnimation = binding?.logoAnimation ?: return
        if (animationStarted) {
            return
        }
        positionLogoView(logoAnimation)
        updateDescriptionText()
        logoAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Observation starts here rather than in onCreate, so no state dialog or navigation
            // happens while the logo is still animating.
            override fun onAnimationEnd(animation: Animator) {
                kvServiceExecutor.postWhenReady(stopLaunchRunnable)
                observeBootstrapStateLiveData()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animationStarted = true
        logoAnimation.playAnimation()
    }

    /**
     * Centres the logo vertically in the physical display height, less the gap below the visible
     * frame.
     */
    private fun positionLogoView(view: LottieAnimationView) {
        val contentRect = Rect()
        val displayMetrics = DisplayMetrics()
        window.decorView.getWindowVisibleDisplayFrame(contentRect)
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        val logoAnimHeight = resources.getDimensionPixelSize(R.dimen.logo_anim_height)
        // contentRect.top plus its height is the bottom of the visible frame, so this value is the
        // pixel gap between that bottom and the bottom of the real display.
        val statusBarHeight = displayMetrics.heightPixels - (contentRect.top + contentRect.height())
        // For example, heightPixels 2400, logo 600 and a gap of 120 give (2400 - 600 - 120) / 2 =
        // 840.
        var topMargin =
            (displayMetrics.heightPixels.minus(logoAnimHeight) - statusBarHeight) / 2
        // When the visible frame reaches the bottom of the display, the margin is cut by 48 *
        // density / 2 pixels. At density 3 that is 72, so heightPixels 2400 and a logo of 600 give
        // 900 - 72 = 828.
        if (statusBarHeight == 0) {
            topMargin -= (48 * displayMetrics.density / 2).toInt()
        }
        // The cast requires the logo to sit in a ConstraintLayout; any other parent throws
        // ClassCastException.
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = topMargin
        view.layoutParams = params
    }

    private fun updateDescriptionText() {
        val labelAppDescription = binding?.labelAppDescription ?: return
        // The demo check comes first, so a demo build shows the demo text even on a tablet. A
        // non-demo tablet hides the label.
        when {
            DeviceUtils.isDemo -> {
                labelAppDescription.visibility = View.VISIBLE
                labelAppDescription.text = getString(R.string.demo_app_description)
            }
            !DeviceUtils.isTabletDevice() -> {
                labelAppDescription.visibility = View.VISIBLE
                labelAppDescription.text = DeviceUtils.getAppTitle()
            }
            else -> {
                labelAppDescription.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // When offline, back finishes the splash directly. When online, the default back handling
        // is used.
        if (!NetworkUtils.isNetworkConnected(this)) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the logo's margin is recomputed after a configuration change. The description text
     * keeps its earlier value.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.logoAnimation?.let {
            positionLogoView(it)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When this returns true, everything else in onCreate is skipped, including the launch.
        val startPermissionActivity = RequestPermissionsActivity.requestIfNeeded(this)
        // Returns before the delegate, the binding and networkConnectionDelegate are set up. binding
        // stays null, so playLogoAnimation in onStart returns early.
        if (startPermissionActivity) {
            Logger.e(TAG, "startPermissionActivity")
            return
        }
        activityDelegate.onCreate(bundle)
        LaunchCounter.incrementLaunchCount()
        initBinding()
        // Created before the online check, because the offline branch needs it.
        networkConnectionDelegate = NetworkConnectionDelegate(this)
        // When offline, the launch is not run here. networkConnectionDelegate is told connectivity is
        // down instead.
        if (NetworkUtils.isOnline()) {
            viewModel.executeLaunch2(this, loginLauncher)
        } else {
            networkConnectionDelegate?.onConnectivityChanged(false)
        }
    }

    /**
     * Queued runnables such as stopLaunchRunnable are cancelled, so none of them runs against a
     * destroyed activity.
     */
    override fun onDestroy() {
        activityDelegate.onDestroy()
        kvServiceExecutor.cancelAll()
        if (eulaAccepted) {
            ReproEventTracker.trackWalkthroughComplete()
            eulaAccepted = false
        }
        Logger.e(TAG, "onDestroy(): isLoginPageShown " + viewModel.hasLoginSession())
        // Cancels login only when no login session exists, which matches the cancel branch of
        // onLoginResult.
        if (!viewModel.hasLoginSession()) {
            viewModel.cancelLogin()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that proceedAfterLaunch and launchMainActivity read the
        // newest intent's data.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        Logger.e(TAG, "onPause()")
        activityDelegate.onPause()
        // The callback is registered again by stopLaunchRunnable once the animation ends, or in
        // onResume after it has ended.
        networkConnectionDelegate?.unregisterNetworkCallback()
    }

    /**
     * false is passed to the delegate's onPostResume. Its meaning is not shown here.
     */
    override fun onPostResume() {
        super.onPostResume()
        Logger.e(TAG, "onPostResume()")
        activityDelegate.onPostResume(false)
    }

    override fun onResume() {
        super.onResume()
        Logger.e(TAG, "onResume()")
        // The trailing 0 is passed unchanged to the data-restriction check.
        DataSaverHelper.checkBackgroundDataRestriction(this, 0)
        // Before the animation ends, the callback is left to stopLaunchRunnable, so a resume
        // cannot register it early.
        if (bootstrapStateLiveData != null) {
            networkConnectionDelegate?.registerNetworkCallback()
        }
    }

    override fun onServiceStarted(serviceId: Int) {
    }

    override fun onServiceStarting(serviceId: Int) {
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.startCsa(this)
        playLogoAnimation()

        // On each window layout change, the latest AppEvent is shown again, so the dialog for the
        // current state is rebuilt at the new size. The value is read directly and not waited for.
        WindowLayoutObserver.observe(this) {
            val value = bootstrapStateLiveData?.value
            when {
                value is AppEvent.LaunchEvent.ShowEula -> showEula(value)
                value is AppEvent.LaunchEvent.ShowKDDINotice -> showLaunchRetryDialog(value)
                value is AppEvent.LaunchEvent.LaunchError -> showLaunchConfirmDialog(value)
                value is AppEvent.LaunchEvent.AvailableUpdate -> showAvailableUpdateDialog(value)
                value is AppEvent.LaunchEvent.ForceUpdate -> showForceUpdateDialog(value)
                value is AppEvent.LaunchEvent.LaunchRetry -> showMessageDialog(
                    R.string.ip_location_not_allow,
                    false,
                )
                value is AppEvent.LaunchEvent.LaunchLoading -> showMessageDialog(
                    R.string.under_maintenance,
                    false,
                )
                value is AppEvent.LaunchEvent.LaunchIdle -> showInvalidNetworkDialog()
                value is AppEvent.LaunchEvent.LaunchWaiting -> showRootDetectedDialog()
                // Unlike handleLaunchState, this never starts a login flow. It proceeds with
                // !isNeedLogin even when login is needed.
                value is AppEvent.LaunchEvent.LaunchFinish ->
                    proceedAfterLaunch(!value.isNeedLogin)
                value is AppEvent.LoginEvent.LoginDialogError -> showLoginErrorDialog(value)
                value is AppEvent.LoginEvent.AuIdLogout -> showAuIdLogoutDialog(value)
                // Unlike handleLoginState, autoRetry is not checked, so the error dialog is always
                // shown again.
                value is AppEvent.LoginEvent.AuthorizationError -> showAuthorizationErrorDialog()
                value is AppEvent.LoginEvent.LoginWaiting -> showMessageDialog(
                    R.string.ip_location_not_allow,
                    true,
                )
                value is AppEvent.LoginEvent.KCCSSystemMaintenanceError ->
                    showLoginRecoveryDialog(value)
                value is AppEvent.LoginEvent.GoogleSignInFailedWithKCCS ->
                    showLoginRetryDialog(value)
                value is AppEvent.LoginEvent.BrowserNotSupportCustomChromeTab ->
                    showLoginFailedDialog(value)
                value is AppEvent.LoginEvent.LoginDone -> launchLoginFlow(loginLauncher)
                value is AppEvent.LoginEvent.EmailHasBeenUpdated ->
                    showTelasaIdUpdateEmailDialog(value)
                value is AppEvent.LoginEvent.LoginFinish ->
                    proceedAfterLaunch(value.success)
                // These remaining branches only evaluate a Boolean that is discarded, so
                // LoginIdle, LoginStartup, LoginLoading, a null value and any unlisted event show
                // nothing on relayout.
                value == AppEvent.LoginEvent.LoginIdle -> true
                else -> value == AppEvent.LoginEvent.LoginStartup || value == AppEvent.LoginEvent.LoginLoading
            }
        }
    }

    private fun showAuIdLogoutDialog(a_: AppEvent.LoginEvent.AuIdLogout) {
        val dialog =
            VideoDialogFactory.createAuIdLogoutDialog {
                a_.action()
            }
        showDialog(dialog)
    }

    /**
     * Cancel and negative both let the launch continue through the event's action. Positive leaves
     * for the update URL and finishes.
     */
    private fun showAvailableUpdateDialog(b: AppEvent.LaunchEvent.AvailableUpdate) {
        val dialog =
            DialogFactory.createUpdateDialog(object : KKDialogPostExecutionListener() {
                override fun onCancel() {
                    b.action()
                }

                override fun onNegative() {
                    b.action()
                }

                // The update URL is opened in another app and this screen finishes. Cancel or
                // negative continues the launch through action.
                override fun onPositive() {
                    // Skips opening the URL when the activity is already finishing or destroyed.
                    if (!this@Bootstrap.isAlive()) {
                        return
                    }
                    (Intent(Intent.ACTION_VIEW).setData(Uri.parse(b.updateUrl))).let {
                        startActivity(it)
                        finish()
                    }
                }
            })
        showDialog(dialog)
    }

    /**
     * After the event's postAction, the flow continues as not logged in.
     */
    private fun showLoginFailedDialog(c_: AppEvent.LoginEvent.BrowserNotSupportCustomChromeTab) {
        val dialog =
            LoginDialogFactory.createBrowserNotSupportedDialog(this) {
                c_.postAction()
                proceedAfterLaunch(false)
            }
        showDialog(dialog)
    }

    /**
     * After the event's postAction, the flow continues as not logged in, the same as the other
     * login-failure dialogs.
     */
    private fun showTelasaIdUpdateEmailDialog(d_: AppEvent.LoginEvent.EmailHasBeenUpdated) {
        val dialog =
            LoginDialogFactory.createTelasaIdFailedDialog(
                activity = this,
                title = getString(R.string.telasa_id_update_email_dialog_title),
                message = getString(R.string.telasa_id_update_email_success_login_in_dialog_content),
            ) {
                d_.postAction()
                proceedAfterLaunch(false)
            }
        showDialog(dialog)
    }

    /**
     * Cancel or negative finishes the app's splash, so the flow cannot continue without
     * acceptance. The screen view is tracked on every showing, including re-shows after a layout
     * change.
     */
    private fun showEula(i_: AppEvent.LaunchEvent.ShowEula) {
        val dialog =
            VideoDialogFactory.createEulaDialog(
                this,
                i_.content,
                object : KKDialogPostExecutionListener() {
                    override fun onCancel() {
                        finishIfAlive()
                    }

                    override fun onNegative() {
                        finishIfAlive()
                    }

                    // Stores the accepted version before the flow resumes through action.
                    // eulaAccepted is read in onDestroy.
                    override fun onPositive() {
                        val eulaVersion = i_.version
                        AppService.components.noticeStore.setEulaVersion(eulaVersion)
                        i_.action()
                        eulaAccepted = true
                    }
                },
            )
        showDialog(dialog)
        ReproEventTracker.trackScreenView(ScreenName.EULA_PAGE)
    }

    /**
     * No negative handler is given, so this dialog offers only leaving for the update URL or
     * finishing.
     */
    private fun showForceUpdateDialog(b: AppEvent.LaunchEvent.ForceUpdate) {
        val dialog =
            DialogFactory.createForceUpdateDialog(object : KKDialogPostExecutionListener() {
                override fun onCancel() {
                    if (!this@Bootstrap.isAlive())
                        return
                    this@Bootstrap.finish()
                }

                override fun onPositive() {
                    if (!this@Bootstrap.isAlive())
                        return
                    (Intent(Intent.ACTION_VIEW).setData(Uri.parse(b.updateUrl))).let {
                        this@Bootstrap.startActivity(it)
                        this@Bootstrap.finish()
                    }
                }
            })
        showDialog(dialog)
    }

    /**
     * Only cancel and negative continue the launch through action. The positive button is not
     * overridden here.
     */
    private fun showLaunchRetryDialog(j_: AppEvent.LaunchEvent.ShowKDDINotice) {
        val dialog =
            DialogFactory.createNoticeDialog(j_.notice, this, true, object : KKDialogPostExecutionListener() {
                override fun onCancel() {
                    j_.action()
                }

                override fun onNegative() {
                    j_.action()
                }
            })
        showDialog(dialog)
    }

    /**
     * Only the positive button retries through the event's action. No other button here moves the
     * launch on.
     */
    private fun showLaunchConfirmDialog(e_: AppEvent.LaunchEvent.LaunchError) {
        val dialog =
            VideoDialogFactory.createLaunchErrorDialog(object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    e_.action()
                }
            })
        showDialog(dialog)
    }

    private fun showAuthorizationErrorDialog() {
        val dialog = LoginDialogFactory.createAuIdAuthorizationErrorDialog(this) {}
        showDialog(dialog)
    }

    /**
     * The when is used as an expression with no else, so it must cover every LoginDialogError
     * subtype. Adding a subtype requires a branch here.
     */
    private fun showLoginErrorDialog(i_: AppEvent.LoginEvent.LoginDialogError) {
        val (title, message) = when (i_) {
            is AppEvent.LoginEvent.LoginDialogError.WithMessage ->
                Pair("", getString(R.string.message_lola_au_id_login_failed))
            is AppEvent.LoginEvent.LoginDialogError.WithErrorCode ->
                Pair(
                    "",
                    String.format(
                        Locale.getDefault(),
                        getString(R.string.something_went_wrong_login_failed),
                        i_.errorCode,
                    ),
                )
            is AppEvent.LoginEvent.LoginDialogError.WebLoginFailed ->
                Pair("", getString(R.string.something_went_wrong))
            is AppEvent.LoginEvent.LoginDialogError.DefaultError ->
                Pair(
                    getString(R.string.connection_error),
                    getString(R.string.relogin_after_fail),
                )
            is AppEvent.LoginEvent.LoginDialogError.UserMeError ->
                Pair(
                    getString(R.string.open_id_users_me_failed_dialog_title),
                    getString(R.string.open_id_users_me_failed_dialog_message),
                )
        }

        val dialog = VideoDialogFactory.createLoginRetryDialog(
            title,
            message,
            {
                i_.positiveAction()
            },
            {
                i_.cancelAction()
            },
        )
        showDialog(dialog)
    }

    /**
     * Both buttons only finish, so the launch cannot continue past this dialog.
     */
    private fun showRootDetectedDialog() {
        val dialog =
            DialogFactory.createRootDetectedDialog(object : KKDialogPostExecutionListener() {
                override fun onCancel() {
                    if (!this@Bootstrap.isAlive())
                        return
                    this@Bootstrap.finish()
                }

                override fun onPositive() {
                    if (!this@Bootstrap.isAlive())
                        return
                    this@Bootstrap.finish()
                }
            })
        showDialog(dialog)
    }

    /**
     * finishOnDismiss is passed to the dialog factory unchanged. Launch events pass false and
     * LoginWaiting passes true.
     */
    private fun showMessageDialog(@StringRes messageId: Int, finishOnDismiss: Boolean) {
        val dialog =
            VideoDialogFactory.createAccountErrorDialog(
                this,
                getString(messageId),
                finishOnDismiss,
            )
        showDialog(dialog)
    }

    /**
     * Positive records the global logout and opens the login page, whose result returns through
     * onLoginResult. Negative continues as not logged in.
     */
    private fun launchLoginFlow(loginLauncher: ActivityResultLauncher<Intent>) {
        val dialog = LoginDialogFactory.createSessionExpiredDialog(
            this,
            AccountResult.SESSION_EXPIRED,
            onPositive = {
                AnalyticsTracker.trackGlobalLogout()
                launchLoginPage(loginLauncher)
            },
            onNegative = {
                proceedAfterLaunch(false)
            },
        )

        showDialog(dialog)
    }

    private fun launchLoginPage(loginLauncher: ActivityResultLauncher<Intent>) {
        val intent = Intent()
        // Only TELASA_ID opens TelasaIdActivity. Every other value, including null, opens
        // LoginPageActivity.
        when (SettingsPrefs.getInstance().lastLoginType) {
            LoginType.TELASA_ID ->
                intent.setClass(this, TelasaIdActivity::class.java)
            else ->
                intent.setClass(this, LoginPageActivity::class.java)
        }
        loginLauncher.launch(intent)
    }

    private fun launchMainActivity() {
        // Intent.setClass returns the same Intent, so the activity's own intent, with its data and
        // extras, is retargeted to MainActivity and sent on.
        intent.setClass(this@Bootstrap, MainActivity::class.java).let {
            startActivity(it)
            finish()
        }
    }

    /**
     * Removes the observer first, so later AppEvents no longer drive dialogs or another navigation
     * from this screen.
     */
    private fun proceedAfterLaunch(isLoggedIn: Boolean) {
        bootstrapStateLiveData?.removeObserver(stateObserver)
        clearDownloadsRunnable.run()

        // A pending service URI is moved into the intent only when the intent has no data. It is
        // then cleared, so it is used once.
        if (AppService.serviceState.uri != null && intent.data == null) {
            intent.data = AppService.serviceState.uri
            AppService.serviceState.uri = null
        }

        AdjustTracker.openUrl(intent.data)
        val protocol = ProtocolController(this)
        if (protocol.hasHandler()) {
            // Opening from this source while logged out restarts login. A successful result comes
            // back through onLoginResult as proceedAfterLaunch(true).
            if (protocol.isStarFrom && !isLoggedIn) {
                viewModel.startLoginFlow(this, loginLauncher)
            } else {
                // The refresh flag is cleared only for a logged-in user, and only when
                // AppService.components is not null.
                if (isLoggedIn && AppService.components != null) {
                    UserSession.setRefreshRequired(false)
                }
                launchMainActivity()
            }
        } else {
            launchMainActivity()
        }
    }

    /**
     * After the event's postAction, the flow continues as not logged in.
     */
    private fun showLoginRecoveryDialog(h_: AppEvent.LoginEvent.KCCSSystemMaintenanceError) {
        val dialog =
            LoginDialogFactory.createOpenIdMaintenanceDialog(this) {
                h_.postAction()
                proceedAfterLaunch(false)
            }
        showDialog(dialog)
    }

    /**
     * After the event's postAction, the flow continues as not logged in.
     */
    private fun showLoginRetryDialog(e_: AppEvent.LoginEvent.GoogleSignInFailedWithKCCS) {
        val dialog =
            LoginDialogFactory.createKccsNotRespondingDialog(this) {
                e_.postAction()
                proceedAfterLaunch(false)
            }
        showDialog(dialog)
    }

    private fun showInvalidNetworkDialog() {
        // Retrying calls launchDelayed with its default delay, unlike the zero delay used for
        // LoginLoading.
        val dialog =
            DialogFactory.createNetworkErrorDialog(this) { viewModel.launchDelayed() }
        showDialog(dialog)
    }

    companion object {
        private val TAG = Bootstrap::class.java.simpleName
    }
}
