/*
 * Runs a demonstration playlist request and, when it completes, clears the loading dialog and
 * queues a dialog listing the returned items. Any status callback only clears the loading dialog.
 * The listener must be set before start so that neither callback is missed.
 */
package app.raltenia.playback

import android.app.Activity
import app.connectivity.DialogFactory
import app.dialog.DialogFactory as CommonDialogFactory
import app.net.BaseRequest
import app.playback2.DemonstrationVideoPlayback
import com.brivalor.toolkit.KKService

class DemoPlayListLauncher {
    companion object {
        fun launch(demoPlayListAPI: DemonstrationVideoPlayback, activity: Activity) {
            demoPlayListAPI.setListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    CommonDialogFactory.cancelLoadingDialog()
                    KKService.getDialogNotificationManager().addDialog(
                        DialogFactory.createDemoPlayListDialog(
                            activity,
                            demoPlayListAPI.items
                        )
                    )
                }

                override fun onStatus(status: Int) {
                    CommonDialogFactory.cancelLoadingDialog()
                }
            })
            demoPlayListAPI.start()
        }
    }
}
