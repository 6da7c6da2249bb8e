/*
 * Base activity that builds the shared screen frame, reacts to login events and keeps a cast mini
 * controller in sync. onCreate first checks for permissions and restart conditions. It then
 * inflates the base layout, inserts the subclass content view, sets up the toolbar and creates the
 * cast callbacks. Everything registered in onStart (cast session and media callbacks, broadcast
 * receivers, the network callback and the delayed update-dialog check) is taken down again in
 * onStop. Cast events flow into updateMiniController, and tapping the mini controller restarts
 * playback through a batch query or an item detail request. A static pending flag, set by a
 * protocol listener, defers that playback until the next onStart of a non-player screen.
 */
package com.lanretix.android.raltenia.activity

import com.github.amlcurran.showcaseview.targets.ViewTarget
import retrofit2.Response
import retrofit2.Callback
import retrofit2.Call
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.mediarouter.media.MediaRouter
import androidx.window.layout.WindowLayoutInfo
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.app.KKActivityDelegate
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.toolkit.app.KKServiceActivity
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.toolkit.dialog.KKServiceDialog
import com.brivalor.video.DownloadService
import com.brivalor.video.KVApp
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.protocol.ProtocolController
import app.raltenia.playback.ScrollDirection
import app.ui.binding.KvBaseBinding
import app.dialog.DialogFactory
import app.dialog2.BaseActivity
import app.analytics.AnalyticsTracker
import app.analytics.RatingPromptHelper
import app.api.request.TokenRequest
import app.connectivity.NetworkConnectionDelegate
import app.content2.ReceiverRegistrar
import app.cooperation.CastControllerBase
import app.cooperation.ShowcaseManager
import app.di2.AppService
import app.dialog.VideoDialogFactory
import app.net.BaseRequest
import app.prefs.SettingsPrefs
import app.presentation.MediaRouteDisplayManager
import app.raltenia.playback.Logger
import app.playback.ToastHelper
import app.repository.DataRepository
import app.ui.extensions.setVisible
import app.update.UpdateController
import app.util.DeviceUtils
import android.content.IntentFilter
import api.request.BaseVideoRequest
import api.request.ItemDetailRequest
import clicklisteners.PlaybackListener
import com.brivalor.video.library.protocol.ProtocolHub
import jf.GoogleAnalyticsTracker
import screen.ScreenName
import tab.TabConfig
import ui.event.AuthEvent
import expiry.ExpiryChecker
import fragment.FragmentExtraInterface
import fragment.ImmersiveFragment
import io.repro.android.Repro
import api.request.NoticeRequest
import app.raltenia.playback.MenuItemHelper
import app.image.ImageLoader
import app.content2.WindowLayoutObserver
import util.InstanceStateTracker
import app.util.NetworkUtils

/**
 * Abstract base for the app's activities. It fulfils KKServiceActivity by forwarding sub-fragment,
 * dialog-guarded start and finish calls to a KKActivityDelegate. Subclasses supply the current
 * fragment, the content view and whether the mini controller should be shown.
 */
abstract class KVActivityBase : BaseActivity(), KKServiceActivity {
    /**
     * Holds the login-state subscription made by observeLoginState. onDestroy disposes it and sets
     * it back to null.
     */
    private var disposable: Disposable? = null
    /**
     * lateinit and assigned only on onCreate's normal path. setToolbarLogoVisible and lockDrawer
     * must only run after that path has inflated it.
     */
    private lateinit var binding: KvBaseBinding
    /**
     * Set in onCreate only when no support action bar exists and shouldShowToolbar is true, or
     * later through updateToolbar. The showcase and navigation-icon code do nothing while it is
     * null.
     */
    var toolbar: Toolbar? = null
    @JvmField
    protected var networkConnectionDelegate: NetworkConnectionDelegate? = null
    /**
     * The pending request from startBatchPlayback. onStop cancels it.
     */
    private var batchQueryCall: Call<BatchQueryResponseData>? = null
    /**
     * The most recent PlaybackListener, replaced on each playback start and kept so that onStop
     * can cancel its pending requests.
     */
    private var playbackLauncher: PlaybackListener? = null
    private var miniController: ConstraintLayout? = null
    private var sessionListener: SessionManagerListener<CastSession>? = null
    private var remoteMediaCallback: RemoteMediaClient.Callback? = null
    /**
     * Set only in onDestroy and read through isActivityDestroyed.
     */
    private var destroyed: Boolean = false
    /**
     * The last icon passed to setToolbarNavigationIcon. Any value of zero or below, such as this
     * -1 default, means the back arrow. restoreIconRunnable reapplies it.
     */
    private var navigationIconRes = -1
    /**
     * Runs the update-dialog cycle. UpdateDialogListener opens its taskName as a URI, and onStop
     * cancels its task.
     */
    private val delayedHandler = UpdateController()
    private val delegate = KKActivityDelegate(this)
    /**
     * Only logs route changes. It is added with the merged selector in onResume and removed in
     * onPause.
     */
    private var mediaRouterCallback: MediaRouter.Callback = MediaRouteLogCallback()
    /**
     * True before the first onStart and again after each onStop. It is exposed through isStopped.
     */
    private var stopped: Boolean = true

