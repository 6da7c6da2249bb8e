/*
 * Shows a card with an image, a label and a progress bar that empties over a countdown, then
 * reports completion. initView inflates the layout into this view and caches its children, setting
 * the bar full at maxMillis. startCountDown gets one animator from createAnimator that drives the
 * bar's progress down to zero and starts it, and its listener runs the callback when the animation
 * ends. setPlaceholder picks the drawable that setImage later uses while loading and on error, and
 * hideAndPause hides the bar and pauses a running animator.
 */
package com.lanretix.android.raltenia.feature.player.presentation.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.lanretix.android.raltenia.R
import java.lang.ref.WeakReference

class ProgressCardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * The bar starts at countdownMillis out of maxMillis, so with both at 5000 it begins full and
     * the countdown lasts 5000 ms.
     */
    private var countdownMillis = 5000
    private var maxMillis = 5000
    private var placeHolderResource: Int = R.drawable.background_unavailable

    private lateinit var view: WeakReference<View>
    private lateinit var progressBar: WeakReference<ProgressBar>
    private lateinit var imageView: WeakReference<ShapeableImageView>
    private lateinit var nextVideoText: WeakReference<TextView>
    private lateinit var container: WeakReference<ConstraintLayout>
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

    @SuppressLint("WrongViewCast")
    fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = WeakReference(inflater.inflate(R.layout.view_progress_card, this, true))

        imageView =
            WeakReference(view.get()?.findViewById<ShapeableImageView>(R.id.progress_card_image))

        nextVideoText = WeakReference(view.get()?.findViewById<TextView>(R.id.next_video))

        progressBar =
            WeakReference(view.get()?.findViewById<ProgressBar>(R.id.progress_card_bar))

        progressBar.get()?.apply {
            max = maxMillis
            progress = countdownMillis
        }

        container =
            WeakReference(view.get()?.findViewById<ConstraintLayout>(R.id.progress_card_container))
    }

    fun createAnimator(
        bar: ProgressBar,
        onCountDownComplete: () -> Unit
    ): ObjectAnimator {
        bar.isVisible = true
        // The animator is built once and reused, so later calls keep the first callback and the
        // first target bar.
        if (objectAnimator == null) {
            // Animates the bar's progress property from its current value down to 0, linearly over
            // countdownMillis.
            objectAnimator = ObjectAnimator.ofInt(bar, PROGRESS, 0).apply {
                duration = countdownMillis.toLong()
                interpolator = LinearInterpolator()
                addListener(ProgressCardCountdownListener(onCountDownComplete))
            }
        }

        return objectAnimator!!
    }


    fun startCountDown(onCountDownComplete: () -> Unit) {
        progressBar.get()?.run {
            createAnimator(this, onCountDownComplete).start()
        }
    }

    fun setImage(uri: String) {
        imageView.get()?.run {
            // The placeholder is read at call time, so setPlaceholder must run first to affect
            // this load; the image is requested at 2200 by 900 pixels.
            Glide.with(context).load(uri).placeholder(placeHolderResource)
                .error(placeHolderResource).override(2200, 900).into(this)
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        container.get()?.setOnClickListener(listener)
    }

    fun setPlaceholder(@DrawableRes res: Int?) {
        // A null resource falls back to the default drawable.
        placeHolderResource = res ?: R.drawable.background_unavailable
    }

    fun setText(isSmall: Boolean) {
        val id = if (isSmall) {
            R.dimen.skip_op_ed_button_text_size_small
        } else {
            R.dimen.skip_op_ed_button_text_size_normal
        }
        nextVideoText.get()
            ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))
    }

    companion object {
        private const val PROGRESS = "progress"
    }
}
