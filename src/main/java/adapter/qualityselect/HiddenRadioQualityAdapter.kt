/*
 * Reuses the quality rows of QualitySelectAdapter, then hides each row's radio button through the
 * ViewHolder that the parent stored in the view tag.
 */
package adapter.qualityselect

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.brivalor.video.library.objects.content.Profile

class HiddenRadioQualityAdapter(context: Context, profiles: ArrayList<Profile>) : QualitySelectAdapter(context, profiles) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val holder = view.tag as ViewHolder
        holder.radioButton.visibility = View.GONE
        return view
    }
}
