/*
 * Binds a list of Profile objects into list rows that show a localized quality label, an optional
 * description and a radio button marking one selected position. getView reuses convert views
 * through a ViewHolder kept in the view's tag. It maps profile.type to string resources and
 * appends a formatted size when hasDownloadSize is true. setSelectedPosition stores the choice and
 * triggers a rebind, so only the matching row shows as checked; -1 leaves every row unchecked.
 */
package adapter.qualityselect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import app.util.DeviceUtils
import com.lanretix.android.raltenia.R
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Profile

open class QualitySelectAdapter(context: Context, val profiles: ArrayList<Profile>) : BaseAdapter() {

    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * -1 matches no position, so no radio button is checked until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    override fun getCount(): Int = profiles.size

    override fun getItem(position: Int): Any = profiles[position]

    /**
     * Ids are plain positions, so they are not stable when profiles changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every visible row, which clears the button of the row that was checked before.
        notifyDataSetChanged()
    }

    fun hasDownloadSize(profile: Profile): Boolean {
        // Only a positive profile.size switches labels to the download strings and adds the
        // parenthesised suffix.
        return profile.size > 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var view: View

        // A recycled row already carries its ViewHolder in its tag; subclasses such as
        // HiddenRadioQualityAdapter read it from there after this method returns.
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.view_quality_select, parent, false)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = getItem(position)
        // If the cast fails, the row is returned without being rebound, so a recycled view keeps
        // its old contents.
        val profile = item as? Profile ?: return view
        val hasSize = hasDownloadSize(profile)

        // Views are looked up on every bind, recycled rows included, so the lateinit fields are
        // always set before they are read below.
        holder.labelQuality = view.requireViewById<TextView>(R.id.label_quality)
        holder.labelDescription = view.requireViewById<TextView>(R.id.label_description)
        holder.radioButton = view.requireViewById<RadioButton>(R.id.radio_button)

        val qualityLabelBuilder = StringBuilder()
        // Visibility is reset first because a recycled row may have had its description hidden by
        // an earlier high, medium or unknown binding.
        holder.labelDescription.visibility = View.VISIBLE

        // Example: type "hd" with size 0 shows video_quality_hd plus the HD description, while a
        // positive size switches the label to download_quality_hd.
        when (profile.type) {
            "high" -> {
                val stringId = if (hasSize) com.lanretix.android.raltenia.R.string.download_quality_high else com.lanretix.android.raltenia.R.string.video_quality_high
                qualityLabelBuilder.append(KVAppBase.appContext.getString(stringId))
                holder.labelDescription.visibility = View.GONE
            }
            "medium" -> {
                val stringId = if (hasSize) com.lanretix.android.raltenia.R.string.download_quality_medium else com.lanretix.android.raltenia.R.string.video_quality_medium
                qualityLabelBuilder.append(KVAppBase.appContext.getString(stringId))
                holder.labelDescription.visibility = View.GONE
            }
            "hd" -> {
                val stringId = if (hasSize) com.lanretix.android.raltenia.R.string.download_quality_hd else com.lanretix.android.raltenia.R.string.video_quality_hd
                qualityLabelBuilder.append(KVAppBase.appContext.getString(stringId))
                holder.labelDescription.text = KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.quality_hd_description)
            }
            "fhd" -> {
                val stringId = if (hasSize) com.lanretix.android.raltenia.R.string.download_quality_fhd else com.lanretix.android.raltenia.R.string.video_quality_fhd
                qualityLabelBuilder.append(KVAppBase.appContext.getString(stringId))
                holder.labelDescription.text = KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.quality_fhd_description)
            }
            "low" -> {
                val stringId = if (hasSize) com.lanretix.android.raltenia.R.string.download_quality_low else com.lanretix.android.raltenia.R.string.video_quality_low
                qualityLabelBuilder.append(KVAppBase.appContext.getString(stringId))
                holder.labelDescription.text = KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.quality_low_description)
            }
            "4k" -> {
                qualityLabelBuilder.append(KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.video_quality_4k))
                holder.labelDescription.text = KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.quality_4k_description)
            }
            else -> {
                qualityLabelBuilder.append(KVAppBase.appContext.getString(com.lanretix.android.raltenia.R.string.video_quality_unknown))
                holder.labelDescription.visibility = View.GONE
            }
        }

        if (hasSize) {
            // The suffix follows the label with no separating space.
            qualityLabelBuilder.append("(").append(DeviceUtils.formatMegabits(profile.size.toDouble())).append(")")
        }

        holder.labelQuality.text = qualityLabelBuilder.toString()
        // Only the row whose position equals selectedPosition is checked, so at most one row is
        // checked.
        holder.radioButton.isChecked = (selectedPosition == position)
        // The accessibility text repeats the full label, including any size suffix.
        holder.radioButton.contentDescription = qualityLabelBuilder.toString()

        return view
    }

    /**
     * Holds the three row views; getView assigns them before any read.
     */
    inner class ViewHolder {
        lateinit var labelQuality: TextView
        lateinit var labelDescription: TextView
        lateinit var radioButton: RadioButton
    }

}
