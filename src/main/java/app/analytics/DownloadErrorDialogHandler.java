/*
 * Turns the subtype of a finished play request into an error dialog and posts it through the
 * shared dialog manager. The two-argument constructor builds its own DownloadPlayback request for
 * the download id. showDownloadDialog decides how an unauthorized result is handled: the download
 * variant cancels the download, while the streaming variant uses the inherited dialog listener.
 * setDialogText must be called before onCompleted for the license text to appear.
 */
package app.analytics;

import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;
import com.brivalor.video.DownloadService;

import app.dialog.DialogFactory;
import app.dialog.VideoDialogFactory;
import app.playback.RequestDialogController;
import app.playback2.DownloadPlayback;
import app.playback2.PlayRequest;

public class DownloadErrorDialogHandler extends RequestDialogController {
    public int downloadId;
    /**
     * Read only by the download license-expired dialog.
     */
    public String dialogText = "";
    public boolean showDownloadDialog = false;

    public DownloadErrorDialogHandler(final int downloadId, final boolean showDownloadDialog) {
        // Builds a DownloadPlayback from the same id and flag, then passes it to the main
        // constructor.
        this(downloadId, showDownloadDialog, new DownloadPlayback(downloadId, showDownloadDialog));
    }

    public DownloadErrorDialogHandler(final int downloadId,
                                      final boolean showDownloadDialog,
                                      final PlayRequest request) {
        super(request);
        this.showDownloadDialog = showDownloadDialog;
        this.downloadId = downloadId;
    }

    @Override
    public void onCompleted() {
        // Subtype strings must match exactly. A null subtype throws NullPointerException in a
        // String switch.
        switch (request.getSubtype2()) {
            case "DownloadedVideosLimitReached":
                showDownloadedLimitDialog();
                return;
            case "DownloadDeviceLimitReached":
                showDeviceLimitDialog();
                return;
            case "StreamingDeviceLimitReached":
                showStreamingLimitDialog();
                return;
            case "VideoDownloadedToOtherDevice":
                showDownloadedToOtherDeviceDialog();
                return;
            case "UnauthorizedToPlayVideo":
                showUnauthorizedDialog();
                return;
            // Unknown subtypes show no dialog.
            default:
                // nothing to do
        }

    }

    /**
     * True only for request types 2, 3 and 6. For example, type 4 gives false.
     */
    public boolean isRetryable() {
        final int retCode = getRequestType();
        return retCode == 2 ||
                retCode == 3 ||
                retCode == 6;
    }

    public final void showDownloadedLimitDialog() {
    }

    public final void showDeviceLimitDialog() {
        // Unlike the streaming dialogs, this one is created without dialogListener.
        final KKServiceDialog downloadStoppedDialog = VideoDialogFactory.createDownloadStoppedDialog();
        KKService.getDialogNotificationManager().addDialog(downloadStoppedDialog);
    }

    public final void showStreamingLimitDialog() {
        final KKServiceDialog streamingStoppedDialog
                = DialogFactory.createStreamingStoppedByStreamingDialog(dialogListener);
        KKService.getDialogNotificationManager().addDialog(streamingStoppedDialog);
    }

    public final void showUnauthorizedDialog() {
        if (showDownloadDialog) {
            // Both the positive button and cancel cancel the download for downloadId. Other
            // buttons are not overridden here.
            KKServiceDialog licenseExpiredDialog = DialogFactory.createLicenseExpiredDialog(
                    dialogText,
                    new KKDialogPostExecutionListener() {
                @Override
                public void onPositive() {
                    DownloadService.getDownloadManager().cancelDownloadWithCallback(downloadId);
                }

                @Override
                public void onCancel() {
                    DownloadService.getDownloadManager().cancelDownloadWithCallback(downloadId);
                }
            });
            KKService.getDialogNotificationManager().addDialog(licenseExpiredDialog);
        } else {
            final KKServiceDialog streamingDownloadLicenseExpiredDialog
                    = DialogFactory.createStreamingLicenseExpiredDialog(dialogListener);
            KKService.getDialogNotificationManager().addDialog(streamingDownloadLicenseExpiredDialog);

        }
    }

    public final void showDownloadedToOtherDeviceDialog() {
        final KKServiceDialog streamingDownloadDialog
                = DialogFactory.createStreamingStoppedByDownloadDialog(dialogListener);
        KKService.getDialogNotificationManager().addDialog(streamingDownloadDialog);
    }

    public void setDialogText(final String dialogText) {
        this.dialogText = dialogText;
    }
}
