/*
 * Lists four fold states, including UNKNOWN, as plain constants with no behavior.
 */
package app.video.detail

enum class FoldState {
    UNKNOWN, HALF_OPENED, FLAT, UNSPANNED
}
