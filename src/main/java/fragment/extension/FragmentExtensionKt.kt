/*
 * Fragment helpers that run a block only on a non-null attached fragment, resolve analytics screen
 * and section types, observe window layout changes for the view's lifetime, and show or hide the
 * status bar on old and new API levels.
 */
package fragment.extension

import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import app.analytics.AnalyticsTracker
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import extensions.isAttached
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.util2.tagOf

/**
 * Inline, so block may return from the caller. A null or detached fragment is only logged, and
 * block is skipped.
 */
inline fun Fragment?.doIfAttached(block: (Fragment) -> Unit) {
    when {
        this == null -> Logger.d("doIfAttached(), Fragment is null")
        !isAttached() -> Logger.d(tagOf(this), "doIfAttached(), Fragment is not alive: $this")
        else -> block(this)
    }
}

fun Fragment.getComponent() = AnalyticsTracker.resolveScreenType(activity, this)

/**
 * Falls back to NOT_ASSIGNED when there are no arguments or no "section_type" entry.
 */
fun Fragment.getSectionType(): SectionType = arguments?.getParcelable<SectionType>("section_type") ?: SectionType.NOT_ASSIGNED

fun Fragment.setupWindowInfoTracker(onWindowLayoutInfoChange: (WindowLayoutInfo) -> Unit) {
    val windowInfoTracker = WindowInfoTracker.getOrCreate(requireContext())

    // Needs a created view, since viewLifecycleOwner throws otherwise. Collection starts at
    // STARTED, is cancelled on stop and restarts on the next start, and the callback runs on the
    // main thread.
    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            windowInfoTracker.windowLayoutInfo(requireActivity())
                .collect(WindowLayoutCollector(onWindowLayoutInfoChange))
        }
    }
}

fun Fragment.setStatusBarVisible(visible: Boolean) {
    activity?.window?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetsController?.run {
                if (visible) {
                    show(WindowInsets.Type.statusBars())
                } else {
                    hide(WindowInsets.Type.statusBars())
                }
            }
        } else {
            // With FLAG_FULLSCREEN as the mask, passing 0 clears the flag to show the bar, and
            // passing the flag sets it to hide the bar.
            @Suppress("DEPRECATION")
            setFlags(if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
