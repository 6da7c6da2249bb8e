/*
 * Live-stream variant of the player control view that hides the fast-forward button, the rewind
 * button and the time info row once it is constructed.
 */
package com.pritatia.android.ottfs.player.ui

import com.lanretix.android.raltenia.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout


internal class KKSLivePlayerContolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KKSPlayerControlView(context, attrs, defStyleAttr) {
    /**
     * The parent constructor has already run at this point, and requireViewById throws if any of
     * these ids is absent from its view tree.
     */
    init {
        requireViewById<ImageButton>(R.id.btn_fast_foward).visibility = View.GONE
        requireViewById<ImageButton>(R.id.btn_rewind).visibility = View.GONE
        requireViewById<LinearLayout>(R.id.layout_time_info).visibility = View.GONE
    }
}
