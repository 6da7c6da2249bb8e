/*
 * Shows playback speeds from 0.25 to 2.0 as single-choice rows in a themed dialog and reports the
 * tapped value through Callback. newInstance puts the ExoPlayer's current speed into the
 * arguments. onViewCreated reads that speed back and then builds the rows, checking and focusing
 * the matching one. Tapping a row dismisses the dialog before the listener is called.
 */
package com.pritatia.android.ottfs.player.ui

import com.lanretix.android.raltenia.R
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import java.text.DecimalFormat

class KKSSpeedSettingDialog : DialogFragment() {

    private val speeds = listOf(0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)
    private var speed = 1.0f

    private var callback: Callback? = null

    fun setupSettingView() {
        view?.findViewById<LinearLayout>(R.id.kks_ll_speed_settings)?.let { layout ->
            val inflater = LayoutInflater.from(requireContext())
            // Takes the theme's selectableItemBackground as each row's touch feedback, or 0 if the
            // attribute is missing. The TypedArray is recycled at once.
            val ta = requireContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            val backgroundResId = ta.getResourceId(0, 0)
            ta.recycle()

            // Drops trailing zeros, so 1.0 shows as "1" and 1.25 as "1.25".
            val formatter = DecimalFormat("#.##")
            speeds.forEach {
                val itemView = inflater.inflate(android.R.layout.simple_list_item_single_choice, layout, false) as CheckedTextView
                itemView.setBackgroundResource(backgroundResId)

                itemView.text = itemView.resources.getString(R.string.dialog_speed_setting_item_title, formatter.format(it))
                // Needs an exact float match, so a speed outside the list, such as 1.1, leaves no
                // row checked or focused.
                itemView.isChecked = (speed == it)
                itemView.setOnClickListener { view ->
                    dismiss()
                    callback?.onSpeedItemClicked(it)
                }
                itemView.isFocusableInTouchMode = true
                if (speed == it) {
                    itemView.requestFocus()
                }
                layout.addView(itemView)
            }
        }
    }

    /**********************************
    Lifecycle
     *********************************/
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = AppCompatDialog(requireActivity(), R.style.SpeedSettingDialogThemeOverlay)
        dialog.setTitle(R.string.dialog_speed_setting_title)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_speed_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to 1.0 when newInstance stored no speed. This must run before
        // setupSettingView, which reads speed and needs the inflated view.
        speed = arguments?.getFloat(ARGUMENT_SPEED, speed) ?: speed

        setupSettingView()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only newInstance sets callback, so a fragment recreated from saved state has none. It
        // closes instead of showing rows that nobody listens to.
        savedInstanceState?.let { dismiss() }
    }

    interface Callback {
        fun onSpeedItemClicked(speed: Float)
    }

    companion object {
        private const val ARGUMENT_SPEED = "key_speed"

        fun newInstance(player: KKSPlayer, listener: Callback): KKSSpeedSettingDialog {
            val args = Bundle().also {
                // Stores a speed only for a KKSPlayerImpl whose ExoPlayer is non-null; otherwise
                // the dialog opens at 1.0.
                if (player is KKSPlayerImpl) {
                    player.player?.let { exoPlayer ->
                        it.putFloat(ARGUMENT_SPEED, exoPlayer.playbackParameters.speed)
                    }
                }
            }
            return KKSSpeedSettingDialog().also {
                it.arguments = args
                it.callback = listener
            }
        }
    }
}
