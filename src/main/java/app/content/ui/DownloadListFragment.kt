/*
 * Shows the download list in one of two modes, chosen by the "offline_mode" argument. Offline mode
 * uses an OfflineDownloadAdapter with a status header. Normal mode uses a DownloadProgressAdapter
 * with a clickable header that pauses or resumes the download queue. The header button state lives
 * in downloadState: onResume sets it from whether the manager has a current download,
 * toggleDownloadState and the downloadListener callbacks change it, and onPause resets it.
 * onCreateView must build headerView and actionLabel before onLoadUI attaches the adapter.
 * onLoadData refreshes each download's seek offset and played time from a batch query, then prunes
 * unavailable downloads before finishing the fetch.
 */
package app.content.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsTracker
import app.analytics.DataSaverHelper
import app.api.request.TokenRequest
import app.connectivity.DialogFactory
import app.cooperation.DownloadManager
import app.di2.AppService
import app.repository.DataRepository
import app.scroll.setListBottomPadding
import app.viewmodel.VideoListViewModelFactory
import app.viewmodel.VideoProgressViewModel
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.adapter.DownloadProgressAdapter
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseContentAdapterBase
import com.lanretix.android.raltenia.adapter.browsedContent.OfflineDownloadAdapter
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.video.DownloadService
import com.brivalor.video.KVAppBase
import fragment.extension.setupWindowInfoTracker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadListFragment : KVListFragmentBase(), ViewCallbacks {

    // State values of the download header button
    object DownloadState {
        /**
         * isIdleState tests selectState and isDownloadingState tests pauseState; resumeState is
         * the neutral value set on pause and resume, and its label depends on whether a download
         * is current.
         */
        val selectState = 0
        val resumeState = 2
        val pauseState = 1
    }


    /**
     * Holds the latest progress map from VideoProgressViewModel so that an adapter created later
     * in onLoadUI receives it; it stays null when the token is missing.
     */
    var videoProgressMap: Map<out Int, VideoProgress>? = null

    var adapter: BrowseContentAdapterBase? = null
    var headerView: View? = null
    var actionLabel: TextView? = null
    var menuHelper: EditModeController? = null

    /**
     * Holds the in-flight batch query started in onLoadData, which onPause cancels.
     */
    var batchQueryCall: Call<BatchQueryResponseData>? = null

    /**
     * onPause removes refreshRunnable from this handler.
     */
    private val handler = Handler()

    /**
     * Starts as resumeState, the same value that onPause restores.
     */
    private var downloadState = DownloadState.resumeState
    private val downloadService = DownloadService.downloadManager

    /**
     * Handles the answer to the wifi-only dialog shown by onPauseButtonClick. A negative answer
     * moves to selectState, so the saved preference becomes false. A positive answer keeps
     * pauseState, so after mobile download is disabled the preference is saved as true and the
     * next download starts.
     */
    private val dialogListener = object : KKDialogPostExecutionListener() {
        override fun onNegative() {
            downloadState = DownloadState.selectState
            updatePauseLabel()
            AppService.components.downloadPrefs.setDownloadEnabled(isDownloadingState)
        }

        override fun onPositive() {
            DownloadService.downloadNetworkController.disableMobileDownload()
            AppService.components.downloadPrefs.setDownloadEnabled(isDownloadingState)
            downloadService.startNextDownload()
        }
    }

    private val headerClickListener = View.OnClickListener { view -> onPauseButtonClick(view) }
    private val refreshRunnable = Runnable { hideErrorAndBindClick() }

    /**
     * Added to the download manager in onResume and removed in onPause.
     */
    private val downloadListener = object : DownloadManager.DownloadListener {
        override fun onDownloadQueued(content: Download) {
            updatePauseLabel()
            // Both idle and downloading states fall back to resumeState; from pauseState the next
            // download also starts when none is current. The label was refreshed before this
            // change, so it reflects the state held before this callback.
            if (isIdleState) {
                downloadState = DownloadState.resumeState
            } else if (isDownloadingState) {
                downloadState = DownloadState.resumeState
                if (!downloadService.hasCurrentDownload()) {
                    downloadService.startNextDownload()
                }
            }
        }

        override fun onDownloadAdded(download: Download) {
            updatePauseLabel()
            // A new download moves either state to resumeState; from selectState, playback is also
            // stopped.
            if (isDownloadingState) {
                downloadState = DownloadState.resumeState
            } else if (isIdleState) {
                downloadState = DownloadState.resumeState
                downloadService.stopPlayback()
            }
        }

        override fun onDownloadDeleted(content: Download) {}

        override fun onDownloadUpdated(content: Download) {
            updateHeaderView()
        }

        override fun onListChanged() {
            updateHeaderView()
            adapter?.let {
                // When the adapter is empty, the download preference is re-enabled, and the
                // fragment leaves the back stack only when the activity count is zero.
                if (it.isEmpty) {
                    AppService.components.downloadPrefs.setDownloadEnabled(true)
                    if (KVAppBase.getActivityCount() == 0) {
                        popBackStack()
                    }
                }
            }
        }

        override fun onCompleted() {}

        override fun onStop() {
            updatePauseLabel()
        }

        override fun onDownloadStarted(currentDownload: Download) {}

        override fun onError() {}
    }

    companion object

    /**
     * Runs through refreshRunnable. In normal mode it hides the IO error label with a slide-out
     * animation and reattaches the header click. The !! throws if the header layout has no
     * label_io_error.
     */
    private fun hideErrorAndBindClick() {
        headerView?.let { header ->
            if (!isOfflineMode) {
                val errorLabel = header.findViewById<TextView>(R.id.label_io_error)!!
                errorLabel.visibility = View.GONE
                errorLabel.animation = AnimationUtils.loadAnimation(activity, R.anim.view_slide_out_up)
                header.setOnClickListener(headerClickListener)
            }
        }
    }

    /**
     * Example: in resumeState with a current download, a click toggles to selectState, the label
     * reads resume_downloads, the preference is saved as false and stopPlayback runs. A second
     * click toggles to pauseState and starts the next download unless wifi-only blocks it.
     */
    private fun onPauseButtonClick(view: View) {
        val act = activity
        val label = actionLabel
        AnalyticsTracker.trackAction(act, this, "click_pause_button", label?.text.toString(), null)

        toggleDownloadState()
        updatePauseLabel()

        if (isDownloadingState) {
            DataSaverHelper.checkBackgroundDataRestriction(activity, 1)
            // When isBlockedByWifiOnly() is true, starting waits for the dialog. A positive answer
            // confirms and starts the next download.
            if (downloadService.isBlockedByWifiOnly()) {
                KKService.getDialogNotificationManager().addDialog(DialogFactory.createDownloadListWifiOnlyDialog(dialogListener))
            } else {
                // isDownloadingState is true in this branch, so this saves true.
                AppService.components.downloadPrefs.setDownloadEnabled(isDownloadingState)
                downloadService.startNextDownload()
            }
        } else {
            // This branch is reached only outside pauseState, so this saves false.
            AppService.components.downloadPrefs.setDownloadEnabled(isDownloadingState)
            downloadService.stopPlayback()
        }
    }

    private val isIdleState: Boolean
        get() = downloadState == DownloadState.selectState

    private val isDownloadingState: Boolean
        get() = downloadState == DownloadState.pauseState

    /**
     * Transitions: resumeState goes to selectState when a download is current and to pauseState
     * otherwise; pauseState goes to selectState; selectState goes to pauseState.
     */
    private fun toggleDownloadState() {
        downloadState = if (downloadState == DownloadState.resumeState) {
            if (downloadService.hasCurrentDownload()) {
                DownloadState.selectState
            } else {
                DownloadState.pauseState
            }
        } else if (downloadState == DownloadState.pauseState) {
            DownloadState.selectState
        } else {
            DownloadState.pauseState
        }
    }

    private val isOfflineMode: Boolean
        get() = arguments?.getBoolean("offline_mode", false) ?: false

    private fun popBackStack() {
        // The isAdded guard makes a listener callback arriving after detach do nothing.
        if (isAdded) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * When there are no downloads and the host is FragmentContentActivityOld, opens MainActivity
     * and finishes the host. With any other host, or with no activity, it does nothing.
     */
    private fun redirectIfEmpty() {
        val service = DownloadService.downloadManager
        val act = activity ?: return

        if (service.getDownloads().isEmpty() && act is FragmentContentActivityOld) {
            val intent = Intent(act, MainActivity::class.java)
            startActivity(intent)
            act.finish()
        }
    }

    override fun isActive(): Boolean {
        // Edit mode counts as active only when menuHelper exists and reports edit mode.
        return menuHelper?.isEditMode() ?: false
    }

    override fun setMode(i: Int) {
        // Example: 3 gives a title of "3 " followed by the edit_items string.
        setActionBarTitle(i.toString() + " " + getString(R.string.edit_items))
    }

    /**
     * Skipped when the token is missing, which leaves videoProgressMap null. Each emission is
     * stored and pushed to the current adapter, with the fragment as lifecycle owner.
     */
    private fun observeVideoProgress() {
        if (TokenRequest.isTokenMissing()) return
        val dataRepository = DataRepository.getInstance()
        val viewModelFactory = VideoListViewModelFactory(dataRepository)

        ViewModelProvider(this, viewModelFactory).get(VideoProgressViewModel::class.java).videoProgress.observe(this) { map ->
            videoProgressMap = map
            adapter?.updateVideoProgress(map)
        }
    }

    fun setActionBarTitle(s: String) {
        val act = activity ?: return
        // The cast expects an AppCompatActivity host; the title is dropped when there is no
        // support action bar.
        val actionBar = (act as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = s
        }
    }

    override fun getTitle2(): String {
        return if (isOfflineMode) "" else getString(R.string.download_tab)
    }

    override fun canGoBack(): Boolean {
        return !isOfflineMode
    }

    override fun onBackPressed(): Boolean {
        // Restores the normal title first. When menuHelper exits edit mode, the press is consumed;
        // otherwise, including when menuHelper is null, the press goes to the base handling.
        menuHelper?.setTitle(getTitle2())
        return if (menuHelper?.exitEditMode(adapter) != true) {
            super.onBackPressed()
        } else {
            true
        }
    }

    /**
     * Offline mode: the status text shows whether any active download can play, and the list
     * divider is removed when none can. Normal mode: an empty list pops the fragment. The header
     * is hidden with zero minimum height when countActive equals the download count, and shown at
     * height_download_header otherwise; for example, with 3 downloads, a countActive of 3 hides it
     * and 2 shows it.
     */
    private fun updateHeaderView() {
        if (isOfflineMode) {
            headerView?.let { header ->
                val statusText = header.findViewById<View>(R.id.label_downloaded_status) as? TextView
                if (downloadService.getActiveDownloads().isEmpty()) {
                    statusText?.text = getString(R.string.no_video_can_play)
                    if (kkListView?.divider != null) {
                        kkListView?.divider = null
                    }
                } else {
                    statusText?.text = getString(R.string.can_play_downloaded_video)
                }
            }
        } else if (kkListView != null) {
            if (downloadService.getDownloads().isEmpty()) {
                popBackStack()
            } else {
                if (downloadService.countActive() == downloadService.getDownloads().size) {
                    headerView?.visibility = View.GONE
                    headerView?.minimumHeight = 0
                } else {
                    headerView?.visibility = View.VISIBLE
                    headerView?.minimumHeight = resources.getDimensionPixelSize(R.dimen.height_download_header)
                }
            }
            // In normal mode, rows are refreshed on every call while the list view exists.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun updatePauseLabel() {
        // Does nothing offline, where actionLabel is never set, or when detached, since getString
        // needs a context. In resumeState, the label follows whether a download is current;
        // pauseState always offers pause and selectState always offers resume.
        if (!isOfflineMode && isAdded) {
            if (downloadState == DownloadState.resumeState) {
                if (downloadService.hasCurrentDownload()) {
                    actionLabel?.text = getString(R.string.pause_downloads)
                } else {
                    actionLabel?.text = getString(R.string.resume_downloads)
                }
            } else if (isDownloadingState) {
                actionLabel?.text = getString(R.string.pause_downloads)
            } else {
                actionLabel?.text = getString(R.string.resume_downloads)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // redirectIfEmpty runs before any view exists, and menuHelper is created here so that
        // onCreateView can set its title.
        redirectIfEmpty()
        menuHelper = EditModeController(this)
        observeVideoProgress()
    }

    override fun onPause() {
        // Undoes onResume: stops adapter and manager callbacks, cancels the batch query both as a
        // Retrofit call and in the manager, drops any pending refreshRunnable and resets the
        // button state.
        super.onPause()
        setHasOptionsMenu(false)
        (adapter as? DownloadProgressAdapter)?.unregisterDownloadListener()
        batchQueryCall?.cancel()
        downloadService.cancelBatchQuery()
        handler.removeCallbacks(refreshRunnable)
        downloadService.removeListener(downloadListener)
        downloadState = DownloadState.resumeState
    }

    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
        (adapter as? DownloadProgressAdapter)?.registerDownloadListener()
        downloadService.addListener(downloadListener)
        // A current download gives pauseState, which shows the pause label; otherwise the state is
        // resumeState.
        downloadState = if (downloadService.hasCurrentDownload()) DownloadState.pauseState else DownloadState.resumeState
        updatePauseLabel()
        updateHeaderView()
        openFragment(activity, this)
    }

    override fun onLoadData() {
        // startFetchData runs right after enqueue. Both callbacks end in finishFetchData after
        // removeUnavailableDownloads, so a failed query still prunes downloads. Offline mode
        // finishes at once without a query.
        if (!isOfflineMode) {
            val repository = DataRepository.getInstance()
            
            batchQueryCall = repository.getBatchQuery2(downloadService.downloadIds)
            batchQueryCall?.enqueue(object : Callback<BatchQueryResponseData> {
                override fun onResponse(call: Call<BatchQueryResponseData>, response: Response<BatchQueryResponseData>) {
                    response.body()?.let { body ->
                        for (item in body.data.items) {
                            val video = item.toVideoV3().toVideo()
                            val videoStatus = video.status
                            downloadService.updateVideoStatus(video.id, videoStatus.seekOffset, videoStatus.playedAt)
                        }
                    }
                    downloadService.removeUnavailableDownloads { finishFetchData() }
                }

                override fun onFailure(call: Call<BatchQueryResponseData>, t: Throwable) {
                    downloadService.removeUnavailableDownloads { finishFetchData() }
                }
            })
            startFetchData()
        } else {
            finishFetchData()
        }
    }

    /**
     * Headers are inflated with a null parent, which is what the lint suppression covers. The
     * normal header's click toggles downloads, and its label is the one that updatePauseLabel
     * writes.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val act = activity ?: return null
        val compatActivity = act as? AppCompatActivity
        val actionBar = compatActivity?.supportActionBar

        val view = inflater.inflate(R.layout.fragment_content_detail, container, false)
        initView(view)

        menuHelper?.setTitle(getTitle2())

        if (isOfflineMode) {
            actionBar?.setHomeButtonEnabled(false)
            headerView = inflater.inflate(R.layout.view_offline_mode_header, null, false)
        } else {
            headerView = inflater.inflate(R.layout.view_download_list_header, null, false)
            actionLabel = headerView?.findViewById<TextView>(R.id.label_download_action)

            headerView?.setOnClickListener(headerClickListener)
            kkListView.divider = null
        }
        
        // With isSelectable false, the header is kept out of list item selection; its own click
        // listener handles taps.
        kkListView.addHeaderView(headerView, null, false)
        kkListView.setHeaderDividersEnabled(true)

        setupWindowInfoTracker {
            // On window-layout changes (and each start, which collects the layout again) this
            // repeats the empty-list redirect.
            redirectIfEmpty()
            actionBar?.title = getTitle2()
        }

        return view
    }

    /**
     * An existing adapter is kept and only refreshed. Otherwise the adapter is picked by mode and
     * receives the progress map gathered so far. Edit-mode actions are attached only in normal
     * mode.
     */
    override fun onLoadUI() {
        if (context == null) return

        kkListView?.setListBottomPadding()

        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        } else if (isOfflineMode) {
            adapter = OfflineDownloadAdapter(activity, this)
            setEmptyViewEnabled(false)
        } else {
            adapter = DownloadProgressAdapter(activity, this, downloadService, videoProgressMap)
        }

        kkListView.adapter = adapter

        if (!isOfflineMode) {
            menuHelper?.attachAdapter(adapter)
        }

        super.onLoadUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        // In offline mode, items added by the base class are cleared before the edit menu is
        // inflated.
        if (isOfflineMode) {
            menu.clear()
        }
        menuHelper?.inflateEditMenu(menu, menuInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // menuHelper handles edit-menu items first; other items go to the base class.
        return if (menuHelper?.onEditMenuItemSelected(item, adapter) == true) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // menuHelper adjusts the items before the base class prepares the menu.
        menuHelper?.updateOptionsMenu(menu, adapter)
        super.onPrepareOptionsMenu(menu)
    }
}
