package app.playback

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.widget.Toast
import app.content2.ReceiverRegistrar
import com.lanretix.android.raltenia.R
import com.brivalor.video.KVAppBase
import java.lang.ref.WeakReference

object ToastHelper {
    private const val ACTION_SHOW_TOAST = "show_toast"
    private const val EXTRA_MESSAGE = "message"
    private const val EXTRA_DURATION_TYPE = "durationType"

    @JvmField
    var toastRef: WeakReference<Toast>? = null
    /**
     * Resolved once, when the object is first used, from the application context; the dimension is
     * truncated to whole pixels.
     */
    @JvmField
    val toastMarginPx = KVAppBase.getAppContext().resources.getDimension(R.dimen.toast_margin).toInt()

    @JvmStatic
    fun showFromIntent(intent: Intent?, position: Int = toastMarginPx) {
        intent?.let {
            if (it.action == ACTION_SHOW_TOAST) {
                // A missing message shows an empty toast, and a missing duration falls back to
                // LENGTH_SHORT.
                val message = it.getStringExtra(EXTRA_MESSAGE) ?: ""
                val durationType = it.getIntExtra(EXTRA_DURATION_TYPE, Toast.LENGTH_SHORT)

                // Create and show the toast
                displayToast(message, position, durationType)
            }
        }
    }

    /**
     * Register a BroadcastReceiver for toast broadcasts.
     */
    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver) {
        val context = KVAppBase.getAppContext()
        val filter = IntentFilter(ACTION_SHOW_TOAST)
        ReceiverRegistrar.registerReceiverCompat(context, receiver, filter)
    }

    /**
     * Send a broadcast to show a Toast.
     * @param message The message to show in the toast.
     * @param duration The duration of the toast (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    @JvmStatic
    fun showToast(message: String, duration: Int) {
        // This does not show anything directly. It only takes effect through a receiver registered
        // with registerReceiver, since the action must match its filter.
        val intent = Intent(ACTION_SHOW_TOAST).apply {
            putExtra(EXTRA_MESSAGE, message)
            putExtra(EXTRA_DURATION_TYPE, duration)
        }
        KVAppBase.getAppContext().sendBroadcast(intent)
    }

    /**
     * Unregister the BroadcastReceiver.
     */
    @JvmStatic
    fun unregisterReceiver2(receiver: BroadcastReceiver) {
        KVAppBase.getAppContext().unregisterReceiver(receiver)
    }
    fun setToastPosition(toast: Toast, position: Int) {
        // The position is a pixel offset up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, position)
    }
    // Display a toast.
    fun displayToast(message: String, position: Int, duration: Int) {
        // Only one toast is kept: the previous one is cancelled so the new one replaces it instead
        // of queueing behind it.
        toastRef?.get()?.let {
            it.cancel() // Cancel the existing toast
            toastRef = null // Clear any existing references
        }
        val toast  = Toast.makeText(KVAppBase.getAppContext(), message, duration)
        // The weak reference lets a finished toast be collected; if it already was, nothing is
        // cancelled next time.
        toastRef = WeakReference(toast) // Store the weak reference
        setToastPosition(toast, position)
        toast.show()
    }
}
