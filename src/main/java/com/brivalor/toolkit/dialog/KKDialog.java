/*
 * Builds an AlertDialog from fields set before it is shown and reports how it closed. Button
 * clicks and cancels only record a reason in closedBy, and onDismiss reads that reason, resets it
 * and calls the one matching listener method. setContent or setCustomizeDialog has to run before
 * onCreateDialog, because the builder reads the fields only then. The fields are not saved with
 * the fragment, which is why a re-created instance dismisses itself in onCreate.
 */
package com.brivalor.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog known by its notification id: a title, a message or a view of its own, up to three
 * buttons, or a spinner with a message. The listener is told which button closed it once the
 * dialog is gone; a dialog closed by code tells it nothing.
 */
public class KKDialog extends DialogFragment {

    public static final int TYPE_ALERT = 0;
    public static final int TYPE_PROGRESSING = 1;

    /**
     * The recorded reason for closing; CLOSED_BY_CODE is the default and leads to no listener
     * call.
     */
    private static final int CLOSED_BY_CODE = 0;
    private static final int CLOSED_BY_POSITIVE = 1;
    private static final int CLOSED_BY_NEGATIVE = 2;
    private static final int CLOSED_BY_NEUTRAL = 3;
    private static final int CLOSED_BY_CANCEL = 4;

    private int notificationId;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private int type = TYPE_ALERT;
    private View customView;
    /**
     * Passed as is to AlertDialog.Builder; 0, the default, lets the builder take the context's
     * alert dialog theme.
     */
    private int theme;
    /**
     * False by default, so a touch outside does not cancel the dialog unless this is set.
     */
    private boolean canceledOnTouchOutside;
    private KKDialogPostExecutionListener listener;
    private int closedBy = CLOSED_BY_CODE;

    public void setContent(int notificationId, CharSequence title, CharSequence message, CharSequence positiveText,
                           CharSequence negativeText, CharSequence neutralText, int type,
                           KKDialogPostExecutionListener listener) {
        this.notificationId = notificationId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.type = type;
        this.listener = listener;
    }

    /**
     * The message is null and the type is TYPE_ALERT, so the given view takes the message's place
     * under the title, above the buttons.
     */
    public void setCustomizeDialog(int notificationId, CharSequence title, CharSequence positiveText,
                                   CharSequence negativeText, CharSequence neutralText,
                                   KKDialogPostExecutionListener listener, View view) {
        setContent(notificationId, title, null, positiveText, negativeText, neutralText, TYPE_ALERT, listener);
        this.customView = view;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setAlertDialogCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * A missing title or message is read as "", so callers can compare the text without checking
     * for null.
     */
    public String getTitle() {
        return title == null ? "" : title.toString();
    }

    public String getMessage() {
        return message == null ? "" : message.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Re-created by the fragment manager after the activity was: the content and listener
            // are gone, so the empty copy goes away instead of showing.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), theme);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A progress dialog shows its message in the spinner row instead of as the alert message;
        // a custom view set below replaces that row, since the last setView wins.
        if (type == TYPE_PROGRESSING) {
            builder.setView(createProgressView(builder));
        } else if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (customView != null) {
            // The same view may be handed in again after an earlier dialog showed it.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            builder.setView(customView);
        }
        // A button only records itself: AlertDialog dismisses after the click, and onDismiss
        // reports the reason. A button with empty text is left out.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (d, which) -> closedBy = CLOSED_BY_POSITIVE);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (d, which) -> closedBy = CLOSED_BY_NEGATIVE);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, (d, which) -> closedBy = CLOSED_BY_NEUTRAL);
        }
        // Reset here so a reason left over from an earlier showing of this fragment is not
        // reported for this one.
        closedBy = CLOSED_BY_CODE;
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    private View createProgressView(AlertDialog.Builder builder) {
        // 24dp in pixels, rounded; at density 2.0 this gives 48 px of padding on each side.
        int padding = Math.round(24 * builder.getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(builder.getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(builder.getContext()));
        TextView text = new TextView(builder.getContext());
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Set after the super call; the dismiss that follows a cancel reads this and calls
        // onCancel.
        closedBy = CLOSED_BY_CANCEL;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Copied and reset before the listener check, so a later dismiss by code reports nothing,
        // even when no listener is set.
        int how = closedBy;
        closedBy = CLOSED_BY_CODE;
        if (listener == null) {
            return;
        }
        switch (how) {
            case CLOSED_BY_POSITIVE:
                listener.onPositive();
                break;
            case CLOSED_BY_NEGATIVE:
                listener.onNegative();
                break;
            case CLOSED_BY_NEUTRAL:
                listener.onNeutral();
                break;
            case CLOSED_BY_CANCEL:
                listener.onCancel();
                break;
            // CLOSED_BY_CODE, a dismiss made by code with no button or cancel, leaves the listener
            // uncalled.
            default:
                break;
        }
    }
}
