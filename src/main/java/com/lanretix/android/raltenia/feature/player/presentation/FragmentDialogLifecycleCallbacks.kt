/*
 * Reports KKServiceDialog fragments to DialogEventBus as they attach and detach, skipping the
 * loading and streaming quality selection notifications.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.lanretix.android.raltenia.R
import com.brivalor.toolkit.dialog.KKServiceDialog

import app.analytics.DialogEventBus

class FragmentDialogLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        super.onFragmentAttached(fm, f, context)
        if (f is KKServiceDialog && isDialogTrackable(f.notificationId)) {
            DialogEventBus.showDialog(f)
        }
    }

    /**
     * Any notification id other than these two counts as trackable.
     */
    fun isDialogTrackable(notificationId: Int): Boolean {
        return notificationId != R.id.notification_loading && notificationId != R.id.notification_streaming_quality_selection
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        super.onFragmentDetached(fm, f)
        if (f is KKServiceDialog && isDialogTrackable(f.notificationId)) {
            // Attach and detach apply the same check, so a dismiss is sent only for the kind of
            // dialog whose attach sent a show.
            DialogEventBus.dismissDialog()
        }
    }
}