    private val downloadService = DownloadService.downloadManager
    @JvmField
    internal var showcaseHelper = ShowcaseManager()
    /**
     * Registered in onCreate under the Chromecast protocol key. It only sets the static pending
     * flag, so the playback it requests starts at a later onStart.
     */
    private val protocolListener = ProtocolHub.Listener { markPendingPlayback() }
    /**
     * Registered with displayListener in onCreate and unregistered in onDestroy. Its
     * isDisplayConnected state decides whether the cast button is offered.
     */
    private val displayManager = MediaRouteDisplayManager(this)
    /**
     * A display change ends any connected cast session. Both a change and a disconnect rebuild the
     * options menu, so the cast item is re-evaluated against the new display state.
     */
    private val displayListener = object : MediaRouteDisplayManager.DisplayCallback {
        override fun onDisplayChanged(display: Display) {
            if (KVApp.sharedComponent.isSessionConnected()) KVApp.sharedComponent.endSession()
            supportInvalidateOptionsMenu()
        }
        override fun onDisplayDisconnected() {
            supportInvalidateOptionsMenu()
        }
    }

    /**
     * Read by login and menu handling. A FragmentExtraInterface fragment is told when login
     * finishes, and an ImmersiveFragment makes the login and cast items hide.
     */
    abstract fun getCurrentFragment(): KKFragment?
    protected abstract fun createContentView(): View
    /**
     * Gate for updateMiniController. When false, the mini controller is left untouched rather than
     * hidden.
     */
    protected abstract fun shouldShowMiniController(): Boolean

    private val showUpdateDialogRunnable = Runnable { showUpdateDialog() }
    /**
     * Queued by the network delegate as an online task in onCreate, so the navigation icon is
     * reapplied when connectivity returns.
     */
    private val restoreIconRunnable = Runnable { restoreNavigationIcon() }
    /**
     * Two playback hooks that both end in checkExpiry. Only onStateChanged(0) is called here, from
     * onResume. onStateChanged with any other value does nothing.
     */
    private val playbackStateCallback = object {
        fun onProgressChanged(sliderValue: Int) {
            checkExpiry()
        }

        fun onStateChanged(mediaState: Int) {
            if (mediaState == 0) checkExpiry()
        }
    }

