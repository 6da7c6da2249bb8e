/*
 * Drives an activity's offline mode from system network callbacks. Availability changes are moved
 * to the main thread and passed to onConnectivityChanged, which shows a download list fragment in
 * offline mode, hides it again, or runs the registered offline or online task lists. Online tasks
 * run only after the download manager has checked and resumed downloads. Callbacks arrive only
 * between registerNetworkCallback and unregisterNetworkCallback, and setInitialState re-registers
 * to re-evaluate the current state.
 */
package app.connectivity

import android.os.Looper
import android.os.Handler
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.content.ui.DownloadListFragment
import app.di2.AppService
import app.util.NetworkUtils
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.MainActivity
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.DownloadService
import com.brivalor.video.KVAppBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger

class NetworkConnectionDelegate(activity: AppCompatActivity) {
    private val activity: AppCompatActivity
    private val connectivityManager: ConnectivityManager
    private var networkRegistered = false
    /**
     * Non-null only while the offline screen is shown; onConnectivityChanged and enterOfflineMode
     * use it to tell whether offline mode is already on.
     */
    private var offlineFragment: KKFragment? = null
    /**
     * Action bar title saved by showOfflineScreen and put back by hideOfflineScreen.
     */
    private var title: CharSequence? = ""
    private val offlineTasks = ArrayList<Runnable>()
    private val onlineTasks = ArrayList<Runnable>()
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * While true, every change goes through the first branch of onConnectivityChanged; only
     * setInitialState changes it.
     */
    private var initialState = true

    /**
     * System callbacks arrive off the main thread; launching on the Main-dispatched scope moves
     * the fragment and action bar work onto the main thread.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            scope.launch {
                onConnectivityChanged(true)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Another network may still be up, so re-check the overall state
            scope.launch {
                onConnectivityChanged(NetworkUtils.isNetworkConnected(KVAppBase.appContext))
            }
        }
    }

    /**
     * Equal runnables are kept once, so registering the same task again does not make it run
     * twice.
     */
    fun addOfflineTask(runnable: Runnable) {
        if (!offlineTasks.contains(runnable)) {
            offlineTasks.add(runnable)
        }
    }

    fun addOnlineTask(runnable: Runnable) {
        if (!onlineTasks.contains(runnable)) {
            onlineTasks.add(runnable)
        }
    }

    fun showOfflineScreen() {
        title = activity.supportActionBar?.title
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        showOfflineFragment(createOfflineFragment())
        notifyActivityOfflineMode()
        setOfflineBackground(R.color.background_default)
    }

    /**
     * The flag keeps networkCallback registered at most once; the request matches internet-capable
     * networks on Wi-Fi or cellular.
     */
    fun registerNetworkCallback() {
        if (!networkRegistered) {
            val networkRequest = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
            networkRegistered = true
        }
    }

    fun setOfflineBackground(@ColorRes resId: Int) {
        val color = ContextCompat.getColor(activity, resId)
        activity.findViewById<View>(R.id.layout_offline_wrapper)?.setBackgroundColor(color)
    }

    fun runOfflineTasks() {
        for (task in offlineTasks) {
            task.run()
        }
    }

    fun runOnlineTasks() {
        for (task in onlineTasks) {
            task.run()
        }
    }

    /**
     * Storing the instance marks the offline screen as present for the later checks on
     * offlineFragment.
     */
    fun createOfflineFragment(): DownloadListFragment {
        val f = DownloadListFragment()
        val b = Bundle()
        b.putBoolean("offline_mode", true)
        f.arguments = b
        offlineFragment = f
        return f
    }

    /**
     * Home-as-up is turned back on only outside MainActivity, undoing what showOfflineScreen
     * turned off.
     */
    fun hideOfflineScreen() {
        activity.supportActionBar?.title = title
        if (activity !is MainActivity) {
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        removeOfflineFragment()
        checkOnlineStatus()
        setOfflineBackground(android.R.color.transparent)
    }

    fun unregisterNetworkCallback() {
        if (networkRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            networkRegistered = false
        }
    }

    /**
     * Ignored once the activity is finishing. Branch order matters: with initialState true, a
     * connection restores state (except in Bootstrap) and a loss enters offline mode. Otherwise an
     * existing offline screen is hidden, a connection triggers the online check, and a loss only
     * runs offline tasks. Example: initialState false, no offline fragment and isConnected false
     * gives runOfflineTasks without showing the screen.
     */
    fun onConnectivityChanged(isConnected: Boolean) {
        if (activity.isFinishing) return

        when {
            initialState -> {
                if (isConnected) {
                    if (activity !is Bootstrap) restoreOfflineState()
                } else {
                    enterOfflineMode()
                }
            }
            offlineFragment != null -> hideOfflineScreen()
            isConnected -> checkOnlineStatus()
            else -> runOfflineTasks()
        }
    }

    /**
     * Only KVActivityBase instances have a mini controller to dismiss; other activities are left
     * unchanged.
     */
    fun notifyActivityOfflineMode() {
        if (activity is KVActivityBase) {
            activity.dismissMiniController()
        }
    }

    /**
     * Popping the back stack undoes the entry added by showOfflineFragment, and the explicit
     * remove covers the fragment itself. The reference is cleared even when nothing was shown.
     */
    fun removeOfflineFragment() {
        val f = offlineFragment
        if (f != null) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.supportFragmentManager.popBackStackImmediate()
            transaction.remove(f)
            transaction.commitAllowingStateLoss()
        }
        offlineFragment = null
    }

    fun removeOfflineTask(runnable: Runnable) {
        offlineTasks.remove(runnable)
    }

    fun removeOnlineTask(runnable: Runnable) {
        onlineTasks.remove(runnable)
    }

    /**
     * The back stack entry is what removeOfflineFragment later pops. Committing with state loss
     * allowed lets this run even after the activity has saved its state.
     */
    fun showOfflineFragment(f: Fragment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.offline_fragment, f)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Re-registering makes the system report the currently matching networks again, so the current
     * state is re-evaluated under the new flag.
     */
    fun setInitialState(initialState: Boolean) {
        this.initialState = initialState
        unregisterNetworkCallback()
        registerNetworkCallback()
    }

    /**
     * Both paths end in checkOnlineStatus, because hideOfflineScreen calls it too.
     */
    fun restoreOfflineState() {
        if (offlineFragment != null) {
            hideOfflineScreen()
        } else {
            checkOnlineStatus()
        }
    }

    /**
     * Showing is skipped when the screen is already up. A failure while showing is logged and does
     * not stop the offline tasks.
     */
    fun enterOfflineMode() {
        if (offlineFragment == null) {
            try {
                showOfflineScreen()
            } catch (e: Exception) {
                Logger.log(Log.getStackTraceString(e))
            }
        }
        runOfflineTasks()
    }

    fun checkOnlineStatus() {
        // Online tasks run only after the download manager has checked and resumed the downloads,
        // and then on the main thread rather than on the caller's stack.
        DownloadService.downloadManager.checkAndResumeDownloads(Runnable {
            Handler(Looper.getMainLooper()).post {
                runOnlineTasks()
            }
        }, false)
    }

    init {
        this.activity = activity
        this.connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
