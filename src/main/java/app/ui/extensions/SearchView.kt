/*
 * Sets the SearchView's text field size in pixels, and does nothing if the search_src_text field
 * is missing.
 */
package app.ui.extensions

import android.util.TypedValue
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import com.brivalor.toolkit.R

internal fun SearchView.setSearchTextSize(size: Float) {
    findViewById<EditText>(R.id.search_src_text)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}
