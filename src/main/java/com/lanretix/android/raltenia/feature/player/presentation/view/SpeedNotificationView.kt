/*
 * Shows a speed notification whose text can be set from XML through the SpeedNotificationView
 * styleable, read once at construction.
 */
package com.lanretix.android.raltenia.feature.player.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SpeedNotificationBinding
import com.lanretix.android.raltenia.R

class SpeedNotificationView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val binding = SpeedNotificationBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SpeedNotificationView).apply {
            // Index 0: the notification text attribute
            getString(0)?.let {
                // Applied only when the attribute is present; otherwise the layout's own text
                // stays.
                binding.notification.text = it
            }
            // The typed array is returned for reuse and must not be read afterward.
            recycle()
        }
    }
}
