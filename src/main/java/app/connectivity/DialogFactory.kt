/*
 * Builds the app's service dialogs and returns them unshown; the code here shows its own follow-up
 * dialogs by passing them to KKService's dialog notification manager with addDialog. Most builders
 * wrap KKDialogFactory alert or yes/no dialogs, forward button callbacks to listeners or lambdas,
 * and apply the shared alert theme. The list dialogs put a ListView into a KKServiceDialog, and
 * their click handlers act and then close the dialog through cancelDialog with its notification
 * id. When a download quality is chosen, the handler checks free storage, cancels the requests
 * held in this object's fields, and starts a new request whose completion calls startDownload.
 */
package app.connectivity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.browsedContent.PlayableVideoAdapter
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.toolkit.dialog.KKDialogFactory
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.toolkit.dialog.KKServiceDialog
import com.brivalor.video.KVApp
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video
import adapter.qualityselect.HiddenRadioQualityAdapter
import adapter.qualityselect.QualitySelectAdapter
import app.analytics.AnalyticsTracker
import app.analytics.DialogStack
import app.analytics.DownloadErrorDialogHandler
import app.analytics.RatingPromptHelper
import app.analytics.RatingStore
import app.analytics.TrackingActions
import app.content.LegacyItem
import app.ralvoria.DownloadedVideoRequest
import app.net.BaseRequest
import app.di2.AppService
import app.dialog.DialogFactory as CommonDialogFactory
import app.externalapps.AccountResult
import app.login.ErrorType
import app.login.LoginType
import app.playback.AuAppChecker
import app.playback2.PlaylistFilePlayback
import app.playback2.PlaylistSource
import app.mypage.sections.MyPageTabList
import app.util.DeviceUtils
import app.util.ShareUtils
import app.weblink.WebLinkListener
import clicklisteners.DownloadListClickListener
import app.prefs.SettingsPrefs
import playbackspeed.PlaybackSpeedAdapter
import jf.GoogleAnalyticsTracker as EventParams
import screen.ScreenName
import app.raltenia.playback.Logger
import app.util2.copyToClipboard
import java.util.ArrayList

object DialogFactory {

    /**
     * Read once, when the object is first used. Only createSessionExpiredDialog reads it, for the
     * last login type; other methods call SettingsPrefs.getInstance() each time.
     */
    private val settingPreference: SettingsPrefs = SettingsPrefs.getInstance()

    /**
     * Tag for the Logger calls in the download-quality click handler.
     */
    private val TAG: String = DialogFactory::class.java.simpleName

    /**
     * Holds the DownloadedVideoRequest from the latest download-quality choice, so that the next
     * choice can cancel it before it starts its own.
     */
    private var backgroundTask: DownloadedVideoRequest? = null

    /**
     * Set by startDownload and cancelled, with the other three request fields, each time a new
     * download quality is chosen. It is public, so other code can read or replace it.
     */
    var currentDownloadTask: DownloadErrorDialogHandler? = null

    /**
     * Nothing in this object assigns it; the download-quality handler only cancels it when it is
     * non-null.
     */
    var playlistFileRequest: PlaylistFilePlayback? = null

    /**
     * Nothing in this object assigns it either; it is cancelled in the same place as
     * playlistFileRequest.
     */
    var playlistRequest: PlaylistSource? = null

    /**
     * A service dialog that runs an optional Runnable and reports the analytics screen again each
     * time it is dismissed. The playback speed and profile selection dialogs are built on it.
     */
    class DismissCallbackDialog : KKServiceDialog() {
        /**
         * Optional, and run first on every dismissal. No method in this object sets it.
         */
        var onDismissCallback: Runnable? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
          val dialog = super.onCreateDialog(savedInstanceState)
          // The theme is set after super.onCreateDialog has built the dialog.
          setTheme(R.style.Theme_AlertDialogTheme)
          return dialog
        }

        override fun onDismiss(dialog: DialogInterface) {
          // The superclass finishes its own dismiss handling before the callback and the tracking
          // run.
          super.onDismiss(dialog)
          handleDismiss(this, dialog)
        }

