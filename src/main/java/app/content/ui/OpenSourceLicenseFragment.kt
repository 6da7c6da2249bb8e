package app.content.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivalor.toolkit.app.KKFragment
import com.lanretix.android.raltenia.R

/**
 * The licences of the open source libraries the app is built with (settings' open source
 * licence row), read from the app's own licence notice.
 */
class OpenSourceLicenseFragment : KKFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_open_source_license, container, false)
        view.findViewById<TextView>(R.id.open_source_license_text)?.text =
            resources.openRawResource(R.raw.open_source_licenses).bufferedReader().use { it.readText() }
        return view
    }
}
