/*
 * Shows a progress bar that fills over a fixed countdown and reports when it finishes.
 * Construction inflates the layout into this frame and caches the text and bar, with the bar's
 * maximum set to endTime and its start to startTime. startCountDown gets a single animator from
 * createAnimator and starts it, and the animator's listener runs the caller's callback at the end.
 * hideAndPause hides the bar and pauses the animator only while it runs, and isAnimating reads
 * that same animator's state.
 */
package com.lanretix.android.raltenia.feature.player.presentation.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.lanretix.android.raltenia.R
import java.lang.ref.WeakReference

class BottomProgressButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Starting and final progress in milliseconds; the bar runs from 0 to 5000 over 5000 ms, since
     * the duration is their difference.
     */
    private var startTime = 0
    private var endTime = 5000

    private lateinit var view: WeakReference<View>
    private lateinit var progressText: WeakReference<TextView>
    private lateinit var progressBar: WeakReference<ProgressBar>
    private var objectAnimator: ObjectAnimator? = null

    val isAnimating: Boolean
        get() = objectAnimator?.isRunning ?: false

    init {
        initView(context)
    }

    fun hideAndPause() {
        progressBar.get()?.isVisible = false
        objectAnimator?.let {
            if (isAnimating) {
                it.pause()
            }
        }
    }

    fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = WeakReference(
            inflater.inflate(
                R.layout.view_bottom_progress_button,
                this,
                true
            )
        )
        progressText =
            WeakReference(view.get()?.findViewById<TextView>(R.id.bottom_progress_text))
        progressBar =
            WeakReference(view.get()?.findViewById<ProgressBar>(R.id.bottom_progress_bar))

        progressBar.get()?.apply {
            max = endTime
            progress = startTime
        }

    }

    fun createAnimator(
        bar: ProgressBar,
        onCountDownComplete: () -> Unit
    ): ObjectAnimator {
        bar.isVisible = true
        // Only the first call builds the animator, so a later call reuses it along with the
        // callback given first.
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofInt(bar, PROGRESS, endTime).apply {
                duration = (endTime - startTime).toLong()
                interpolator = LinearInterpolator()
                addListener(BottomProgressCountdownListener(onCountDownComplete))
            }
        }

        return objectAnimator!!
    }

    fun startCountDown(onCountDownComplete: () -> Unit) {
        progressBar.get()?.run {
            createAnimator(this, onCountDownComplete).start()
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // Registered on both this view and the inflated container so either one gets the same
        // listener.
        view.get()?.findViewById<FrameLayout>(R.id.bottom_progress_button_container)
            ?.setOnClickListener(listener)
    }

    fun setText(isSmall: Boolean) {
        val id = if (isSmall) {
            R.dimen.skip_op_ed_button_text_size_small
        } else {
            R.dimen.skip_op_ed_button_text_size_normal
        }
        // getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
        progressText.get()?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))
    }

    companion object {
        private const val PROGRESS = "progress"
    }
}
