/*
 * Builds the app's themed KKServiceDialog instances for account, login, download, EULA and error
 * notices. Each dialog is tagged with an R.id notification id and carries a
 * KKDialogPostExecutionListener that reacts to its buttons. Texts come from string resources read
 * through KVAppBase.getAppContext(). Button callbacks do one of four things: run caller-supplied
 * Runnables, forward to a caller's listener, act on the DownloadService download manager, or
 * finish a given activity. Several builders wrap their listener in a
 * DialogStack.DialogListenerWrapper tied to the app's activityTracker, attach the finished dialog
 * to that wrapper, and push the dialog onto the tracker before returning it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.app.KKServiceActivity;
import com.brivalor.toolkit.dialog.KKDialogFactory;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;
import com.brivalor.video.DownloadService;
import com.brivalor.video.KVApp;
import com.brivalor.video.KVAppBase;

import app.analytics.DialogStack;
import app.cooperation.DownloadManager;

/**
 * Holds only static builders and no fields of its own. createAccountErrorDialog reuses the
 * inherited DialogFactory.createServerErrorDialog.
 */
public class VideoDialogFactory extends DialogFactory {

    /**
     * Creates the dialog directly instead of going through KKDialogFactory, then fills it with
     * setContent. The two empty strings and the zero are passed as given for setContent's
     * remaining parameters. createAuIdLogoutDialog builds on this.
     */
    public static KKServiceDialog createContentDialog(int resourceId, CharSequence title,
                                                      CharSequence content, CharSequence ngButton, KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog kkServiceDialog = new KKServiceDialog();
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        kkServiceDialog.setContent(resourceId, title, content, ngButton, "", "", 0, kkDialogPostExecutionListener);
        return kkServiceDialog;
    }

    /**
     * Builds a non-cancelable single-button notice. A null onConfirm is tolerated, and OK then
     * runs nothing. The wrapper has to exist before createAlertDialog because it is the listener
     * handed in, yet it only receives the dialog afterwards through setDialog, so keep this order.
     */
    public static KKServiceDialog createAuIdChangeDialog(final Runnable onConfirm) {
        final KKDialogPostExecutionListener listener = new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        };

