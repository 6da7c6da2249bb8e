/*
 * Prepends the prefix only when it is missing, so repeated calls add it once.
 */
package app.text

fun String.ensurePrefix(prefix: String): String {
    if (!startsWith(prefix)) {
        return prefix + this
    }
    return this
}
