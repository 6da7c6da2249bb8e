/*
 * Compares only the language code with Japanese, so country and variant are ignored.
 */
package app.util2

import java.util.Locale

fun Locale.isJapanese(): Boolean =
    language == Locale.JAPAN.language
