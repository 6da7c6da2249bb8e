package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import si.ViewIds

class KKSLivePlayerContolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KKSPlayerControlView(context, attrs, defStyleAttr) {
    /**
     * Each of these ids must exist in the parent's inflated layout. If one is missing,
     * findViewById returns null and this throws.
     */
    init {
        findViewById<ImageButton>(ViewIds.btn_fast_foward).visibility = View.GONE
        findViewById<ImageButton>(ViewIds.btn_rewind).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.layout_time_info).visibility = View.GONE
    }
}
