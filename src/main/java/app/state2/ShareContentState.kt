/*
 * Share content is either still loading or ready with its items and name.
 */
package app.state2

import app.video.detail.ShareItem

sealed class ShareContentState {

    object LoadingState : ShareContentState()

    data class DataReady(
        val shareItems: List<ShareItem>,
        val itemName: String,
    ) : ShareContentState()
}
