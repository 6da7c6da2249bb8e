/*
 * Converts milliseconds to whole seconds, and integer division truncates, so 1999 gives 1.
 */
package app.util2

fun Long.toSeconds() = this / 1000
