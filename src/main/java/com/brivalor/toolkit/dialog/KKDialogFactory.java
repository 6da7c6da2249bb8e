package com.brivalor.toolkit.dialog;

/**
 * Builds the service dialogs of the usual shapes; the caller hands them to
 * KKService.getDialogNotificationManager().addDialog.
 */
public class KKDialogFactory {

    /** A message with one button. */
    public static KKServiceDialog createAlertDialog(int notificationId, CharSequence title, CharSequence message,
                                                    CharSequence positiveText, KKDialogPostExecutionListener listener) {
        KKServiceDialog dialog = new KKServiceDialog();
        dialog.setContent(notificationId, title, message, positiveText, null, null, KKDialog.TYPE_ALERT, listener);
        return dialog;
    }

    /** A message with a positive and a negative button. */
    public static KKServiceDialog createYesOrNoDialog(int notificationId, CharSequence title, CharSequence message,
                                                      CharSequence positiveText, CharSequence negativeText,
                                                      KKDialogPostExecutionListener listener) {
        KKServiceDialog dialog = new KKServiceDialog();
        dialog.setContent(notificationId, title, message, positiveText, negativeText, null, KKDialog.TYPE_ALERT, listener);
        return dialog;
    }

    /** A spinner with a message and no button; back cancels it unless it is made not cancelable. */
    public static KKServiceDialog createProgressingDialog(int notificationId, CharSequence message,
                                                          KKDialogPostExecutionListener listener) {
        KKServiceDialog dialog = new KKServiceDialog();
        dialog.setContent(notificationId, null, message, null, null, null, KKDialog.TYPE_PROGRESSING, listener);
        return dialog;
    }
}
