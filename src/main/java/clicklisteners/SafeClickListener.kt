/*
 * Drops any click that arrives within 2000 ms of the last accepted one; otherwise forwards it to
 * the wrapped callback.
 */
package clicklisteners

import android.view.View

class SafeClickListener(private val safeClickActionListener: OnSafeClickListener) : View.OnClickListener {
    private var lastClickTime: Long = 0
    private val intervalMillis: Long = 2000

    interface OnSafeClickListener {
        fun onSafeClick(view: View)
    }

    override fun onClick(view: View) {
        // Ignored clicks do not reset lastClickTime: after a click at 10000, one at 11500 is
        // dropped and one at 12000 passes.
        if (System.currentTimeMillis() - lastClickTime < intervalMillis) return
        lastClickTime = System.currentTimeMillis()
        safeClickActionListener.onSafeClick(view)
    }
}
