/*
 * Four singleton download states; being sealed, exhaustive when-expressions need no else branch.
 */
package app.video.detail

sealed class DownloadStatus {
    object DownloadStatusIdle : DownloadStatus()
    object DownloadStatusQueued : DownloadStatus()
    object DownloadStatusFinished : DownloadStatus()
    object DownloadStatusFailed : DownloadStatus()
}
