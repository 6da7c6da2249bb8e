/*
 * Supplies a fixed list of share actions through the UseCase base class on the given dispatcher,
 * each pairing a label string resource with an icon drawable.
 */
package videodetail

import app.video.detail.ShareItem
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher

class LoadShareActionsUseCase(defaultDispatcher: CoroutineDispatcher) : usecase.UseCase<Unit, List<ShareItem>>(defaultDispatcher) {
    override suspend fun runInternal(param: Unit): List<ShareItem> {
        // The list is returned in this order, and the Unit parameter means the result never
        // depends on input.
        return listOf(
            ShareItem(R.string.action_copy_url, R.drawable.ic_share_copy_url),
            ShareItem(R.string.action_x, R.drawable.ic_share_x_logomark),
            ShareItem(R.string.action_facebook, R.drawable.btn_share_fb),
            ShareItem(R.string.action_instagram, R.drawable.ic_share_line),
            ShareItem(R.string.action_more, R.drawable.ic_share_other)
        )
    }
}
