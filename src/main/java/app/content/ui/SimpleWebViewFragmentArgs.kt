/*
 * Carries a web URL as navigation arguments and rebuilds it from a Bundle stored under the key
 * web_url.
 */
package app.content.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class SimpleWebViewFragmentArgs(
    @get:JvmName("getWebUrl")
    val webUrl: String = ""
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SimpleWebViewFragmentArgs {
            bundle.setClassLoader(SimpleWebViewFragmentArgs::class.java.getClassLoader())
            val __webUrl : String?
            if (bundle.containsKey("web_url")) {
                __webUrl = bundle.getString("web_url")
                if (__webUrl == null) {
                    throw IllegalArgumentException("Argument \"web_url\" is marked as non-null but was passed a null value.")
                }
            } else {
                __webUrl = ""
            }
            return SimpleWebViewFragmentArgs(__webUrl)
        }
    }
}
