/*
 * Pairs a video id with an add, remove or unknown action.
 */
package app.video.detail

data class ContinueToWatchRecord(val videoId: Int, val action: ContinueToWatchAction){
    enum class ContinueToWatchAction {
        ADD,
        REMOVE,
        UNKNOWN
    }
}
