/*
 * Draws a progress bar as a ConstraintLayout whose single child stretches from the left edge to a
 * vertical guideline. Setting max or progress moves the guideline to progress/max of the width and
 * reapplies the constraint set. Setting drawableId, or any layout update, reloads the background
 * and fill from layers of a LayerDrawable, using the full layer when progress equals max.
 */
package com.symezo.ssc.core.presentation

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.resources.Drawables
import app.resources.Ids

@StabilityInferred(parameters = 0)
class ProgressBar : ConstraintLayout {

    private val progressView: View
    private val constraintSet: ConstraintSet
    /**
     * Null when the resource is not a LayerDrawable; the background and fill are then left
     * unchanged.
     */
    private var layerDrawable: LayerDrawable? = null

    var max: Int = 0
        set(value) {
            field = value
            updateLayout()
        }

    var progress: Int = 0
        set(value) {
            field = value
            updateLayout()
        }

    var drawableId: Int = Drawables.itemgroup_item_progress
        set(value) {
            field = value
            updateDrawables()
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        progressView = View(context)
        constraintSet = ConstraintSet()

        initProgressView()
        initProgressViewLayout()

        addView(progressView)

        // clone runs after addView, so the cloned set already holds the child's constraints.
        constraintSet.clone(this)
        constraintSet.create(Ids.progress_bound, ConstraintSet.VERTICAL_GUIDELINE)

        // The property initializers assign their fields without calling the setters, so this is
        // the first layout pass.
        updateLayout()
    }

    private fun initProgressView() {
        progressView.id = Ids.progress_view
    }

    private fun initProgressViewLayout() {
        val params = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
        params.topToTop = LayoutParams.PARENT_ID
        params.leftToLeft = LayoutParams.PARENT_ID
        params.bottomToBottom = LayoutParams.PARENT_ID
        params.rightToRight = LayoutParams.PARENT_ID
        progressView.layoutParams = params
    }

    private fun updateDrawables() {
        layerDrawable = ContextCompat.getDrawable(context, drawableId) as? LayerDrawable
        layerDrawable?.let {
            background = it.findDrawableByLayerId(Ids.progress_background)
            progressView.background =
                if (max == progress) it.findDrawableByLayerId(Ids.progress_full)
                else it.findDrawableByLayerId(Ids.progress)
        }
    }

    private fun updateLayout() {
        updateDrawables()

        // Example: progress 30 with max 120 gives 0.25. A max of 0 or less pins the bar at 0.
        // Values are not clamped, so progress above max gives a percent over 1.
        val percent = if (max > 0) progress.toFloat() * 1 / max else 0f
        constraintSet.setGuidelinePercent(Ids.progress_bound, percent)
        constraintSet.connect(
            progressView.id,
            ConstraintSet.RIGHT,
            Ids.progress_bound,
            ConstraintSet.LEFT,
            0
        )
        constraintSet.applyTo(this)
    }
}
