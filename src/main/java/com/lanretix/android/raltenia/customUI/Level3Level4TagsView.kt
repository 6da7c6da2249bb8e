/*
 * Builds the same wrapping, divider-separated tag row as the level 2 view, but with its own
 * divider drawable and two more icons, subtitle and dubbed, each driven by a bit of the mask.
 * hasAnyTagVisible lets callers check whether the row ended up empty after setTags and setLiveTag,
 * because it reads the views' current visibility.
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
import app.ui.binding.TagsListLevel3Binding

class Level3Level4TagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    private val binding = TagsListLevel3Binding.inflate(LayoutInflater.from(context), this)

    fun hasAnyTagVisible(): Boolean {
        // Reads view state rather than the mask, so before any setter runs the answer depends on
        // the layout's initial visibilities; the live tag counts too.
        return binding.viewTagLive.visibility == View.VISIBLE ||
                binding.viewTagNew.visibility == View.VISIBLE ||
                binding.viewTagSpecial.visibility == View.VISIBLE ||
                binding.viewTagEndingSoon.visibility == View.VISIBLE ||
                binding.viewTagFree.visibility == View.VISIBLE ||
                binding.viewTagPontaPass.visibility == View.VISIBLE ||
                binding.viewTagPartialPontaPass.visibility == View.VISIBLE ||
                binding.viewTagPartialFree.visibility == View.VISIBLE ||
                binding.viewTagSubtitle.visibility == View.VISIBLE ||
                binding.viewTagDubbed.visibility == View.VISIBLE
    }

    init {
        flexWrap = FlexWrap.WRAP
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE
        dividerDrawableHorizontal =
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.tags_list_v2_leve3_level4_divider, context.theme
            );
    }

    // Shows the view only when all bits of mask are set in mediaTags
    fun setTagVisibility(v: ImageView?, mediaTags: Int, mask: Int) {
        if (v == null) {
            return
        }
        // A null view is skipped; e.g. mediaTags 2050 with mask 2048 gives 2048 == 2048, so the
        // view is shown.
        v.visibility = if (mediaTags and mask == mask) View.VISIBLE else View.GONE
    }

    fun setLiveTag(isLive: Boolean) {
        binding.viewTagLive.visibility = if (isLive) View.VISIBLE else View.GONE
    }

    fun setTags(mediaTags: Int) {
        // Every icon except live is reset on each call; e.g. 768 (512 + 256) shows only subtitle
        // and dubbed.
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
        // These two bits are handled only by this view, not by Level2TagsView.
        setTagVisibility(binding.viewTagSubtitle, mediaTags, 512)
        setTagVisibility(binding.viewTagDubbed, mediaTags, 256)
    }
}
