/*
 * Listener that closes the loading dialog once a request finishes. On completion it opens the
 * see-more view for the first collection in the tab list whose request type is 5.
 */
package app.connectivity

import android.app.Activity
import app.content.UserContentCollection
import app.dialog.DialogFactory
import app.mypage.sections.MyPageTabList
import app.net.BaseRequest
import clicklisteners.FavoriteArtistsSeeMoreListener
import com.brivalor.toolkit.app.KKFragment

//region OpenSectionFiveTask — Task 狀態完成後開啟區段五
class OpenSectionFiveTask(
    val tabList: MyPageTabList,
    val activity: Activity?,
    val fragment: KKFragment?,
) : BaseRequest.Listener() {
    override fun onCompleted() {
        DialogFactory.cancelLoadingDialog()
        for (o in tabList.items) {
            // Every item must be a UserContentCollection or the cast throws. The loop stops at the
            // first type-5 match even when activity or fragment is null, and in that case nothing
            // opens.
            val collection = o as UserContentCollection
            if (collection.requestType != 5) {
                continue
            }
            if (activity != null && fragment != null) {
                FavoriteArtistsSeeMoreListener(activity, fragment, collection).onClick(null)
            }
            break
        }
    }

    override fun onStatus(status: Int) {
        DialogFactory.cancelLoadingDialog()
    }
}
//endregion
