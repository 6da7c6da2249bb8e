/*
 * Immutable value holding one flag, isSupport, with data-class equality.
 */
package app.skip

data class SkipOpEdFeature(
    val isSupport: Boolean
)
