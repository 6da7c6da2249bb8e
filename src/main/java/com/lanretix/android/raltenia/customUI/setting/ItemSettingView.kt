/*
 * A settings row that inflates its child views into itself and fills its title and description
 * from XML attributes while being constructed. It then applies one fixed background and fixed
 * padding. After that, getDescription and setDescription read and change only the description
 * text, working through the same binding.
 */
package com.lanretix.android.raltenia.customUI.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import com.lanretix.android.raltenia.R
import app.ui.binding.SettingItemBinding

class ItemSettingView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * Inflated when the field is initialised, which runs before init, so the text views already
     * exist when the attributes are applied.
     */
    @JvmField
    val binding: SettingItemBinding =
        SettingItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingView)

        binding.root.apply {
            // Index 1 feeds the title and index 0 the description, following the order of the
            // ItemSettingView styleable; a null result, meaning the attribute is unset, leaves the
            // layout's own text.
            typedArray.getString(1)?.let {
                binding.titleText.text = it
            }
            typedArray.getString(0)?.let {
                binding.descriptionText.text = it
            }
            background = AppCompatResources.getDrawable(context, R.drawable.background_settings_item_feedback)
            // The padding is set after the background because setting a background drawable can
            // replace the view's padding with the drawable's own.
            context.resources.apply {
                val paddingHorizontal = this.getDimensionPixelSize(R.dimen.padding_horizontal_settings_content)
                val paddingVertical = this.getDimensionPixelSize(R.dimen.padding_vertical_settings_content)
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            }
        }

        // The TypedArray must not be read after this call.
        typedArray.recycle()
    }

    fun getDescription(): String {
        return binding.descriptionText.text.toString()
    }

    fun setDescription(description: String) {
        binding.descriptionText.text = description
    }
}
