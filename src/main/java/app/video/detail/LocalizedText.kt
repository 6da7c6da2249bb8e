/*
 * Resolves display text for a Context, either from a string resource with format arguments or from
 * a table keyed by locale display name. LocaleText tries the first configured locale's entry, then
 * the English entry, then its default, which may itself be any LocalizedText.
 */
package app.video.detail

import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import java.util.Locale

sealed class LocalizedText {
    class LocaleText(
        private val defaultText: LocalizedText,
        vararg localeMapEntries: Pair<String, String>
    ) : LocalizedText() {
        /**
         * A later pair with the same key overwrites an earlier one.
         */
        private val localeMap = HashMap<String, String>().apply {
            localeMapEntries.forEach { put(it.first, it.second) }
        }

        override fun resolve(context: Context): String {
            // With no readable locale, the table is skipped entirely.
            val localeLanguage = currentLocaleName(context) ?: return defaultText.resolve(context)

            return textForLocale(localeLanguage) ?: defaultText.resolve(context)
        }

        /**
         * The key is a display name such as "English" when the default locale is English, so map
         * keys must be display names, not language codes.
         */
        private val englishText: String?
            get() = localeMap[Locale.ENGLISH.displayName].takeUnless { it.isNullOrEmpty() }

        @RequiresApi(Build.VERSION_CODES.N)
        private fun LocaleList.firstLocale(): Locale? = try {
            get(0)
        } catch (exception: Exception) {
            null
        }

        private fun currentLocaleName(context: Context) =
            context.resources.configuration.locales.firstLocale()?.displayName

        /**
         * For example, with a French locale and a French entry of "", the English entry is used;
         * if that is also missing, resolve falls back to defaultText.
         */
        private fun textForLocale(localeName: String) = localeMap[localeName]?.takeUnless {
            it.isNullOrEmpty()
        } ?: englishText
    }

    class ResourceText(
        @StringRes private val id: Int,
        private vararg val formatArgs: Any
    ) : LocalizedText() {
        override fun resolve(context: Context) = context.getString(id, *formatArgs)
    }

    abstract fun resolve(context: Context): String

    /** The text for the context's locale, as callers read it: `title(context)`. */
    operator fun invoke(context: Context): String = resolve(context)
}
