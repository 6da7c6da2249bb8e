/*
 * Runs the login screen: it wires each sign-in button to an intention sent to LoginPageViewModel
 * and renders the LoginEvent states coming back from it. onCreate starts collecting the state and
 * effect flows, inflates the binding and attaches the click listeners. It may also start LOLA
 * sign-in at once when the intent asks for it. Each state toggles the loading overlay and may open
 * a dialog under its own tag. Whenever the screen closes itself, it reports 1 on success or 2 on
 * failure to the caller.
 */
package com.lanretix.android.raltenia.feature.login.presentation

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import app.analytics.AnalyticsTracker
import app.analytics.TrackingActions
import app.state2.AppEvent.LoginEvent
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.webview.WebViewActivity
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import app.connectivity.DialogFactory
import app.ui.binding.LoginPageBinding
import app.dialog.DialogFactory as ErrorDialogFactory
import app.dialog.VideoDialogFactory
import app.extension.collectFlowWhenStart
import app.extension.setupWindowInfoTracker
import ui.dialog.showDialogReplacingTag
import app.raltenia.playback.Logger
import login.LoginPageHiltActivity
import screen.ScreenName
import app.util2.tagOf
import app.util.DeviceUtils
import java.util.Locale

class LoginPageActivity : LoginPageHiltActivity() {
    private val viewModel: LoginPageViewModel by viewModels()
    /**
     * Registered as a property initializer so it exists before the activity is started, which the
     * Activity Result API requires; the callback then routes the outcome back into the view model.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Result code 9527 asks to continue with LOLA sign-in instead
        if (it.resultCode == 9527) {
            viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithLOLA(this))
        } else {
            // Any other code counts as success only when it equals RESULT_OK, so a cancelled
            // sign-in page reports success = false.
            viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithTelasaIDResult(success = it.resultCode == RESULT_OK))
        }
    }

    /**
     * Assigned in onCreate; updateBannerMargin and renderLoginState read it, so neither may run
     * before that assignment.
     */
    private lateinit var binding: LoginPageBinding