        companion object {
            /**
             * Runs the owner's callback, then tracks the screen for the host activity and parent
             * fragment. A parent that is not a KKFragment is passed as null.
             */
            private fun handleDismiss(owner: DismissCallbackDialog, dialogInterface: DialogInterface) {
                owner.onDismissCallback?.run()
                val activity = owner.activity
                val parentFragment = owner.parentFragment
                AnalyticsTracker.trackScreen(activity = activity, fragment = parentFragment as? KKFragment)
            }
        }
    }

    /**
     * Yes/no dialog with a blank title. The error code is formatted into the message, retry is the
     * positive button and cancel the negative, and both buttons go to the given listener.
     */
    @JvmStatic
    fun createCastingFailedDialog(
      listener: KKDialogPostExecutionListener?,
      errorCode: String?
    ): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message = context.getString(R.string.casting_failed_get_playback_token, errorCode)
        val message_retry = context.getString(R.string.button_retry)
        val message_cancel = context.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_chromecast_get_playback_token_error, "", message, message_retry, message_cancel, listener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createWifiOnlyDownloadDialog(activity: Activity?, runnableDetailViewDownloadWiFiOnlyDialog: Runnable): KKServiceDialog {
        val dialog = KKServiceDialog()
        // The activity may be null; createThemedContext then uses the application context.
        val context = createThemedContext(activity)
        val listView = ListView(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val board = inflater.inflate(R.layout.view_dialog_title, null) as TextView
        // The same fallback for resources, so the title, the option strings and the dimension
        // lookup work without an activity.
        val resources = if (activity != null) activity.resources else KVAppBase.getAppContext().resources
        board.text = resources.getString(R.string.detailview_wifionly_dialog)
        listView.addHeaderView(board)
        val options = resources.getStringArray(R.array.downloadwifionly_download_options)
        val adapter = object : ArrayAdapter<String>(context, R.layout.view_downloadwifionly_download_option, options) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val result = super.getView(position, convertView, parent)
                // getView positions count adapter rows only, without the header, so this resizes
                // the second option. Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the
                // dimension is used as raw pixels.
                if (position == 1) {
                    (result as TextView).setTextSize(0, resources.getDimensionPixelSize(R.dimen.text_downlaod_option_addtodownlist).toFloat())
                }
                return result
            }
        }
        // Click positions include the header: 0 is the title, 1 the first option and 2 the second.
        val listener_onClick = AdapterView.OnItemClickListener { parent, view, pos, id -> onWifiOnlyOptionClick(runnableDetailViewDownloadWiFiOnlyDialog, parent, view, pos, id) }
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(listener_onClick)
        // The title, the three button labels and the listener are empty or null, so the ListView
        // is the whole content and only the click handler closes the dialog.
        dialog.setCustomizeDialog(R.id.notification_detailview_not_wifi_to_download, "", "", "", "", null, listView)
        return dialog
    }

    /**
     * Handles a row click from the WiFi-only dialog. A click on the header leaves the dialog open.
     * Rows 1 and 2 store the WiFi-only setting and run the download Runnable; every other row only
     * closes the dialog.
     */
    private fun onWifiOnlyOptionClick(
      runnableDetailViewDownloadWiFiOnlyDialog: Runnable,
      parent: AdapterView<*>?,
      view: View?,
      pos: Int,
      id: Long
    ) {
        // position 0 is the list header
        if (pos == 0) {
            return
        }
        if (pos == 1 || pos == 2) {
            // Row 1 stores false and row 2 stores true. The setting is written before the Runnable
            // runs, so the download step sees the new value.
            SettingsPrefs.getInstance().setDownloadWifiOnly(pos == 2)
            runnableDetailViewDownloadWiFiOnlyDialog.run()
        }
        // Reached for every row except the header, including any rows past position 2 if the array
        // holds more entries.
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_detailview_not_wifi_to_download)
    }

    @JvmStatic
    fun createDemoFunctionDisabledDialog(): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message = context.getString(R.string.disable_demo_function)
        val message_ok = context.getString(R.string.button_ok_i_got_it)
        val dialog = KKDialogFactory.createAlertDialog(R.id.notification_disable_demo_function, "", message, message_ok, null)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createDownloadListWifiOnlyDialog(listener: KKDialogPostExecutionListener?): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message = context.getString(R.string.downloadlist_wifionly_dialog)
        val message_yes = context.getString(R.string.downloadlist_button_yes)
        val message_no = context.getString(R.string.downloadlist_button_no)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_downloadlist_not_wifi_to_download, "", message, message_yes, message_no, listener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createDeleteDialog(
      context: Context,
      deleteRunnable: Runnable?
    ): KKServiceDialog {
        val dialog = KKServiceDialog()
        val themedContext = createThemedContext(context)
        val listView = ListView(themedContext)
        val adapter = ArrayAdapter(context, R.layout.view_delete_option, context.getResources().getStringArray(R.array.delete_options))
        val listener_onClick = AdapterView.OnItemClickListener { parent, view, pos, id -> onDeleteOptionClick(deleteRunnable, parent, view, pos, id) }
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(listener_onClick)
        dialog.setCustomizeDialog(R.id.notification_delete, "", "", "", "", null, listView)
        return dialog
    }

    /**
     * Only the first row runs the delete Runnable, and only when it is non-null. Every click,
     * including a click on the first row with a null Runnable, closes the dialog.
     */
    private fun onDeleteOptionClick(
      deleteRunnable: Runnable?,
      parent: AdapterView<*>?,
      view: View?,
      pos: Int,
      id: Long
    ) {
        if (pos == 0 && deleteRunnable != null) {
            deleteRunnable.run()
        }
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_delete)
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createDownloadQualityDialog(
      activity: Activity,
      video: Video,
      profiles: ArrayList<Profile>,
      callback: ResultCallback?
    ): KKServiceDialog {
        val dialog = KKServiceDialog()
        val context = createThemedContext(activity)
        val listView = ListView(context)
        // The profiles feed the adapter in list order.
        val adapter = HiddenRadioQualityAdapter(context, profiles)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_dialog_title_subtitle, null)
        view.requireViewById<TextView>(androidx.media.R.id.title).setText(R.string.select_download_quality)
        view.requireViewById<TextView>(R.id.subtitle).setText(R.string.download_quality_description)
        // The title and subtitle view becomes click position 0.
        listView.addHeaderView(view)
        val listener_onClick: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
              parent: AdapterView<*>,
              view: View,
              position: Int,
              id: Long
            ) {
                // A click on the header is ignored and the dialog stays open.
                if (position == 0) {
                    return
                }
                // ListView wraps an adapter that has headers in a HeaderViewListAdapter, and its
                // getItem subtracts the header count. Position 1 therefore yields profiles[0].
                val selectedProfile = parent.getAdapter().getItem(position) as Profile
                // The callback gets the profile before the storage check, so it is told about the
                // choice even when the download is then refused for lack of space.
                callback?.onResult(selectedProfile)
                // Free space, in bytes, of the external storage root.
                val availableStorage = DeviceUtils.getAvailableStorage(Environment.getExternalStorageDirectory().getAbsolutePath())
                Logger.e(TAG, "External Path:" + Environment.getExternalStorageDirectory().getAbsolutePath())
                Logger.e(TAG, "External Available Size in Byte:" + availableStorage)
                // Free space is turned from bytes into bits before it is compared with
                // selectedProfile.size; for example 2,000 bytes free become 16,000 bits.
                val availableStorageInBit = availableStorage * 8
                Logger.e(TAG, "External Available Size in bit:" + availableStorageInBit + " select profile quality:" + selectedProfile.getType() + " select profile quality in bit:" + selectedProfile.size)
                // With 16,000 bits free, a profile size of 20,000 closes the quality dialog and
                // shows the space dialog. A size of exactly 16,000 is not smaller, so the download
                // goes ahead.
                if (availableStorageInBit < selectedProfile.size) {
                    dismissQualityDialog()
                    KKService.getDialogNotificationManager().addDialog(CommonDialogFactory.createSpaceNotEnoughDialog())
                } else {
                    // Cancels any earlier download, profile-loading and playlist requests so that
                    // only this choice's request continues; safe calls skip fields that are null.
                    backgroundTask?.cancel()
                    currentDownloadTask?.cancel()
                    DialogFactory.playlistRequest?.cancel()
                    playlistFileRequest?.cancel()
                    val request = DownloadedVideoRequest()
                    // Only onCompleted is overridden, so startDownload runs only on that path,
                    // with the same video, profiles, clicked list position and parent.
                    request.setListener(object : BaseRequest.Listener() {
                        override fun onCompleted() {
                            startDownload(video, profiles, position, parent, activity)
                        }
                    })
                    request.start()
                    // Stored after start so that the next quality choice can cancel it.
                    backgroundTask = request
                }
            }
        }
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(listener_onClick)
        dialog.setCustomizeDialog(R.id.notification_download_quality_selection, "", "", "",
                "", null, listView)
        // Touching outside the dialog closes it.
        dialog.setAlertDialogCanceledOnTouchOutside(true)
        return dialog
    }

    @JvmStatic
    fun dismissQualityDialog() {
        // Closes the quality dialog by its id, so no reference to the dialog instance is needed.
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_download_quality_selection)
    }

    /**
     * Starts the download for a chosen profile. It creates a DownloadErrorDialogHandler for the
     * video id, shows the video name, and passes a LoadProfilesTask with the clicked list
     * position, which still counts the header, and the parent view. It is public, so other code
     * can start the same flow.
     */
    fun startDownload(
      video: Video,
      profiles: ArrayList<Profile>,
      pos: Int,
      parent: AdapterView<*>,
      activity: Activity
    ) {
        val task = DownloadErrorDialogHandler(video.videoId, true)
        task.setDialogText(video.name)
        // The quality dialog closes once the profiles are loaded and the download is added.
        task.setCallback(LoadProfilesTask(task, video, profiles, parent, pos, activity))
        // The previous handler reference is replaced before start, so the next quality choice
        // cancels this task.
        currentDownloadTask = task
        task.start()
    }

    @JvmStatic
    fun createDownloadingActionDialog(
      context: Activity?,
      deleteRunnable: Runnable?
    ): KKServiceDialog {
        val dialog = KKServiceDialog()
        // A null activity falls back to the application context. The adapter strings also come
        // from this themed context.
        val themedContext = createThemedContext(context)
        val listView = ListView(themedContext)
        val adapter = ArrayAdapter(themedContext, R.layout.view_delete_option, themedContext.getResources().getStringArray(R.array.downloading_actions))
        val listener_onClick = AdapterView.OnItemClickListener { parent, view, position, id -> onDownloadingActionClick(deleteRunnable, context, parent, view, position, id) }
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(listener_onClick)
        dialog.setCustomizeDialog(R.id.notification_downloading_action, "", "", "", "", null, listView)
        return dialog
    }

    /**
     * Row 0 runs the delete Runnable when it is non-null. Row 1 needs a non-null activity and
     * passes the clicked row view to a new DownloadListClickListener. Every click closes the
     * dialog.
     */
    private fun onDownloadingActionClick(
      deleteRunnable: Runnable?,
      context: Activity?,
      parent: AdapterView<*>?,
      view: View?,
      pos: Int,
      id: Long
    ) {
        if (pos == 0 && deleteRunnable != null) {
            deleteRunnable.run()
        } else if (pos == 1 && context != null) {
            DownloadListClickListener(context).onClick(view)
        }
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_downloading_action)
    }

    @JvmStatic
    fun createGotoExternalWebsiteDialog(activity: Activity?, url: String?): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message = context.getString(R.string.goto_external_website)
        val message_yes = context.getString(R.string.button_goto_external_website)
        val message_no = context.getString(R.string.button_not_goto_external_website)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_goto_cp_website, "", message, message_yes, message_no, object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                if (activity != null) {
                    WebLinkListener(activity, "", url, true).onClick(null)
                }
            }
        })
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createRecommendedItemUnavailableDialog(cause: String?, listener: KKDialogPostExecutionListener?): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message_ok = context.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(R.id.notification_recommended_item_unavailable, "", cause, message_ok, listener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createLoginToWatchDialog(listener: KKDialogPostExecutionListener?): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val message = context.getString(R.string.login_to_watch_next_episode)
        val message_yes = context.getString(R.string.login)
        val message_no = context.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_login_to_watch_next_episode, "", message, message_yes, message_no, listener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createQualitySelectionDialog(context: Context, title: String?, description: String?, isFhdSelectionDisplayable: Boolean, listener: KKDialogPostExecutionListener?, postSelectRunnable: Runnable?): KKServiceDialog {
        // Profiles are added from highest to lowest. If FHD is allowed and the HD flag is off, the
        // list is fhd, high, medium, low; if both are off, it is high, medium, low. High, medium
        // and low are always present.
        val profiles = ArrayList<Profile>()
        if (isFhdSelectionDisplayable) {
            profiles.add(Profile("fhd"))
        }
        if (AppService.Flags.hdEnabled) {
            profiles.add(Profile("hd"))
        }
        profiles.add(Profile("high"))
        profiles.add(Profile("medium"))
        profiles.add(Profile("low"))
        return createProfileSelectionDialog(context, profiles, title, description, true, listener, postSelectRunnable)
    }

    @JvmStatic
    fun createMultipleScreenErrorDialog(listener: KKDialogPostExecutionListener?): KKServiceDialog {
        val context = KVAppBase.getAppContext()
        val title_multiple_screen_error = context.getString(R.string.title_multiple_screen_error)
        val message_multiple_screen_error = context.getString(R.string.multiple_screen_error)
        val message_ok = context.getString(R.string.button_ok)
        return KKDialogFactory.createAlertDialog(R.id.notification_multiple_screen, title_multiple_screen_error, message_multiple_screen_error, message_ok, listener)
    }

    @JvmStatic
    fun createNoBrowserDialog(context: Context?): KKServiceDialog {
        val ctx = context ?: run {
          Logger.w(TAG, "createNoBrowserFoundDialog(), context == null")
          KVAppBase.getAppContext()
        }
        val title = ctx.getString(R.string.no_browser_found_title)
        val message = ctx.getString(R.string.no_browser_found_message)
        val yes = ctx.getString(R.string.no_browser_found_button_yes)
        val no = ctx.getString(R.string.no_browser_found_button_no)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_no_browser_found, title, message, yes, no, object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                // The positive button opens the system's application settings screen.
                val intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as the application-context fallback.
                if (ctx !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
            }
        })
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createPpvWarningDialog(context: Context, postExecutionListener: KKDialogPostExecutionListener?): KKServiceDialog {
        val title = context.getString(R.string.ppv_warning_dialog_title)
        val message = context.getString(R.string.ppv_warning_dialog_message)
        val ok = context.getString(R.string.ok)
        return KKDialogFactory.createAlertDialog(R.id.notification_ppv_warning_dialog, title, message, ok, postExecutionListener).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    @JvmStatic
    fun createPpvWarningDialogWithCallback(context: Context, onPositive: () -> Unit): KKServiceDialog {
        return createPpvWarningDialog(
            context,
            object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    onPositive.invoke()
                }
            }
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    @JvmStatic
    private fun trackShareEvent(
      activity: FragmentActivity?,
      fragment: Fragment?,
      event: String,
      dimensions: Map<EventParams.DimensionKey, Any>?
    ) {
        AnalyticsTracker.trackAction(activity, fragment, event, null, dimensions)
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createDoNotShowAgainDialog(context: Context, message: String?, listener: KKDialogPostExecutionListener): KKServiceDialog {
        val dialog = KKServiceDialog().apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_with_checkbox_no_title, null)
        dialogView.requireViewById<TextView>(R.id.dialog_description).text = message
        dialogView.requireViewById<TextView>(R.id.checkbox_label).text = context.getString(R.string.do_not_show_again)
        val checkBox = dialogView.requireViewById<CheckBox>(R.id.checkbox_not_show_again)
        checkBox.isChecked = false
        val customListener = object : KKDialogPostExecutionListener() {
            // Forwards the event object unchanged, so notifyCheckedState reaches the caller's
            // onEvent.
            override fun onEvent(obj: Any) {
                listener.onEvent(obj)
            }

            // reports the check box state to the listener
            fun notifyCheckedState() {
                onEvent(checkBox.isChecked)
            }

            override fun onNegative() {
                // The button callback runs before the checked state is reported, in both
                // onNegative and onPositive.
                listener.onNegative()
                notifyCheckedState()
            }

            override fun onPositive() {
                listener.onPositive()
                notifyCheckedState()
            }
        }
        // The positive button is labelled go_to_set and the negative cancel; the third label and
        // the title are empty, and the inflated view is the content.
        dialog.setCustomizeDialog(
            R.id.notification_remind_data_saver_on,
            "",
            context.getString(R.string.go_to_set),
            context.getString(R.string.button_cancel),
            "",
            customListener,
            dialogView
        )
        // DialogFragment.setCancelable(false) stops the back key and outside touches from closing
        // it, so a button has to be pressed.
        dialog.setCancelable(false)
        return dialog
    }

    @JvmStatic
    fun createRentDialog(video: Video, listener: KKDialogPostExecutionListener?): KKServiceDialog {
        // Uses the first price entry; its durationText goes into the message.
        val price = video.status.getPrice(0)
        val ppvInfo = video.ppvLicense
        val app = KVAppBase.getAppContext()
        val tpl = app.getString(R.string.rent_this_video_dialog_msg_tax_included)
        // Format arguments in order are the name, the duration and the tax-included price. With no
        // ppvLicense, the price shown is 0.
        val message = String.format(tpl, video.name, price.durationText, ppvInfo?.priceTax ?: 0)
        val title = app.getString(R.string.rent_this_video_dialog_title)
        val rentText = app.getString(R.string.button_rent)
        val cancelText = app.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_rent_episode, title, message, rentText, cancelText, listener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Adapter for the share list. Each LegacyItem supplies a title and a position value, which is
     * used both as the row's image resource and as the key passed to onShareItemClick.
     */
    class ShareAdapter(
      val shareItems: ArrayList<LegacyItem>,
      val onShareItemClick: (Int) -> Unit
    ) : BaseAdapter() {

       /**
        * Inflates rows with the application context, not with the ListView's context.
        */
       private val inflater = KVAppBase.getAppContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount() = shareItems.size

        override fun getItem(position: Int) = shareItems[position]

        /**
         * Row ids are the row indices.
         */
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Reuses recycled rows through a ViewHolder kept in the view tag, and inflates a new row
         * only when convertView is null.
         */
        override fun getView(pos: Int, view: View?, parent: ViewGroup): View {
            val target: View
            val holder: ViewHolder
            if (view == null) {
                target = inflater.inflate(R.layout.view_share_item, parent, false)
                holder = ViewHolder()
                holder.label = target.findViewById(R.id.label_share)
                holder.image = target.findViewById(R.id.view_share)
                target.tag = holder
            } else {
                target = view
                holder = view.tag as ViewHolder
            }
            holder.label?.setText(shareItems[pos].title)
            holder.image?.setImageResource(shareItems[pos].position)
            // The click listener is set again on every bind, so a recycled row reports its current
            // item. After the callback runs, the share dialog is closed by its id.
            target.setOnClickListener {
                onShareItemClick(shareItems[pos].position)
                KKService.getDialogNotificationManager()
                    .cancelDialog(R.id.notification_share_video)
            }
            return target
        }

        inner class ViewHolder {
            var label: TextView? = null
            var image: ImageView? = null
        }
    }

    /**
     * Bottom-sheet style share list with the item name as a header. Each share target records an
     * analytics event before it shares.
     */
    @SuppressLint("InflateParams")
    @JvmStatic
    fun createShareDialog(activity: FragmentActivity?, fragment: Fragment, itemName: String, shareItems: ArrayList<LegacyItem>, shareUrl: String, metricsDimensions: Map<EventParams.DimensionKey, Any>?): KKServiceDialog {
        val ctx = KVAppBase.getAppContext()
        val dialog = KKServiceDialog()
        // The list is built on the application context and is not themed.
        val listView = ListView(ctx)
        listView.setDivider(null)
        listView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.bottom_sheet_background))
        // 16dp of bottom padding, converted to pixels.
        listView.setPadding(0, 0, 0, DeviceUtils.toPixels(TypedValue.COMPLEX_UNIT_DIP, 16f))
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val titleLabel = inflater.inflate(R.layout.view_dialog_title, null) as TextView
        titleLabel.text = itemName
        // The header is added as not selectable, so it takes no clicks.
        listView.addHeaderView(titleLabel, null, false)
        // The item is the drawable id from the tapped row. With a null activity nothing is shared
        // or tracked, but the adapter still closes the dialog.
        val adapter = ShareAdapter(shareItems) { item ->
            if (activity == null) {
                return@ShareAdapter
            }

            fun trackAndShare(eventName: String, shareAction: () -> Unit) {
                // The event is recorded before the share action runs, so it is logged even if
                // sharing does not complete.
                trackShareEvent(activity, fragment, eventName, metricsDimensions)
                shareAction()
            }
            // The X, Facebook and Instagram targets get the name and the URL; copy and the generic
            // share get only the URL.
            val message = "$itemName $shareUrl"
            when (item) {
                R.drawable.ic_share_copy_url -> trackAndShare("click_share_copy_url_button") {
                    val clipboardLabel = ctx.getString(R.string.copy_to_clipboard)
                    shareUrl.copyToClipboard(ctx, clipboardLabel = clipboardLabel)
                }

                R.drawable.ic_share_x_logomark -> trackAndShare("click_share_x_button") {
                    ShareUtils.shareToX(activity, message)
                }

                R.drawable.ic_share_facebook_logomark -> trackAndShare("click_share_facebook_button") {
                    ShareUtils.shareToFacebook(activity, message)
                }

                R.drawable.ic_share_instagram_dm_logomark -> trackAndShare("click_share_instagram_dm_button") {
                    ShareUtils.shareToInstagram(activity, message)
                }

                R.drawable.ic_share_other -> trackAndShare("click_share_other_button") {
                    ShareUtils.shareText(activity, shareUrl)
                }

                else -> Unit
            }
        }

        // Ids with no branch above fall to else and do nothing; the adapter still closes the
        // dialog.
        listView.adapter = adapter
        dialog.setCustomizeDialog(R.id.notification_share_video, "", "", "", "", null, listView)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        // Touching outside the dialog closes it.
        dialog.setAlertDialogCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * One-button success alert. OK runs onPositive, and cancelling the dialog runs onCancel.
     */
    fun createTelasaIdSignUpSuccessDialog(context: Context, onCancel: () -> Unit, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        }
        val title = context.getString(R.string.telasa_id_sign_up_success_dialog_title)
        val message = context.getString(R.string.telasa_id_sign_up_success_dialog_content)
        val messageOk = context.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_telasa_id_success, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createPlaybackSpeedDialog(context: Context, list: List<PlaybackSpeedAdapter.PlaybackSpeedItem>, closedDialog: (selectedString: String, cancelled: Boolean) -> Unit): KKServiceDialog {
        val dialog = DismissCallbackDialog()
        val customDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_playback_speed_selection, null)
        val recyclerView = customDialogView.requireViewById<RecyclerView>(R.id.dialog_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // A colour resource is loaded as the divider drawable; the !! throws if none is returned.
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(context.resources, R.color.dialog_divider, context.theme)!!)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // On a pick, the notification entry is cancelled, the dialog is dismissed, and then the
        // caller gets the title at that list index.
        val playbackSpeedAdapter = PlaybackSpeedAdapter(list) { position ->
            KKService.getDialogNotificationManager().cancelDialog(R.id.notification_playback_speed_selection)
            /* hide the dialog */
            dialog.dismiss()
            val selectedString = list[position].title
            closedDialog(selectedString, false)
        }
        recyclerView.adapter = playbackSpeedAdapter
        dialog.setCustomizeDialog(R.id.notification_playback_speed_selection, "", "", "", "",
            object : KKDialogPostExecutionListener() {
                // The superclass runs first, then the caller is told the dialog was closed without
                // a choice.
                override fun onCancel() {
                    super.onCancel()
                    closedDialog("", true)
                }
            }, customDialogView)
        dialog.setAlertDialogCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Yes/no prompt; only yes runs the lambda.
     */
    fun createColdStartSaveListDialog(context: Context, onPositive: () -> Unit): KKServiceDialog {
        return KKDialogFactory.createYesOrNoDialog(
            R.id.notification_cold_start_save_list_alert,
            context.getString(R.string.cold_start_skip_dialog_title),
            context.getString(R.string.cold_start_skip_dialog_content),
            context.getString(R.string.button_yes),
            context.getString(R.string.button_no),
            object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    onPositive.invoke()
                }
            }
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * Alert whose null title falls back to the empty_or_error string and whose null message falls
     * back to ErrorType.DEFAULT.message. OK runs onPositive.
     */
    fun createTelasaIdFailedDialog(activity: Activity, title: String?, message: String?, onPositive: () -> Unit): KKServiceDialog {
        val positiveCallbackListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val messageOk = activity.getString(R.string.button_ok)
        val finalTitle = title ?: activity.getString(R.string.empty_or_error)
        val finalMessage = message ?: ErrorType.DEFAULT.message
        return KKDialogFactory.createAlertDialog(
            R.id.notification_telasa_id_failed,
            finalTitle,
            finalMessage,
            messageOk,
            positiveCallbackListener
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * Yes/no dialog with the caller's id and positive label, a blank title and an empty negative
     * label; only the positive button runs the lambda.
     */
    fun createCustomYesNoDialog(id: Int, message: String, buttonText: String, onPositive: () -> Unit): KKServiceDialog {
        return KKDialogFactory.createYesOrNoDialog(
            id, "", message, buttonText, "",
            object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    onPositive.invoke()
                }
            }
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    @JvmStatic
    fun createSubscribeDialog(video: Video, title: String?, message: String?, listener: KKDialogPostExecutionListener?): KKServiceDialog {
        return if (video.status.getPlan(0) != null) {
            KKDialogFactory.createYesOrNoDialog(R.id.notification_subscribe, title, message,
                KVAppBase.getAppContext().getString(R.string.button_subscribe),
                KVAppBase.getAppContext().getString(R.string.button_cancel), listener).apply {
                setTheme(R.style.Theme_AlertDialogTheme)
            }
        } else {
            KKServiceDialog().apply { setTheme(R.style.Theme_AlertDialogTheme) }
        }
    }

    @JvmStatic
    fun cancelDemoPlayListDialog() {
        // Closes the demo play list dialog by its id.
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_demo_play_list)
    }

    @JvmStatic
    fun createSubscribePersonLimitDialog(activity: Activity?, fragment: KKFragment?): KKServiceDialog {
        // The request is built when the dialog is built but only started on yes. Cancelling the
        // loading dialog cancels this request.
        val tabList = MyPageTabList(MyPageTabList.getMyPageUrl())
        val context = KVAppBase.getAppContext()
        val title = context.getString(R.string.title_unable_to_subscribe_person)
        val message = context.getString(R.string.unable_to_subscribe_person)
        val ok = context.getString(R.string.button_ok)
        val cancel = context.getString(R.string.button_cancel)
        return KKDialogFactory.createYesOrNoDialog(R.id.notification_subscribe_person_exceed_limit, title, message, ok, cancel,
                object : KKDialogPostExecutionListener() {
                    override fun onPositive() {
                        val loadingDialog = CommonDialogFactory.createLoadingDialog(object : KKDialogPostExecutionListener() {
                            override fun onCancel() {
                                tabList.cancel()
                            }
                        })
                        KKService.getDialogNotificationManager().addDialog(loadingDialog)
                        tabList.setListener(object : BaseRequest.Listener() {
                            // On completion the loading dialog closes and, if an activity was
                            // given, the my-page URL opens in WebLinkListener.
                            override fun onCompleted() {
                                CommonDialogFactory.cancelLoadingDialog()
                                if (activity != null) {
                                    WebLinkListener(activity, "", MyPageTabList.getMyPageUrl(), true).onClick(null)
                                }
                            }

                            // Any reported status closes the loading dialog without opening the
                            // page.
                            override fun onStatus(responseCode: Int) {
                                CommonDialogFactory.cancelLoadingDialog()
                            }
                        })
                        tabList.start()
                    }
                }).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * One alert builder for several account results; each result picks its title, message and
     * button label. The positive and negative lambdas are optional and skipped when null.
     */
    fun createSessionExpiredDialog(
      context: Context,
      dialogType: AccountResult,
      onPositive: (() -> Unit)? = null,
      onNegative: (() -> Unit)? = null
    ): KKServiceDialog {
        val positiveCallback = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive?.invoke()
            }

            override fun onNegative() {
                onNegative?.invoke()
            }
        }

        // A when used as an expression has to cover every AccountResult value, so a new value
        // needs its own branch here.
        val (title, message, positiveButtonText) = when (dialogType) {
            AccountResult.RESET_PASSWORD_SUCCESS -> {
                Triple(
                    context.getString(R.string.telasa_id_password_changed_title),
                    context.getString(R.string.telasa_id_password_changed_succeeds_dialog_message),
                    context.getString(R.string.button_ok)
                )
            }
            // Same title and message as a reset, but the button says login instead of OK.
            AccountResult.CHANGE_PASSWORD_SUCCESS -> {
                Triple(
                    context.getString(R.string.telasa_id_password_changed_title),
                    context.getString(R.string.telasa_id_password_changed_succeeds_dialog_message),
                    context.getString(R.string.login)
                )
            }
            AccountResult.UPDATE_EMAIL_SUCCESS -> {
                Triple(
                    context.getString(R.string.telasa_id_update_email_dialog_title),
                    context.getString(R.string.telasa_id_update_email_success_dialog_content),
                    context.getString(R.string.login)
                )
            }
            AccountResult.UPDATE_EMAIL_FAILED -> {
                Triple(
                    context.getString(R.string.error_dialog_title),
                    context.getString(R.string.telasa_id_sign_in_previous_email_content),
                    context.getString(R.string.login)
                )
            }
            AccountResult.SESSION_EXPIRED -> {
                // The session-expired text depends on the last login type: TELASA_ID gets its own
                // sign-in message and every other type gets the general one.
                val lastLoginType = settingPreference.getLastLoginType()
                val loginBodyMessage = if (lastLoginType == LoginType.TELASA_ID) {
                    context.getString(R.string.telasa_id_sign_in_again_content)
                } else {
                    context.getString(R.string.sign_in_again_content)
                }
                Triple(
                    context.getString(R.string.telasa_id_logged_out_dialog_title),
                    loginBodyMessage,
                    context.getString(R.string.login)
                )
            }
        }

        // All result types share one notification id.
        return KKDialogFactory.createAlertDialog(
            R.id.notification_telasa_id_session_expired,
            title,
            message,
            positiveButtonText,
            positiveCallback
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * Yes/no dialog; OK runs onPositive and cancel runs onCancel through onNegative.
     */
    fun createResumeTelasaIdDialog(activity: Activity, onPositive: () -> Unit, onCancel: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }

            override fun onNegative() {
                onCancel.invoke()
            }
        }
        val title = activity.getString(R.string.resume_telasa_id_dialog_title)
        val message = activity.getString(R.string.resume_telasa_id_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val messageCancel = activity.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_telasa_id_resume_dialog, title, message, messageOk, messageCancel, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Yes/no dialog with the same mapping: OK runs onPositive and cancel runs onCancel.
     */
    fun createUnsubscribeTelasaIdDialog(activity: Activity, onPositive: () -> Unit, onCancel: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }

            override fun onNegative() {
                onCancel.invoke()
            }
        }
        val title = activity.getString(R.string.unsubscribe_telasa_id_dialog_title)
        val message = activity.getString(R.string.unsubscribe_telasa_id_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val messageCancel = activity.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_telasa_id_unsubscribe_dialog, title, message, messageOk, messageCancel, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Alert whose title is fixed and whose message is supplied by the caller; OK runs onPositive.
     */
    fun createOpenIdClearCookieDialog(context: Context, message: String, onPositive: () -> Unit): KKServiceDialog {
        val title = context.getString(R.string.open_id_remind_user_clear_cookie_after_logout_dialog_title)
        val messageOk = context.getString(R.string.button_ok)
        return KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_remind_clear_cookie, title, message,
            messageOk, object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    onPositive.invoke()
                }
            }
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createIabNotSupportedDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val positiveCallbackListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.iab_feature_not_supported_dialog_title)
        val message = activity.getString(R.string.iab_feature_not_supported_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        return KKDialogFactory.createAlertDialog(
            R.id.notification_iab_feature_not_supported, title, message,
            messageOk, positiveCallbackListener
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createOpenIdMaintenanceDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_register_under_maintenance_title)
        val message = activity.getString(R.string.open_id_register_under_maintenance_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_sign_in_under_maintenance, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createKccsNotRespondingDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_register_fail_with_kccs_title)
        val message = activity.getString(R.string.open_id_register_fail_with_kccs_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_sign_in_kccs_not_responding, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert using the ok string; pressing it runs onPositive.
     */
    fun createKitkatNotSupportedDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_kitkat_not_support_dialog_title)
        val message = activity.getString(R.string.open_id_kitkat_not_support_dialog_message)
        val messageOk = activity.getString(R.string.ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_kitkat_not_support, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Yes/no dialog whose positive button is labelled with the reset text and runs onPositive;
     * cancel runs onCancel.
     */
    fun createTelasaIdLimitDialog(context: Context, onPositive: () -> Unit, onCancel: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }

            override fun onNegative() {
                onCancel.invoke()
            }
        }
        val title = context.getString(R.string.sign_in_lost_your_password_title)
        val message = context.getString(R.string.sign_in_lost_your_password_content)
        val messageOk = context.getString(R.string.sign_in_reset_button_text)
        val messageCancel = context.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_telasa_id_limit_exceeded, title, message, messageOk, messageCancel, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Yes/no dialog whose message has idTypesString formatted into it. The positive button shows
     * the cancel label and runs onPositive; the negative shows continue and runs onCancel.
     */
    fun createMultipleSubscriptionDialog(activity: Activity, idTypesString: String, onPositive: () -> Unit, onCancel: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }

            override fun onNegative() {
                onCancel.invoke()
            }
        }
        val title = activity.getString(R.string.multiple_subscription_reminder_dialog_title)
        val finalMessage = activity.getString(R.string.multiple_subscription_reminder_dialog_message, idTypesString)
        val messageOk = activity.getString(R.string.button_cancel)
        val messageCancel = activity.getString(R.string.button_continue)
        return KKDialogFactory.createYesOrNoDialog(
            R.id.notification_multiple_subscription_reminder_dialog,
            title,
            finalMessage,
            messageOk,
            messageCancel,
            dialogListener
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
    }

    /**
     * One-button alert. Its listener overrides nothing, so OK only closes it.
     */
    fun createRestoreFailedDialog(activity: Activity): KKServiceDialog {
        val title = activity.getString(R.string.open_id_restore_failed_dialog_title)
        val message = activity.getString(R.string.open_id_restore_failed_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_restore_failed, title, message, messageOk, object : KKDialogPostExecutionListener() {}
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createRestoreSucceededDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_restore_succeeds_dialog_title)
        val message = activity.getString(R.string.open_id_restore_succeeds_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_restore_succeeds, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createRateAppDialog(context: Context): KKServiceDialog {
        // The cast throws ClassCastException if the application context is not a KVApp.
        val app = KVAppBase.getAppContext() as KVApp
        val dialogStack = app.activityTracker

        val listener = object : KKDialogPostExecutionListener() {
            // Shared by onCancel and onNegative. It saves the dismissal under DISMISS_KEY,
            // increments the prompt count, and marks the prompt as shown once the helper reports
            // its threshold reached.
            fun onDismissed() {
                val ratingStore = RatingStore()
                ratingStore.markDismissed(RatingStore.DISMISS_KEY)
                ratingStore.save()

                val ratingPromptHelper = RatingPromptHelper(context)
                ratingPromptHelper.getAndIncrementCount()
                if (ratingPromptHelper.isThresholdReached()) {
                    ratingPromptHelper.setShown(true)
                }
                AnalyticsTracker.trackScreenAction(
                    ScreenName.RATING_DIALOG_VIEW,
                    "click_cancel_button",
                    null,
                    null
                )
            }

            override fun onCancel() {
                onDismissed()
            }

            override fun onNegative() {
                onDismissed()
            }

            override fun onPositive() {
                val au = AuAppChecker()
                // The installed au app decides which review URL is opened.
                if (au.isAuAppInstalled(context)) {
                    // Open the au market page
                    val url = context.getString(R.string.au_market_review_url)
                    WebLinkListener(context, "", url, true).onClick(null)
                } else {
                    // Open the Google Play page
                    val url = context.getString(R.string.google_play_review_url)
                    WebLinkListener(context, "", url, true).onClick(null)
                }
                val ratingPromptHelper = RatingPromptHelper(context)
                // Marked as shown after any positive press, whichever store page opened.
                ratingPromptHelper.setShown(true)
                AnalyticsTracker.trackScreenAction(
                    ScreenName.RATING_DIALOG_VIEW,
                    "click_action_button",
                    null,
                    null
                )
            }
        }

        // The listener is wrapped with the dialog stack. The wrapper's dialog field can only be
        // set after the dialog exists, because the dialog is built with the wrapper.
        val wrapped = DialogStack.DialogListenerWrapper(dialogStack, listener)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_app_rating,
            context.getString(R.string.app_rating_title),
            context.getString(R.string.app_rating_message),
            context.getString(R.string.give_us_five_stars),
            context.getString(R.string.ask_me_next_time),
            wrapped
        ).apply {
            setTheme(R.style.Theme_AlertDialogTheme)
        }
        wrapped.dialog = dialog
        val appForTracker = KVAppBase.getAppContext() as KVApp
        // Pushed onto the tracker before it is returned, so it is registered even if the caller
        // never shows it.
        appForTracker.activityTracker.pushDialog(dialog)
        return dialog
    }

    @JvmStatic
    fun createAccountHoldDialog(activity: Activity, onPositive: () -> Unit, onNegative: () -> Unit): KKServiceDialog {
        AnalyticsTracker.trackScreen(ScreenName.ACCOUNT_HOLD_DIALOG)
        val listener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                // The caller's lambda runs before the button action is tracked, on both buttons.
                onPositive.invoke()
                TrackingActions.trackAccountHold("click_go_to_google_play_button")
            }

            override fun onNegative() {
                onNegative.invoke()
                TrackingActions.trackAccountHold("click_close_button")
            }
        }
        val title = activity.getString(R.string.account_hold)
        val message = activity.getString(R.string.open_id_account_hold_message)
        val messageOk = activity.getString(R.string.update_payment_positive_button_text)
        val messageCancel = activity.getString(R.string.close)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_update_payment_method, title, message, messageOk, messageCancel, listener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * Cancels the streaming-quality notification entry and then dismisses the given dialog
     * instance.
     */
    fun dismissStreamingQualityDialog(dialog: DismissCallbackDialog) {
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_streaming_quality_selection)
        dialog.dismiss()
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createProfileSelectionDialog(context: Context, profiles: ArrayList<Profile>, title: String?, description: String?, isMaxQuality: Boolean, listener: KKDialogPostExecutionListener?,
        completion: Runnable?
    ): KKServiceDialog {
        val c = createThemedContext(context)
        val dialog = DismissCallbackDialog()
        val listView = ListView(c)
        val adapter = QualitySelectAdapter(c, profiles)
        val inflater = c.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_dialog_title_with_sub_title, null)
        // The header gets the quality item background colour.
        view.setBackgroundColor(ContextCompat.getColor(c, R.color.background_video_quality_item_layout))
        val label = view.requireViewById<TextView>(R.id.label_title)
        label.setText(title)
        // The description row is made visible only for a non-null, non-empty description;
        // otherwise it keeps the layout's visibility.
        if (description != null && description.isNotEmpty()) {
            val label_description = view.requireViewById<TextView>(R.id.label_description)
            label_description.visibility = View.VISIBLE
            label_description.setText(description)
        }
        listView.addHeaderView(view)
        // The maximum or the current streaming quality is used for preselection, depending on
        // isMaxQuality.
        val currentQuality = if (isMaxQuality) {
            SettingsPrefs.getInstance().getMaxStreamingQuality()
        } else {
            SettingsPrefs.getInstance().getCurrentStreamingQuality()
        }
        listView.adapter = adapter
        // Indexes are into profiles, not list positions, because the adapter has no header. The
        // first match wins; with no match nothing is preselected. For profiles high, medium, low
        // and a stored medium, index 1 is selected.
        for (i in 0 until profiles.size) {
            val profile = profiles[i]
            if (profile.type == currentQuality) {
                adapter.setSelectedPosition(i)
                break
            }
        }
        // Position 0 is the header and is ignored. Position 3 in the example above maps through
        // the header wrapper to low.
        val listener_onClick = AdapterView.OnItemClickListener { parent, _, pos, _ ->
            if (pos == 0) {
                // this is header
                return@OnItemClickListener
            }
            val selectedProfile = parent.adapter.getItem(pos) as Profile
            // In max mode both the maximum and the current quality are set to the choice;
            // otherwise only the current quality is.
            if (isMaxQuality) {
                SettingsPrefs.getInstance().setMaxStreamingQuality(selectedProfile.type)
                SettingsPrefs.getInstance().setCurrentStreamingQuality(selectedProfile.type)
            } else {
                SettingsPrefs.getInstance().setCurrentStreamingQuality(selectedProfile.type)
            }
            // The completion runs before the dialog is closed.
            completion?.run()
            dismissStreamingQualityDialog(dialog)
        }
        listView.setOnItemClickListener(listener_onClick)
        dialog.setCustomizeDialog(R.id.notification_streaming_quality_selection, "", "", "", "", listener, listView)
        dialog.setAlertDialogCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Yes/no dialog built from the open_id_unsubscribe strings. OK runs onPositive; cancel has no
     * action here.
     */
    fun createBrowserNotSupportedDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_unsubscribe_dialog_title)
        val message = activity.getString(R.string.open_id_unsubscribe_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val messageCancel = activity.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(
            R.id.notification_open_id_unsubscribe_dialog, title, message, messageOk, messageCancel, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createPlayConsoleErrorDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.play_console_internal_error_dialog_title)
        val message = activity.getString(R.string.play_console_internal_error_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_play_console_internal_error, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createSubscriptionFailedDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val positiveCallbackListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_subscription_failed_dialog_title)
        val message = activity.getString(R.string.open_id_subscription_failed_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_subscription_purchase_failed, title, message, messageOk, positiveCallbackListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createSubscriptionWentWrongDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.subscription_went_wrong_dialog_title)
        val message = activity.getString(R.string.subscription_went_wrong_dialog_message)
        val messageOk = activity.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_subscription_went_wrong, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @JvmStatic
    fun createLoginRequiredDialog(dialogListener: KKDialogPostExecutionListener?): KKServiceDialog {
        val app = KVAppBase.getAppContext()
        val msg = app.getString(R.string.please_login_msg)
        val yes = app.getString(R.string.button_login)
        val no = app.getString(R.string.button_cancel)
        val dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_ask_login, "", msg, yes, no, dialogListener)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        // Not cancelable, so the back key and outside touches do not close it.
        dialog.isCancelable = false
        return dialog
    }

    @JvmStatic
    fun createAgeRestrictedDialog(context: Context): KKServiceDialog {
        val message = context.getString(R.string.age_restricted)
        val message_no = context.getString(R.string.no_browser_found_button_no)
        val dialog = KKDialogFactory.createAlertDialog(R.id.age_restriction_dialog, "", message, message_no, null)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    @SuppressLint("InflateParams")
    fun createDemoPlayListDialog(activity: Activity, videos: ArrayList<Any>?): KKServiceDialog {
        val dialog = KKServiceDialog()
        // With no argument, the themed context wraps the application context with the default list
        // theme.
        val context = createThemedContext()
        val listView = ListView(context)
        val layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_dialog_title_with_sub_title, null)
        val label_title = layoutInflater.requireViewById<TextView>(R.id.label_title)
        label_title.setText(activity.getString(R.string.title_demo_app_choose_video_to_play))
        // The title is set to 16sp.
        label_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        listView.addHeaderView(layoutInflater)
        val adapter = PlayableVideoAdapter(videos, activity, null, "")
        listView.setAdapter(adapter)
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        dialog.setCustomizeDialog(R.id.notification_demo_play_list, "", "", "", "", null, listView)
        return dialog
    }

    /**
     * One-button alert; OK runs onPositive.
     */
    fun createAuIdAuthorizationErrorDialog(context: Context, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = context.getString(R.string.login_error)
        val message = context.getString(R.string.account_trouble)
        val messageOk = context.getString(R.string.button_ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_au_id_authorization_error, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * One-button alert using the ok string; pressing it runs onPositive.
     */
    fun createOpenIdBrowserNotSupportedDialog(activity: Activity, onPositive: () -> Unit): KKServiceDialog {
        val dialogListener = object : KKDialogPostExecutionListener() {
            override fun onPositive() {
                onPositive.invoke()
            }
        }
        val title = activity.getString(R.string.open_id_browser_not_support_dialog_title)
        val message = activity.getString(R.string.open_id_browser_not_support_dialog_message)
        val messageOk = activity.getString(R.string.ok)
        val dialog = KKDialogFactory.createAlertDialog(
            R.id.notification_open_id_browser_not_support, title, message, messageOk, dialogListener
        )
        dialog.setTheme(R.style.Theme_AlertDialogTheme)
        return dialog
    }

    /**
     * A null context falls back to the application context and a null theme to
     * Theme_TELASA_ListDivider. Every call returns a new ContextThemeWrapper.
     */
    fun createThemedContext(ctx: Context? = null, @StyleRes themeResId: Int? = null): Context {
        val c = ctx ?: KVAppBase.getAppContext()
        val theme = themeResId ?: R.style.Theme_TELASA_ListDivider
        return ContextThemeWrapper(c, theme)
    }

    /**
     * Used by the download-quality dialog, which passes the chosen Profile as the source.
     */
    interface ResultCallback {
        fun onResult(source: Any?)
    }
}
