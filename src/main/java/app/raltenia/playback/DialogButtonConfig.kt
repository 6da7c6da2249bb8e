/*
 * Pairs a button label with the action run when that button is tapped.
 */
package app.raltenia.playback

data class DialogButtonConfig(val text: String, val onClick: () -> Unit)
