/*
 * Lays out a row of tag icons that wraps onto new lines with a divider drawable between items, and
 * shows each icon according to a bit in an integer tag mask. setTags shows or hides every masked
 * icon on each call, while the live icon is driven separately by setLiveTag.
 */
package com.lanretix.android.raltenia.customUI

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.lanretix.android.raltenia.R
import app.ui.binding.TagsListBinding

class Level2TagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    private val binding = TagsListBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Wrapping lets tags flow onto the next line when the row is too narrow.
        flexWrap = FlexWrap.WRAP
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE
        dividerDrawableHorizontal =
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.tags_list_v2_level2_divider, context.theme
            );
    }

    // Shows the view only when all bits of mask are set in mediaTags
    fun setTagVisibility(v: ImageView?, mediaTags: Int, mask: Int) {
        if (v == null) {
            return
        }
        // Kotlin's infix and binds tighter than ==, so this reads as (mediaTags and mask) == mask.
        v.visibility = if (mediaTags and mask == mask) View.VISIBLE else View.GONE
    }

    fun setLiveTag(isLive: Boolean) {
        binding.viewTagLive.visibility = if (isLive) View.VISIBLE else View.GONE
    }

    fun setTags(mediaTags: Int) {
        // Each mask is a single bit, so the icons are independent; e.g. 8194 shows New and Special
        // and hides the rest, and 0 hides them all.
        setTagVisibility(binding.viewTagNew, mediaTags, 2)
        setTagVisibility(binding.viewTagSpecial, mediaTags, 8192)
        setTagVisibility(binding.viewTagEndingSoon, mediaTags, 16384)
        setTagVisibility(binding.viewTagFree, mediaTags, 32768)
        setTagVisibility(binding.viewTagPontaPass, mediaTags, 2048)
        setTagVisibility(
            binding.viewTagPartialPontaPass,
            mediaTags,
            4096
        )
        setTagVisibility(
            binding.viewTagPartialFree,
            mediaTags,
            65536
        )
    }
}