    /**
     * The dimension is read again on every call, so after a configuration change the value for the
     * new configuration is passed to the binding.
     */
    fun updateBannerMargin() {
        val dimen = resources.getDimension(R.dimen.telasa_id_banner_margin_top)
        binding.setProgressRate(dimen)
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state, ::renderLoginState)
        collectFlowWhenStart(viewModel.eventFlow) { effect ->
            handleEffect(effect)
        }
    }

    private fun handleDirectLoginIntent() {
        // The extra defaults to false, so a plain launch only shows the buttons.
        val directLoginWithLola = getIntent().getBooleanExtra("directLoginWithLola", false)
        if (directLoginWithLola) {
            viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithLOLA(this))
        }
    }

    private fun finishWithResult(success: Boolean) {
        // These are custom codes, distinct from RESULT_OK (-1) and RESULT_CANCELED (0); the back
        // button reports RESULT_CANCELED instead.
        setResult(if (success) 1 else 2)
        finish()
    }

    /**
     * Effects are one-off events, separate from the state flow that drives rendering.
     */
    private fun handleEffect(effect: LoginPageViewModel.Effect) {
        when (effect) {
            is LoginPageViewModel.Effect.OpenHelpPage -> openHelpPage(effect.url)
        }
    }

    private fun openHelpPage(url: String) {
        Logger.log(tagOf(this), "Opening Help Page web page: $url")
        val intent = Intent(this, WebViewActivity::class.java)
        // WebViewActivity receives the URL nested in a Bundle under "fragment_arguments", not as a
        // top-level extra.
        val arguments = Bundle()
        arguments.putString("web_view_url", url)
        intent.putExtra("fragment_arguments", arguments)
        startActivity(intent)
    }

    private fun renderLoginState(loginState: LoginEvent) {
        Logger.log(tagOf(this), "Login State: $loginState")
        // Every state except LoginFinish and LoginIdle shows the overlay; for example,
        // AuthorizationError sets showLoading to true, so its dialog appears over a visible
        // loading view.
        val showLoading = loginState !is LoginEvent.LoginFinish && loginState !is LoginEvent.LoginIdle
        binding.loading.root.visibility = if (showLoading) View.VISIBLE else View.GONE
        if (loginState is LoginEvent.LoginWaiting) {
            showIpNotAllowed()
        } else if (loginState is LoginEvent.AuthorizationError) {
            showAuthorizationError()
        } else if (loginState is LoginEvent.LoginDialogError) {
            showLoginError(loginState)
        } else if (loginState is LoginEvent.LoginFinish) {
            if (loginState.success) {
                finishWithResult(true)
            } else {
                // A failed finish only logs a warning; the activity stays open and sets no result.
                Logger.logWarning(tagOf(this), "Login finish but failed.")
            }
        } else if (loginState is LoginEvent.KCCSSystemMaintenanceError) {
            showSystemMaintenance(loginState)
        } else if (loginState is LoginEvent.GoogleSignInFailedWithKCCS) {
            showGoogleSignInFail(loginState)
        } else if (loginState is LoginEvent.BrowserNotSupportCustomChromeTab) {
            handleBrowserNotSupported(loginState)
        }
    }

    private fun handleBrowserNotSupported(action: LoginEvent.BrowserNotSupportCustomChromeTab) {
        // With the debug flag forced, the KitKat dialog replaces the browser dialog; both run the
        // event's postAction when dismissed through their callback.
        if (DeviceUtils.isForceDebug) {
            showKitKatNotSupported(action)
        } else {
            showBrowserNotSupported(action)
        }
    }

    private fun showAuthorizationError() {
        val dialog = DialogFactory.createAuIdAuthorizationErrorDialog(this) {
            // Closing the authorization error always ends the screen with failure code 2.
            finishWithResult(false)
        }
        dialog.showDialogReplacingTag(supportFragmentManager, "AuthorizationError")
    }

    private fun showBrowserNotSupported(action: LoginEvent.BrowserNotSupportCustomChromeTab) {
        val dialog = DialogFactory.createBrowserNotSupportedDialog(this) {
            action.postAction()
        }
        dialog.showDialogReplacingTag(supportFragmentManager, "BrowserNotSupportCustomChromeTab")
    }

    private fun showGoogleSignInFail(action: LoginEvent.GoogleSignInFailedWithKCCS) {
        val dialog = DialogFactory.createKccsNotRespondingDialog(this) {
            action.postAction()
        }
        dialog.showDialogReplacingTag(supportFragmentManager, "GoogleSignInFailWithKCCS")
    }

    private fun showIpNotAllowed() {
        val listener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                // The base handler runs before the activity finishes with failure.
                super.onPositive()
                finishWithResult(false)
            }
        }
        val dialog = ErrorDialogFactory.createServerErrorDialog(getString(R.string.ip_location_not_allow), listener)
        dialog.showDialogReplacingTag(supportFragmentManager, "IpNotAllowed")
    }

    private fun showSystemMaintenance(action: LoginEvent.KCCSSystemMaintenanceError) {
        val dialog = DialogFactory.createOpenIdMaintenanceDialog(this) {
            // postAction runs first, then the screen closes with failure, unlike the other
            // postAction dialogs, which leave it open.
            action.postAction()
            finishWithResult(false)
        }
        dialog.showDialogReplacingTag(supportFragmentManager, "KCCSSystemUnderMaintenance")
    }

    private fun showKitKatNotSupported(action: LoginEvent.BrowserNotSupportCustomChromeTab) {
        val dialog = DialogFactory.createKitkatNotSupportedDialog(this) {
            action.postAction()
        }
        dialog.showDialogReplacingTag(supportFragmentManager, "KitKatNotSupportOpenID")
    }

    private fun showLoginError(error: LoginEvent.LoginDialogError) {
        // The first value is the dialog title and the second the message; the first three cases
        // leave the title empty.
        val pair = when(error) {
            is LoginEvent.LoginDialogError.WithMessage -> {
                Pair("", getString(R.string.message_lola_au_id_login_failed))
            }
            is LoginEvent.LoginDialogError.WithErrorCode -> {
                // The error code is substituted into the format string using the device locale,
                // e.g. code 500 fills its placeholder with "500".
                Pair("", String.format(
                    Locale.getDefault(),
                    getString(R.string.something_went_wrong_login_failed),
                    error.errorCode
                ))
            }
            is LoginEvent.LoginDialogError.WebLoginFailed -> {
                Pair("", getString(R.string.something_went_wrong))
            }
            is LoginEvent.LoginDialogError.DefaultError -> {
                Pair(getString(R.string.connection_error), getString(R.string.relogin_after_fail))
            }
            is LoginEvent.LoginDialogError.UserMeError -> {
                Pair(getString(R.string.open_id_users_me_failed_dialog_title), getString(R.string.open_id_users_me_failed_dialog_message))
            }
        }
        // Retry and cancel are delegated to the error's own positiveAction and cancelAction, so
        // the event decides what each button does.
        val dialog = VideoDialogFactory.createLoginRetryDialog(pair.first, pair.second, { error.positiveAction() }, { error.cancelAction() })
        dialog.showDialogReplacingTag(supportFragmentManager, "LoginFailed")
    }

    override fun onBackPressed() {
        // The close tap is tracked before the result is set and the base class finishes the
        // activity.
        TrackingActions.trackLoginPrompt("click_close_button")
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the banner margin for the new configuration; this callback runs only for
        // changes the activity handles itself.
        updateBannerMargin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        // Orientation is locked now and again whenever the window info tracker reports, so a
        // layout change cannot leave it unlocked.
        DeviceUtils.lockOrientation(this)
        setupWindowInfoTracker {
            DeviceUtils.lockOrientation(this)
        }
        binding = LoginPageBinding.inflate(layoutInflater)
        binding.setLifecycleOwner(this)
        setContentView(binding.getRoot())
        // A large Z translation draws the loading overlay above every sibling view so it covers
        // the buttons while visible.
        ViewCompat.setTranslationZ(binding.loading.root, 999f)
        // Each listener sends its intention first and then tracks the click; the Telasa ID path
        // passes loginLauncher so the result returns to the callback above.
        binding.header.root.setOnClickListener { viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithGoogle(this));
            TrackingActions.trackLoginPrompt("click_googleid_login_button") }
        binding.loginButton.setOnClickListener { viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithLOLA(this));
            TrackingActions.trackLoginPrompt("click_auid_login_button") }
        binding.cancelButton.setOnClickListener { viewModel.sendIntention(LoginPageViewModel.Intention.SignInWithTelasaID(this,loginLauncher));
            TrackingActions.trackLoginPrompt("click_telasaid_login_button") }
        binding.container.setOnClickListener { viewModel.sendIntention(LoginPageViewModel.Intention.HelpRequested);
            TrackingActions.trackLoginPrompt("click_explanation_id_button") }
        updateBannerMargin()
        // Runs last, after the binding and listeners exist, so the loading state from an immediate
        // LOLA sign-in can render.
        handleDirectLoginIntent()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(activity = this)
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, so returning to the screen logs it again; the analytics screen view
        // is tracked separately on each resume.
        viewModel.sendIntention(LoginPageViewModel.Intention.SendScreenLog(ScreenName.LOGIN_PAGE))
    }
}