        final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, listener);
        final KKServiceDialog dialog = KKDialogFactory.createAlertDialog(
                R.id.notification_au_id_change, "",
                KVAppBase.getAppContext().getString(R.string.message_au_id_change),
                KVAppBase.getAppContext().getString(R.string.button_ok), wrapper);
        dialog.setTheme(R.style.Theme_AlertDialogTheme);
        dialog.setCancelable(false);

        // Links the wrapper back to its dialog and registers the dialog with the activity tracker.
        // Both steps finish before the dialog reaches the caller.
        wrapper.setDialog(dialog);
        ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(dialog);
        return dialog;
    }

    /**
     * Follows the same flow as createAuIdChangeDialog and uses the same notification_au_id_change
     * id. Only the message resource differs.
     */
    public static KKServiceDialog createAuIdChangeFromOtherAppDialog(final Runnable onConfirm) {
        final KKDialogPostExecutionListener listener = new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        };

        final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, listener);
        final KKServiceDialog dialog = KKDialogFactory.createAlertDialog(
                R.id.notification_au_id_change, "",
                KVAppBase.getAppContext().getString(R.string.message_au_id_change_from_other_app),
                KVAppBase.getAppContext().getString(R.string.button_ok), wrapper);
        dialog.setTheme(R.style.Theme_AlertDialogTheme);
        dialog.setCancelable(false);

        wrapper.setDialog(dialog);
        ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(dialog);
        return dialog;
    }

    public static KKServiceDialog createAuIdLogoutDialog(final Runnable onConfirm) {
        final KKDialogPostExecutionListener listener = new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        };

        final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, listener);
        // Goes through createContentDialog rather than KKDialogFactory. The theme set on the next
        // line repeats the one createContentDialog already applies.
        final KKServiceDialog dialog = createContentDialog(R.id.notification_au_id_logout, "",
                KVAppBase.getAppContext().getString(R.string.message_au_id_logout),
                KVAppBase.getAppContext().getString(R.string.button_ok), wrapper);
        dialog.setTheme(R.style.Theme_AlertDialogTheme);
        dialog.setCancelable(false);

        wrapper.setDialog(dialog);
        ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(dialog);
        return dialog;
    }

    /**
     * Both OK and cancel end the flow. A KKServiceActivity closes all its KK activities through
     * finishAllKKActivity, and any other activity just finishes itself. The activity must be
     * non-null, because a null one fails the instanceof test and then reaches finish().
     */
    public static KKServiceDialog createLoginFailedDialog(final Activity activity) {
        final KKDialogPostExecutionListener listener = new KKDialogPostExecutionListener() {
            @Override
            public void onCancel() {
                if (activity instanceof KKServiceActivity) {
                    ((KKServiceActivity) activity).finishAllKKActivity();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onPositive() {
                if (activity instanceof KKServiceActivity) {
                    ((KKServiceActivity) activity).finishAllKKActivity();
                } else {
                    activity.finish();
                }
            }
        };

        final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, listener);
        // The title is login_error and the message is account_trouble. Unlike the AuId dialogs
        // this one is left cancelable, which is why onCancel mirrors onPositive.
        final KKServiceDialog kkServiceDialog = KKDialogFactory.createAlertDialog(R.id.notification_login_failed,
                KVAppBase.getAppContext().getString(R.string.login_error), KVAppBase.getAppContext().getString(R.string.account_trouble),
                KVAppBase.getAppContext().getString(R.string.button_ok), wrapper);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);

        wrapper.setDialog(kkServiceDialog);
        ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(kkServiceDialog);

        return kkServiceDialog;
    }

    public static KKServiceDialog createDownloadErrorDialog(String id, int status) {
        // The manager is captured once here, so the buttons act on the instance obtained when the
        // dialog was built, not when it is clicked.
        final DownloadManager manager = DownloadService.getDownloadManager();

        // The download_error format receives id first and status second, so the resource's
        // placeholders must follow that order; for example, id "abc" with status 404 fill the
        // first and second slots. Cancel and back both only stop playback. Retry stops playback
        // first and then starts the next download.
        KKServiceDialog kkServiceDialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_download_error, "",
                String.format(KVAppBase.getAppContext().getString(R.string.download_error), id, status),
                KVAppBase.getAppContext().getString(R.string.button_retry), KVAppBase.getAppContext().getString(R.string.button_cancel),
                new KKDialogPostExecutionListener() {
                    @Override
                    public void onNegative() {
                        manager.stopPlayback();
                    }

                    @Override
                    public void onCancel() {
                        manager.stopPlayback();
                    }

                    @Override
                    public void onPositive() {
                        manager.stopPlayback();
                        manager.startNextDownload();
                    }
                });
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * Passes the caller's listener through unchanged and does no tracker registration.
     */
    public static KKServiceDialog createDownloadExpiredDialog(KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog kkServiceDialog = KKDialogFactory.createAlertDialog(R.id.notification_download_item_expired,
                KVAppBase.getAppContext().getString(R.string.title_download_expired),
                KVAppBase.getAppContext().getString(R.string.download_expired),
                KVAppBase.getAppContext().getString(R.string.button_ok), kkDialogPostExecutionListener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * Picks the message and OK label from the active-download count. A count of 0 gives the plain
     * OK label, while a count of 2 gives the label offering to remove everything downloaded.
     * Whichever text shows, OK and cancel both call cancelAllDownloads, fetching the manager again
     * at click time.
     */
    public static KKServiceDialog createDownloadStoppedDialog() {
        String content;
        String ok;
        // No videos downloaded on this device yet
        if (DownloadService.getDownloadManager().countActive() == 0) {
            content = KVAppBase.getAppContext().getString(R.string.trigger_download_when_other_device_exist_download_video);
            ok = KVAppBase.getAppContext().getString(R.string.button_ok);
        }
        else {
            content = KVAppBase.getAppContext().getString(R.string.resume_download_when_device_exist_download_video);
            ok = KVAppBase.getAppContext().getString(R.string.button_ok_to_remove_all_downloaded);
        }

        KKServiceDialog kkServiceDialog = KKDialogFactory.createAlertDialog(R.id.notification_downloaded_stop_by_download,
                KVAppBase.getAppContext().getString(R.string.unable_to_download_video),
                content, ok,
                new KKDialogPostExecutionListener() {
                    @Override
                    public void onPositive() {
                        DownloadService.getDownloadManager().cancelAllDownloads();
                    }

                    @Override
                    public void onCancel() {
                        DownloadService.getDownloadManager().cancelAllDownloads();
                    }
                });
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * view_eula_dialog is inflated with a null parent, which is why the InflateParams lint warning
     * is suppressed. The passed context is used only for inflation; button labels still come from
     * the application context.
     */
    @SuppressLint("InflateParams")
    public static KKServiceDialog createEulaDialog(Context context, String eulaContent, KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog kkServiceDialog = new KKServiceDialog();
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View eulaDialogView = layoutInflater.inflate(R.layout.view_eula_dialog, null);
        // Prefixing the platform line separator makes the API text start one line below the top of
        // its TextView.
        final String fullContent = System.lineSeparator() + eulaContent;
        ((TextView)eulaDialogView.findViewById(R.id.eula_description_from_api)).setText(fullContent);

        // Agree and disagree fill the two button slots, and the empty strings are passed as given
        // for the other text slots. This dialog stays cancelable and is not pushed onto the
        // activity tracker.
        kkServiceDialog.setCustomizeDialog(R.id.notification_eula, "",
                KVAppBase.getAppContext().getString(R.string.button_agree),
                KVAppBase.getAppContext().getString(R.string.button_disagree), "",
                kkDialogPostExecutionListener, eulaDialogView);

        return kkServiceDialog;
    }

    /**
     * Set non-cancelable, leaving Retry as the single button for the caller's listener to handle.
     */
    public static KKServiceDialog createLaunchErrorDialog(KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        final KKServiceDialog kkServiceDialog = KKDialogFactory.createAlertDialog(R.id.notification_launch_error, "",
                KVAppBase.getAppContext().getString(R.string.launch_error), KVAppBase.getAppContext().getString(R.string.button_retry),
                kkDialogPostExecutionListener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        kkServiceDialog.setCancelable(false);
        return kkServiceDialog;
    }

    /**
     * Shows a progress dialog under notification_logging_in. cancelLoggingInDialog removes it by
     * that same id, so changing the id in one place requires changing it in the other.
     */
    public static KKServiceDialog createLoggingInDialog(KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog kkServiceDialog = KKDialogFactory.createProgressingDialog(R.id.notification_logging_in,
                KVAppBase.getAppContext().getString(R.string.logging_in), kkDialogPostExecutionListener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * Counterpart of createLoggingInDialog, paired with cancelLoggingOutDialog through
     * notification_logging_out.
     */
    public static KKServiceDialog createLoggingOutDialog(KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog kkServiceDialog = KKDialogFactory.createProgressingDialog(R.id.notification_logging_out,
                KVAppBase.getAppContext().getString(R.string.logging_out), kkDialogPostExecutionListener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * content goes into the slot other calls use for the title, and retrying goes into the message
     * slot. Retry runs onRetry and Cancel runs onCancel, each skipped when null. This listener
     * overrides no onCancel, so a dismissal without a button runs neither Runnable through it.
     */
    public static KKServiceDialog createLoginRetryDialog(String content, String retrying,
                                                         final Runnable onRetry, final Runnable onCancel) {
        final KKDialogPostExecutionListener postExecutionListener = new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                if (onRetry != null) {
                    onRetry.run();
                }
            }

            @Override
            public void onNegative() {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        };

        final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, postExecutionListener);
        final KKServiceDialog kkServiceDialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_login_retry, content, retrying,
                KVAppBase.getAppContext().getString(R.string.button_retry), KVAppBase.getAppContext().getString(R.string.button_cancel),
                wrapper);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);

        wrapper.setDialog(kkServiceDialog);
        ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(kkServiceDialog);

        return kkServiceDialog;
    }

    /**
     * Dismisses by id through KKService's dialog notification manager, so no reference to the
     * dialog object is needed.
     */
    public static void cancelLoggingInDialog() {
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_logging_in);
    }

    public static void cancelLoggingOutDialog() {
        KKService.getDialogNotificationManager().cancelDialog(R.id.notification_logging_out);
    }

    /**
     * Builds a plain yes/no confirmation that is neither wrapped nor tracked. The caller's
     * listener decides what confirming does.
     */
    public static KKServiceDialog createAuIdLogoutConfirmDialog(KKDialogPostExecutionListener kkDialogPostExecutionListener) {
        KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_au_id_logout_confirm, "",
                KVAppBase.getAppContext().getString(R.string.au_id_logout_confirm_message),
                KVAppBase.getAppContext().getString(R.string.button_ok_to_logout), KVAppBase.getAppContext().getString(R.string.button_cancel),
                kkDialogPostExecutionListener);
        dialog.setTheme(R.style.Theme_AlertDialogTheme);
        return dialog;
    }

    /**
     * The logging flag decides whether the dialog is wrapped and pushed onto the activity tracker;
     * with false, the raw listener goes straight to createServerErrorDialog. Either way, OK or
     * cancel finishes the activity exactly as in createLoginFailedDialog, so activity must be
     * non-null.
     */
    public static KKServiceDialog createAccountErrorDialog(final Activity activity, String content, boolean logging) {
        final KKDialogPostExecutionListener listener = new KKDialogPostExecutionListener() {
            @Override
            public void onCancel() {
                if (activity instanceof KKServiceActivity) {
                    ((KKServiceActivity) activity).finishAllKKActivity();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onPositive() {
                if (activity instanceof KKServiceActivity) {
                    ((KKServiceActivity) activity).finishAllKKActivity();
                } else {
                    activity.finish();
                }
            }
        };
        if (logging) {
            final DialogStack.DialogListenerWrapper wrapper = new DialogStack.DialogListenerWrapper(((KVApp)KVAppBase.getAppContext()).activityTracker, listener);
            final KKServiceDialog dialog = DialogFactory.createServerErrorDialog(content, wrapper);
            wrapper.setDialog(dialog);
            ((KVApp)KVAppBase.getAppContext()).activityTracker.pushDialog(dialog);
            dialog.setTheme(R.style.Theme_AlertDialogTheme);
            return dialog;
        }
        else {
            final KKServiceDialog dialog = DialogFactory.createServerErrorDialog(content, listener);
            dialog.setTheme(R.style.Theme_AlertDialogTheme);
            return dialog;
        }
    }

    /**
     * Shares the notification_something_went_wrong id with createSomethingWentWrongRetryDialog.
     * This variant offers only an OK button.
     */
    public static KKServiceDialog createSomethingWentWrongDialog(KKDialogPostExecutionListener listener) {
        final KKServiceDialog kkServiceDialog = KKDialogFactory.createAlertDialog(R.id.notification_something_went_wrong, "",
                KVAppBase.getAppContext().getString(R.string.something_went_wrong), KVAppBase.getAppContext().getString(R.string.button_ok),
                listener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }

    /**
     * Retry/Cancel variant with the same message and notification id. What each button does is
     * left entirely to the caller's listener.
     */
    public static KKServiceDialog createSomethingWentWrongRetryDialog(KKDialogPostExecutionListener listener) {
        KKServiceDialog kkServiceDialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_something_went_wrong, "",
                KVAppBase.getAppContext().getString(R.string.something_went_wrong),
                KVAppBase.getAppContext().getString(R.string.button_retry),
                KVAppBase.getAppContext().getString(R.string.button_cancel),
                listener);
        kkServiceDialog.setTheme(R.style.Theme_AlertDialogTheme);
        return kkServiceDialog;
    }
}
