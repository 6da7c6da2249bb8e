/*
 * Listener that calls DialogFactory.startDownload with the chosen video, profiles, index, view and
 * activity once the earlier request ends.
 */
package app.connectivity

import android.app.Activity
import android.widget.AdapterView
import app.net.BaseRequest
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video

//region ProfileSelectTask — 使用者選定 Profile 後開始下載
class ProfileSelectTask(
    val video: Video,
    val profiles: ArrayList<Profile>,
    val index: Int,
    val view: AdapterView<*>,
    val activity: Activity,
) : BaseRequest.Listener() {
    override fun onCompleted() {
        DialogFactory.startDownload(video, profiles, index, view, activity)
    }

    /**
     * A status result starts the download the same way completion does, so the request's outcome
     * does not block it.
     */
    override fun onStatus(status: Int) {
        DialogFactory.startDownload(video, profiles, index, view, activity)
    }
}
//endregion
