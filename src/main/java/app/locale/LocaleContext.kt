/*
 * Context helpers that fetch a string resource in a chosen locale and detect night mode.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import java.util.Locale

fun Context.getLocalizedString(locale: Locale, @StringRes resourceId: Int): String {
    // Copying leaves this context's configuration unchanged. A separate configuration context
    // resolves the string in the given locale.
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    return createConfigurationContext(configuration).getString(resourceId)
}

fun Context.isDarkMode(): Boolean {
    return resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