    /**
     * Registered in onStart for "action_reset", which the PostLogin branch broadcasts, and
     * unregistered in onStop. Each broadcast goes to handleIntent.
     */
    private val intentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleIntent(intent)
        }
    }

    /**
     * Registered with ToastHelper in onStart and removed in onStop. Each received intent is handed
     * to ToastHelper to display.
     */
    private val toastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ToastHelper.showFromIntent(intent)
        }
    }

    /**
     * Queued by scheduleChromecastShowcase and run by showcaseHelper, which onStop cancels.
     */
    private val showcaseRunnable = Runnable { this.showChromecastShowcase() }

    // Schedules the version check again
    private val loginDialogRunnable = Runnable {
        KVAppBase.appHelper.postWithDelay(8, showUpdateDialogRunnable)
    }

    /**
     * Builds the force-update dialog, then hands delayedHandler three runnables. The first queues
     * the dialog. The second and third are both loginDialogRunnable, which reposts
     * showUpdateDialogRunnable through appHelper. The check therefore keeps repeating until onStop
     * cancels both the repost and delayedHandler's task.
     */
    private fun showUpdateDialog() {
        val updateDialog = DialogFactory.createForceUpdateDialog(
            UpdateDialogListener(this)
        )

        // Creating the dialog does not show it. It reaches the notification manager only when
        // start2 runs this runnable.
        val updateDialogRunnable = Runnable { KKService.getDialogNotificationManager().addDialog(updateDialog) }

        delayedHandler.start2(updateDialogRunnable, loginDialogRunnable, loginDialogRunnable)
    }

    /**
     * Open so that subclasses can change how dialogs are queued. By default it uses the same
     * notification manager as every other dialog here.
     */
    open fun addDialog2(dialog: KKServiceDialog) {
        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    /**
     * Fetches notices when a check is due. It returns early in PlayerActivity, when ExpiryChecker
     * reports no check is needed, when the token is missing, or when offline. The request is kept
     * in ExpiryChecker.task, so onPause can cancel it and onResume can read its connection state.
     * ExpiryCheckCallback clears the due flag once it completes.
     */
    fun checkExpiry() {
        if (this is PlayerActivity) return

        if (ExpiryChecker.isCheckNeeded() &&
            !TokenRequest.isTokenMissing() &&
            NetworkUtils.isNetworkConnected(this)
        ) {
            val requestData = NoticeRequest()
            ExpiryChecker.task = requestData
            requestData.setListener(ExpiryCheckCallback(requestData, this))
            requestData.start()
        }
    }

    protected fun showLoggingInDialog() {
        // The notification id is checked first, so repeated Reset events or resumes during login
        // do not queue a second logging-in dialog. The dialog cannot be cancelled by the user and
        // is removed on PostLogin.
        if (!KKService.getDialogNotificationManager().isNotificationExists(R.id.notification_logging_in)) {
            val dialog = VideoDialogFactory.createLoggingInDialog(null)
            dialog.isCancelable = false
            KKService.getDialogNotificationManager().addDialog(dialog)
        }
    }

    /**
     * Called from onResume, so a screen brought back while login is still in progress shows the
     * logging-in dialog again.
     */
    private fun showLoggingInDialogIfNeeded() {
        if (KVApp.currentInstance().isLoginInProgress())
            showLoggingInDialog()
    }

    /**
     * Same id guard and non-cancelable setup as the logging-in dialog. dismissLoggingOutDialog
     * removes it when PostLogout arrives.
     */
    private fun showLoggingOutDialog() {
        if (!KKService.getDialogNotificationManager().isNotificationExists(R.id.notification_logging_out)) {
            val dialog = VideoDialogFactory.createLoggingOutDialog(null)
            dialog.isCancelable = false
            KKService.getDialogNotificationManager().addDialog(dialog)
        }
    }

    /**
     * Reveals the login action and wires its button only when the item is hidden. An already
     * visible item keeps its existing listener. The menu must contain R.id.login.
     */
    protected fun showLoginButton(menu: Menu) {
        val menuItem = menu.findItem(R.id.login)

        if (!menuItem.isVisible) {
            menuItem.isVisible = true
            // When the item has no action view, only its visibility changes.
            val btn = menuItem.actionView as AppCompatImageButton?
            btn?.setOnClickListener {
                DeviceUtils.startLogin(this)
            }
        }
    }

    fun setToolbarLogoVisible(shouldShow: Boolean) {
        binding.toolbarLogo.setVisible(shouldShow)
    }

    /**
     * Clears every queued dialog before adding the retry dialog. Its two buttons run the event's
     * positive and cancel lambdas through onErrorPositive and onErrorNegative.
     */
    fun showLoginErrorDialog(ex: AuthEvent.DialogError.WithMessage) {
        val dialog = VideoDialogFactory.createLoginRetryDialog(
            "",
            ex.message,
            { onErrorPositive(ex) },
            { onErrorNegative(ex) })
        KKService.getDialogNotificationManager().cancelAllDialog()
        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    private fun onErrorNegative(ex: AuthEvent.DialogError.WithMessage) {
        ex.cancel.invoke()
    }

    private fun onErrorPositive(ex: AuthEvent.DialogError.WithMessage) {
        ex.positive.invoke()
    }

    /**
     * Does nothing when the mini controller is missing or has no label view.
     */
    private fun setMiniControllerTitle(label: String) {
        val view = miniController?.findViewById<TextView>(R.id.label_name)
        view?.text = label
    }

    /**
     * Refreshes the mini controller from the shared cast component. With no connected session or
     * no metadata, it is hidden. Otherwise it is shown, and the thumbnail (with a fallback
     * drawable), title, sub-info label, play button state and tap handler are refreshed. It runs
     * from onStart and from each remote media status or metadata update.
     */
    fun updateMiniController() {
        if (!shouldShowMiniController()) return
        if (!KVApp.sharedComponent.isSessionConnected()) {
            hideMiniController()
            return
        }

        if (!KVApp.sharedComponent.hasMetadata()) {
            hideMiniController()
            return
        }

        miniController?.visibility = View.VISIBLE

        val thumbnail = miniController?.findViewById<ImageView>(R.id.view_thumbnail)
        val imageUrl = KVApp.sharedComponent.currentImageUrl
        thumbnail?.let { ImageLoader.loadImage(
            it,
            imageUrl,
            R.drawable.background_unavailable
        ) }

        // A null title leaves whatever title was shown before.
        if (KVApp.sharedComponent?.title != null) {
            val fileName = KVApp.sharedComponent.title
            setMiniControllerTitle(fileName)
        }

        val labelSubInfo = miniController?.findViewById<TextView>(R.id.label_sub_info)
        labelSubInfo?.text = KVApp.sharedComponent.castingLabel
        updatePlaybackState(KVApp.sharedComponent.playerState2)

        // The handler is set again on each refresh. A tap shows the spinner at once, saves history
        // and toggles playback. The next status update clears the spinner through
        // updatePlaybackState: for example, state 2 shows the pause icon and hides the spinner.
        miniController?.findViewById<View>(R.id.view_mini_controller_btn)
            ?.setOnClickListener {
                setMiniControllerLoading(true)
                KVApp.sharedComponent.updateHistory()
                KVApp.sharedComponent.togglePlayPause()
            }
    }

    protected fun dismissLoggingInDialog() {
        VideoDialogFactory.cancelLoggingInDialog()
    }

    protected fun dismissLoggingOutDialog() {
        VideoDialogFactory.cancelLoggingOutDialog()
    }

    protected open fun shouldShowToolbar(): Boolean {
        return true
    }

    /**
     * Turns each login-state event into dialogs, analytics or navigation. Event types not listed
     * are ignored.
     */
    private fun handleLoginEvent(state: AuthEvent) {
        when (state) {
            is AuthEvent.Reset -> {
                Logger.d(TAG, "PreLogin")
                showLoggingInDialog()
            }
            is AuthEvent.PostLogin -> {
                Logger.d(TAG, "PostLogin")
                dismissLoggingInDialog()

                // Started KVActivityBase instances receive this through intentReceiver. Because
                // the intent carries no extras, handleIntent forwards an empty Bundle to the
                // active sub-fragments.
                KVAppBase.getAppContext().sendBroadcast(Intent("action_reset"))

                // The analytics login status comes from the stored login type. PostLogout repeats
                // the same step.
                val removeProfileIdWhenLogout = SettingsPrefs.getInstance().loginType
                GoogleAnalyticsTracker.setDefaultLoginStatus(DeviceUtils.hasLoginType(removeProfileIdWhenLogout))
            }

            is AuthEvent.LoginFinish -> {
                Logger.d(TAG, "LoginFinish")
                // Only a successful finish is forwarded, and only when the current fragment
                // implements FragmentExtraInterface.
                if (state.success && getCurrentFragment() is FragmentExtraInterface) {
                    (getCurrentFragment() as FragmentExtraInterface).onLoginFinished()
                }
            }
            is AuthEvent.PostLogout -> {
                Logger.d(TAG, "PostLogout")
                dismissLoggingOutDialog()

                val removeProfileIdWhenLogout = SettingsPrefs.getInstance().loginType
                GoogleAnalyticsTracker.setDefaultLoginStatus(DeviceUtils.hasLoginType(removeProfileIdWhenLogout))
                // MainActivity stays open after logout. Other screens finish unless a re-login is
                // under way.
                if (this is MainActivity) return
                if (!KVApp.currentInstance().isReLoginInProgress()) finish()
            }
            is AuthEvent.AuIdLogout -> showAuIdLogoutDialog(state)
            is AuthEvent.DialogError.WithMessage -> showLoginErrorDialog(state)
            else -> {}
        }
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread, so handleLoginEvent can
     * touch views and dialogs. onCreate calls this before its early returns, so the subscription
     * lasts until onDestroy on every path.
     */
    protected fun observeLoginState() {
        disposable = KVApp.currentInstance().state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> handleLoginEvent(state) }
    }

    private fun scheduleChromecastShowcase() {
        // Nothing is queued without a toolbar. Key 1 is the same value that showChromecastShowcase
        // passes to attachShowcase and singleShot.
        if (toolbar != null) {
            showcaseHelper.enqueue(showcaseRunnable, 1)
        }
    }

    /**
     * If the cast item is missing, the menu from getMenuResId is inflated into the toolbar (when
     * that id is positive). When the cast item exists and is visible, a single-shot showcase
     * targets its action view, with the button pinned bottom-left and equal margins from
     * toPixels(1, 12.0f). Otherwise any showcase on screen is hidden.
     */
    private fun showChromecastShowcase() {
        val castItem = toolbar?.menu?.findItem(CastControllerBase.getMediaRouteMenuItemId())
        if (castItem == null && getMenuResId() > 0) {
            toolbar?.inflateMenu(getMenuResId())
        }
        val item: MenuItem? = toolbar?.menu?.findItem(CastControllerBase.getMediaRouteMenuItemId())
        if (item != null && item.isVisible) {
            val actionView = item.actionView
            val showcase = showcaseHelper.createBuilder(this)
                .setContentTitle(getString(R.string.show_case_chromecast_title))
                .setContentText(getString(R.string.show_case_chromecast_detail))
                .setTarget(ViewTarget(actionView))
                .setStyle(R.style.Widget_TELASA_ShowcaseView)
                .singleShot(1L)
                .build()
            showcase.setButtonText(getString(R.string.show_case_ok))
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            val margin = DeviceUtils.toPixels(1, 12.0f)
            params.setMargins(margin, margin, margin, margin)
            showcase.setButtonPosition(params)
            showcaseHelper.attachShowcase(toolbar, showcase, actionView, 1)
        } else {
            showcaseHelper.hideShown()
        }
    }

    /**
     * A null video is ignored. Otherwise a PlaybackListener with batch query enabled and the
     * optional callback is stored, so onStop can cancel it, and then triggered with onClick(null).
     */
    fun startPlayback(video: Video?, downloadId: Int, categoryId: Int, shouldQueryContractedMessage: Boolean, deeplinkListener: PlaybackListener.PlaybackCallback? = null) {
        if (video == null) return
        playbackLauncher = PlaybackListener(this, video, downloadId, categoryId, shouldQueryContractedMessage).apply {
            useBatchQuery = true
            callback = deeplinkListener
            onClick(null)
        }
    }

    /**
     * Reads the cast component's custom data and does nothing when it is absent or video_id is not
     * positive. tab_type defaults to -1. When skip_batch_query is false, a batch query fetches the
     * item. When it is true, a v2 item detail request fetches it and playback runs without batch
     * query. For example, {"video_id": 0} returns at once.
     */
    fun startBatchPlayback() {
        val args = KVApp.sharedComponent.mediaCustomData ?: return
        if (args.optInt("video_id") > 0) {
            val type = TabConfig.TabTypes.typeName(args.optInt("tab_type", -1))
            val videoId = args.optInt("video_id")

            if (!args.optBoolean("skip_batch_query", false)) {
                batchQueryCall = DataRepository.getInstance().getBatchQuery3(videoId, type)
                batchQueryCall?.enqueue(object : Callback<BatchQueryResponseData> {
                    // Failures are ignored and start no playback.
                    override fun onFailure(call: Call<BatchQueryResponseData>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<BatchQueryResponseData>, response: Response<BatchQueryResponseData>) {
                        // If no item's id matches videoId, video stays null and startPlayback
                        // returns straight away.
                        if (response.body() != null) {
                            var video: Video? = null
                            response.body()?.data?.items
                                ?.firstOrNull { it.itemData.id == videoId }
                                ?.let { video = it.toVideoV3().toVideo() }
                            startPlayback(
                                video,
                                -1,
                                args.optInt("tab_type", -1),
                                args.optBoolean("query_contracted_message", false))
                        }
                    }
                })
            } else {
                val fetcher = ItemDetailRequest(BaseVideoRequest.urlResolver.buildVersionedUrl("v2"), videoId)
                fetcher.setListener(object : BaseRequest.Listener() {
                    override fun onCompleted() {
                        // A result that is not a Video ends the callback without playing anything.
                        val video = fetcher.item as? Video ?: return
                        playbackLauncher = PlaybackListener(this@KVActivityBase, video, -1,
                            args.optInt("tab_type", -1), args.optBoolean("query_contracted_message", false))
                        playbackLauncher?.useBatchQuery = false
                        playbackLauncher?.onClick(null) }
                    override fun onStatus(responseCode: Int) {super.onStatus(responseCode)}
                })
                fetcher.start()
            }
        }
    }

    /**
     * Used only when showChromecastShowcase inflates the toolbar menu. onCreateOptionsMenu
     * inflates menu_activity_kv_base directly.
     */
    open fun getMenuResId(): Int {
        return R.menu.menu_activity_kv_base
    }

    /**
     * MainActivity keeps its own icon. Every other screen gets the stored icon back.
     */
    private fun restoreNavigationIcon() {
        if (this !is MainActivity) {
            setToolbarNavigationIcon(navigationIconRes)
        }
    }

    /**
     * Open so subclasses can replace it. A session ending, a failed resume or a failed start hides
     * the mini controller and rebuilds the menu. A start or resume only rebuilds the menu. The
     * listener is added in onStart and removed in onStop.
     */
    open fun createSessionManagerListener(): SessionManagerListener<CastSession> {
        return object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(castSession: CastSession, i: Int) {
                Logger.d(TAG, "onSessionEnded")
                onDisconnected()
            }

            override fun onSessionResumed(castSession: CastSession, b: Boolean) {
                Logger.d(TAG, "onSessionResumed")
            }

            override fun onSessionResumeFailed(castSession: CastSession, i: Int) {
                Logger.d(TAG, "onSessionResumeFailed")
                onDisconnected()
            }

            override fun onSessionStarted(castSession: CastSession, s: String) {
                Logger.d(TAG, "onSessionStarted")
                onApplicationConnected(castSession)
            }

            override fun onSessionStartFailed(castSession: CastSession, i: Int) {
                Logger.d(TAG, "onSessionStartFailed")
                onDisconnected()
            }

            override fun onSessionStarting(castSession: CastSession) {
                Logger.d(TAG, "onSessionStarting")
            }

            override fun onSessionEnding(castSession: CastSession) {
                Logger.d(TAG, "onSessionEnding")
                // Saves viewing history while the session is still ending, before onSessionEnded.
                KVApp.sharedComponent.updateHistory()
            }

            override fun onSessionResuming(castSession: CastSession, s: String) {
                Logger.d(TAG, "onSessionResuming")
                onApplicationConnected(castSession)
            }

            override fun onSessionSuspended(castSession: CastSession, i: Int) {
                Logger.d(TAG, "onSessionSuspended")
            }

            fun onApplicationConnected(castSession: CastSession?) {
                Logger.d(TAG, "onApplicationConnected")
                invalidateOptionsMenu()
            }

            fun onDisconnected() {
                Logger.d(TAG, "onDisconnected")
                hideMiniController()
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * Only status and metadata changes refresh the mini controller. The other callbacks only log.
     */
    open fun createRemoteMediaCallback(): RemoteMediaClient.Callback {
        return object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                Logger.d(TAG, "onStatusUpdated")
                updateMiniController()
            }

            override fun onMetadataUpdated() {
                Logger.d(TAG, "onMetadataUpdated")
                updateMiniController()
            }

            override fun onQueueStatusUpdated() {
                Logger.d(TAG, "onQueueStatusUpdated")
            }

            override fun onPreloadStatusUpdated() {
                Logger.d(TAG, "onPreloadStatusUpdated")
            }

            override fun onSendingRemoteMediaRequest() {
                Logger.d(TAG, "onSendingRemoteMediaRequest")
            }

            override fun onAdBreakStatusUpdated() {
                Logger.d(TAG, "onAdBreakStatusUpdated")
            }
        }
    }

    val toolBar: Toolbar?
        get() = toolbar

    /**
     * Forwards the intent's extras, or an empty Bundle when there are none, to the active
     * sub-fragments. Subclasses may override this.
     */
    protected open fun handleIntent(intent: Intent) {
        sendMessageToActiveSubFragments(intent.extras ?: Bundle())
    }

    protected fun hideMiniController() {
        miniController?.visibility = View.GONE
    }

    fun dismissMiniController() {
        hideMiniController()
    }

    override fun activateSubFragment(fragment: KKFragment) {
        delegate.activateSubFragment(fragment)
    }

    override fun deactivateSubFragment(fragment: KKFragment) {
        delegate.deactivateSubFragment(fragment)
    }

    /**
     * The cast component sees a key event only when normal dispatch did not consume it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event) || KVApp.sharedComponent.handleVolumeKey(event)
    }

    /**
     * Passes lock mode 1 to the drawer. It needs binding from onCreate.
     */
    fun lockDrawer() {
        binding.drawerLayout.setDrawerLockMode(1)
    }

    /**
     * Dialog cleanup happens after finishing and only while KKService is running.
     */
    override fun finish() {
        super.finish()
        if (KKService.isRunning()) {
            KKService.getDialogNotificationManager().cancelAllDialog()
        }
        Logger.d(TAG, "finish: $this")
    }

    override fun finishAllKKActivity() {
        delegate.finishAllKKActivity()
    }

    override fun finishIfNoDialog() {
        delegate.finishIfNoDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The rating prompt is considered only for request code 2, result code 1 and non-null
        // data. A missing playback_percentage counts as 0.
        if (requestCode == 2 && resultCode == 1 && data != null) {
            val ratingPrompt = RatingPromptHelper(this)
            if (ratingPrompt.shouldShowRating(data.getIntExtra("playback_percentage", 0))) {
                ratingPrompt.showRatingDialog()
            }
        }
    }

    /**
     * The login observer, the network delegate and delegate.onCreate are set up on every path.
     * After that there are three outcomes. If a permission screen was started, it returns with no
     * layout. With no restart needed, the service running and a non-protocol intent, the full UI
     * is built. Otherwise the app restarts through Bootstrap and this activity finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d(TAG, "onCreate " + if (savedInstanceState == null) "" else "has savedInstanceState")
        observeLoginState()
        networkConnectionDelegate = NetworkConnectionDelegate(this)
        delegate.onCreate(savedInstanceState)
        if (RequestPermissionsActivity.requestIfNeeded(this)) {
            Logger.d(TAG, "startPermissionActivity")
            return
        }
        val needsRestart = (application as KVApp).isStartupPhase()
        // A restart is taken when the saved state calls for one or the app is still in its startup
        // phase.
        if (!InstanceStateTracker.shouldRestart(savedInstanceState) && !needsRestart) {
            updateScreenOrientation()
            // Orientation is re-evaluated on every window layout change, as well as once here.
            WindowLayoutObserver.observe(this) { _: WindowLayoutInfo -> updateScreenOrientation() }
            // When the service is not running or the intent is a protocol intent, the code falls
            // through to the offline restart branch below.
            if (KKService.isRunning() && !ProtocolController.isProtocolIntent(intent)) {
                Logger.d(TAG, "onCreate service run init UI")
                // Registered under TAG and removed in onDestroy.
                AppService.addTeleportationListener(ProtocolHub.EventKey.KEY_CHROMCAST.key, protocolListener, TAG)
                binding = KvBaseBinding.inflate(layoutInflater)
                setContentView(binding.root)
                lockDrawer()
                val view = createContentView()
                // The subclass view must contain this layout to get a mini controller. When it is
                // absent, the mini-controller helpers built on safe calls do nothing. Tapping the
                // layout restarts cast playback.
                val layout = view.findViewById<ConstraintLayout>(R.id.layout_chromecast_controller)
                miniController = layout
                layout?.setOnClickListener { startBatchPlayback() }
                // Both callbacks are created here so that onStart can add them to the cast
                // component.
                sessionListener = createSessionManagerListener()
                remoteMediaCallback = createRemoteMediaCallback()
                // The subclass view is inserted at index 1 of the base layout.
                binding.layoutBase.addView(view, 1)
                if (supportActionBar == null && shouldShowToolbar()) {
                    toolbar = binding.mainToolbar
                    toolbar?.visibility = View.VISIBLE
                    setToolbarNavigationIcon(navigationIconRes)
                    setSupportActionBar(toolbar)
                    // Non-player content is pushed below the toolbar by the action bar height,
                    // which requires FrameLayout.LayoutParams on the view.
                    if (this !is PlayerActivity) {
                        (view.layoutParams as FrameLayout.LayoutParams).topMargin =
                            resources.getDimensionPixelSize(R.dimen.height_action_bar)
                        networkConnectionDelegate?.addOnlineTask(restoreIconRunnable)
                    }
                }
                Repro.enableInAppMessagesOnForegroundTransition(this)
                displayManager.register(displayListener)
                return
            }
            Logger.d(TAG, "onCreate service not run")
            // Offline, the activity only finishes. Online, it also restarts the task through
            // Bootstrap.
            if (NetworkUtils.isNetworkConnected(this)) {
                DeviceUtils.restartActivityTask(this, Bootstrap::class.java, intent)
            }
            createContentView()
            finish()
            return
        }
        Logger.d(TAG, "restart app to login")
        DeviceUtils.restartActivityTask(this, Bootstrap::class.java, intent)
        finish()
    }

    /**
     * The cast button is attached only when no presentation display is connected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_kv_base, menu)
        if (!displayManager.isDisplayConnected) {
            setUpCastButton(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Undoes what onCreate set up: the protocol listener, the delegate, the login subscription and
     * the display listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        AppService.removeTeleportationListener(ProtocolHub.EventKey.KEY_CHROMCAST.key, protocolListener, TAG)
        delegate.onDestroy()
        if (disposable != null) {
            disposable?.dispose()
            disposable = null
        }
        displayManager.unregister()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        // API 26 and above take the configuration-aware overload. Older releases use the
        // single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        } else {
            super.onMultiWindowModeChanged(isInMultiWindowMode)
        }
        // Only entering multi-window mode is tracked.
        if (isInMultiWindowMode) {
            AnalyticsTracker.trackScreenAction(ScreenName.MULTI_WINDOW, "multi_window_mode_changed", "multi_window_on")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Logger.d(TAG, "onOptionsItemSelected: " + item.itemId)
        // The home button behaves as back. The return value still comes from super.
        if (item.itemId == android.R.id.home) {
            Logger.d(TAG, "onHomeItemSelected")
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the addCallback in onResume and cancels any notice request still in flight.
        KVApp.sharedComponent?.mediaRouter?.removeCallback(mediaRouterCallback)
        delegate.onPause()
        ExpiryChecker.task?.cancel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        Logger.d(TAG, "onPostCreate")
    }

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()
    }

    /**
     * For an ImmersiveFragment, the login and cast items are hidden and the showcase is skipped.
     * Otherwise, a connected display hides the cast item, and a visible cast item schedules the
     * showcase. The method always returns true so the menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        if (getCurrentFragment() is ImmersiveFragment) {
            MenuItemHelper.setMenuItemVisibility(menu, R.id.login, false)
            MenuItemHelper.setMenuItemVisibility(menu, R.id.media_route_menu_item, false)
            return true
        }
        val item = menu.findItem(R.id.media_route_menu_item)
        if (item != null) {
            if (displayManager.isDisplayConnected) {
                MenuItemHelper.setMenuItemVisibility(menu, R.id.media_route_menu_item, false)
            } else if (item.isVisible) {
                scheduleChromecastShowcase()
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        val castContext = KVApp.sharedComponent.castContext
        if (castContext != null) {
            val mergedSelector = castContext.mergedSelector
            if (mergedSelector != null) {
                // The router callback is added only when both a cast context and its merged
                // selector exist, with flag 4.
                KVApp.sharedComponent.mediaRouter?.addCallback(mergedSelector, mediaRouterCallback, 4)
            }
        }
        showLoggingInDialogIfNeeded()
        // The expiry check runs when online and either a download is current or the last notice
        // task reports being connected. It goes through onStateChanged(0), which reaches
        // checkExpiry.
        if (NetworkUtils.isNetworkConnected(this) && (downloadService.hasCurrentDownload() || ExpiryChecker.task?.isConnected == true)) {
            playbackStateCallback.onStateChanged(0)
        }
        AnalyticsTracker.startCsa(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Records that state was saved, which InstanceStateTracker.shouldRestart can consult in
        // onCreate.
        InstanceStateTracker.setStateSaved(true)
    }

    override fun onServiceStarted(i: Int) {}

    override fun onServiceStarting(i: Int) {}

    /**
     * Each registration below has a matching removal in onStop, so they only live while the screen
     * is started.
     */
    override fun onStart() {
        super.onStart()
        stopped = false
        AnalyticsTracker.trackScreen(activity = this)
        AppService.incrementForeground()
        if (NetworkUtils.isNetworkConnected(this)) {
            // Queued downloads resume only when online.
            downloadService.startNextDownload()
        }
        KVApp.sharedComponent.addSessionListener(sessionListener)
        KVApp.sharedComponent.addMediaCallback(remoteMediaCallback)
        // Runs after the cast listeners are added, so the mini controller shows the current cast
        // state straight away.
        updateMiniController()
        showcaseHelper.reset()
        ReceiverRegistrar.registerReceiverCompat(this, intentReceiver, IntentFilter("action_reset"))
        ToastHelper.registerReceiver(toastReceiver)
        // Starts the update-check cycle. onStop cancels it through cancelPending.
        KVAppBase.appHelper.postWithDelay(8, showUpdateDialogRunnable)
        networkConnectionDelegate?.registerNetworkCallback()
        // The flag is static and shared by all instances, so it is cleared before use and only the
        // first started screen consumes it. A PlayerActivity clears it without starting playback.
        if (hasPendingPlayback) {
            hasPendingPlayback = false
            if (this !is PlayerActivity) {
                startBatchPlayback()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        KVApp.sharedComponent.removeSessionListener(sessionListener)
        KVApp.sharedComponent.removeMediaCallback(remoteMediaCallback)
        // Stops pending playback work, so nothing launches after the screen is no longer visible.
        batchQueryCall?.cancel()
        playbackLauncher?.cancelPendingRequests()
        showcaseHelper.cancel()
        unregisterReceiver(intentReceiver)
        ToastHelper.unregisterReceiver2(toastReceiver)
        networkConnectionDelegate?.unregisterNetworkCallback()
        KVAppBase.appHelper.cancelPending(showUpdateDialogRunnable)
        delayedHandler.cancelTask()
        AppService.decrementForeground()
        // Once no foreground connections remain, the next checkExpiry fetches notices again.
        if (!AppService.hasActiveConnections()) {
            ExpiryChecker.setCheckNeeded(true)
        }
    }

    /**
     * A no-op hook that subclasses override. Calls are synchronized on the activity.
     */
    @Synchronized
    protected open fun onSwipe(verticalControlState: ScrollDirection, showDetail: Boolean) {}

    /**
     * Only offsets beyond 20 in either direction count. For example, -25 gives UP, 25 gives DOWN,
     * and -20 through 20 do nothing.
     */
    fun handleScrollDelta(verticalOffset: Int) {
        if (verticalOffset < -20) onSwipe(ScrollDirection.UP, false)
        if (verticalOffset > 20) onSwipe(ScrollDirection.DOWN, false)
    }

    /**
     * The spinner and the play button are shown in opposite states: one is VISIBLE while the other
     * is GONE.
     */
    protected fun setMiniControllerLoading(isSwitching: Boolean) {
        val img = miniController?.findViewById<ProgressBar>(R.id.view_loading_view)
        img?.visibility = if (isSwitching) View.VISIBLE else View.GONE
        val imgBtn = miniController?.findViewById<ImageView>(R.id.view_mini_controller_btn)
        imgBtn?.visibility = if (isSwitching) View.GONE else View.VISIBLE
    }

    /**
     * Expects CoordinatorLayout.LayoutParams on the mini controller. It sets the bottom margin and
     * zeroes the other three.
     */
    protected fun setMiniControllerBottomMargin(bottomMargin: Int) {
        val params = miniController?.layoutParams as CoordinatorLayout.LayoutParams
        params.setMargins(0, 0, 0, bottomMargin)
        miniController?.layoutParams = params
    }

    override fun sendMessageToActiveSubFragments(message: Bundle) {
        delegate.sendMessageToActiveSubFragments(message)
    }

    override fun startActivityForResultIfNoDialog(intent: Intent, requestCode: Int) {
        delegate.startActivityForResultIfNoDialog(intent, requestCode)
    }

    override fun startActivityIfNoDialog(intent: Intent) {
        delegate.startActivityIfNoDialog(intent)
    }

    /**
     * A positive id sets that icon, and zero or below sets the back arrow. The value is stored
     * even when there is no toolbar, so onCreate and restoreNavigationIcon can apply it later.
     */
    fun setToolbarNavigationIcon(iconRes: Int) {
        if (toolbar != null) {
            if (iconRes > 0) {
                toolbar?.setNavigationIcon(iconRes)
            } else {
                toolbar?.navigationIcon = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_ab_back_arrow, theme
                )
            }
        }
        navigationIconRes = iconRes
    }

    /**
     * Locks orientation by default. It runs once in onCreate and again on every window layout
     * change.
     */
    protected open fun updateScreenOrientation() {
        DeviceUtils.lockOrientation(this)
    }

    /**
     * Maps a state code to the button. State 2 shows the pause icon, state 4 hides the button
     * behind the spinner, and states 1 and 3 show the play icon. Any other code hides the button
     * and spinner and sets the title to the unknown string.
     */
    protected fun updatePlaybackState(playbackState: Int) {
        val imgBtn = miniController?.findViewById<ImageView>(R.id.view_mini_controller_btn)
        when (playbackState) {
            2 -> {
                imgBtn?.visibility = View.VISIBLE
                imgBtn?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_resumewidget_pause, theme
                    )
                )
                setMiniControllerLoading(false)
            }
            4 -> {
                imgBtn?.visibility = View.INVISIBLE
                setMiniControllerLoading(true)
            }
            1,
            3 -> {
                imgBtn?.visibility = View.VISIBLE
                imgBtn?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_resumewidget_play, theme
                    )
                )
                setMiniControllerLoading(false)
            }
            else -> {
                imgBtn?.visibility = View.INVISIBLE
                setMiniControllerLoading(false)
                setMiniControllerTitle(getString(R.string.unknown))
            }
        }
    }

    /**
     * Only swaps the reference used by the showcase and navigation-icon code. It does not change
     * the support action bar.
     */
    protected fun updateToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    /**
     * The cast component attaches its button to the given menu.
     */
    protected fun setUpCastButton(menu: Menu) {
        KVApp.sharedComponent.attachMenu(applicationContext, menu)
    }

    protected fun showAuIdLogoutDialog(state: AuthEvent.AuIdLogout) {
        // Guarded by notification id. Other queued dialogs are cleared first, and confirming runs
        // the event's action.
        if (!KKService.getDialogNotificationManager().isNotificationExists(R.id.notification_au_id_logout)) {
            val dialog = VideoDialogFactory.createAuIdLogoutDialog { state.action.invoke() }
            val dialogManager = KKService.getDialogNotificationManager()
            dialogManager.cancelAllDialog()
            dialogManager.addDialog(dialog)
        }
    }

    fun isActivityDestroyed(): Boolean = destroyed

    fun isStopped(): Boolean = stopped

    /**
     * hasPendingPlayback is static, so a protocol event from any instance marks playback for
     * whichever screen starts next.
     */
    companion object {
        private var hasPendingPlayback = false
        private val TAG = KVActivityBase::class.java.simpleName
        fun markPendingPlayback() {
            hasPendingPlayback = true
        }
    }

    /**
     * Logs route discovery with the outer class's TAG.
     */
    class MediaRouteLogCallback : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            super.onRouteAdded(router, route)
            Logger.d(TAG, "Device found: " + route.name)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            super.onRouteRemoved(router, route)
            Logger.d(TAG, "Device lost: " + route.name)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            super.onRouteChanged(router, route)
            Logger.d(TAG, "Device changed: " + route.name)
        }
    }

    /**
     * Completion listener for the notice request made in checkExpiry.
     */
    class ExpiryCheckCallback(
        private val requestData: NoticeRequest,
        private val activity: KVActivityBase
    ) : BaseRequest.Listener() {
        override fun onCompleted() {
            // The check is marked done whether or not a notice is shown.
            ExpiryChecker.setCheckNeeded(false)
            // A dialog is queued only when the notification exists and is active.
            if (requestData.notification?.isActive() == true) {
                KKService.getDialogNotificationManager().addDialog(
                    DialogFactory.createNoticeDialog(
                        requestData.notification,
                        activity,
                        false,
                        null
                    )
                )
            }
        }
    }

    /**
     * The force-update dialog's listener. Confirming opens delayedHandler's taskName as a URI and
     * finishes this activity. Cancelling finishes every KK activity through the delegate.
     */
    internal class UpdateDialogListener(private val activity: KVActivityBase) : KKDialogPostExecutionListener() {

        override fun onPositive() = activity.run {

            Intent(Intent.ACTION_VIEW).setData(Uri.parse(delayedHandler.taskName)).apply {
                startActivity(this)
            }
            finish()
        }

        override fun onCancel() {
            activity.finishAllKKActivity()
        }
    }

}
