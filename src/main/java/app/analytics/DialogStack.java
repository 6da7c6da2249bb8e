/*
 * Holds a list of pending service dialogs with at most one per notification id, and can hand all
 * of them to the shared dialog manager. DialogListenerWrapper forwards each button event to a
 * wrapped listener, then removes its own dialog from the owning stack. setDialog must be called on
 * the wrapper before that removal can happen. Both pushDialog and setDialog apply the same alert
 * theme.
 */
package app.analytics;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialog;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogStack {
    public ArrayList<KKServiceDialog> dialogs = new ArrayList<>();

    public void pushDialog(final KKServiceDialog dialog) {
        // If a dialog with the same id is already held, the new one is dropped and the existing
        // one is kept.
        for (KKServiceDialog kkDialog : dialogs) {
            if (kkDialog.getNotificationId() == dialog.getNotificationId()) {
                return;
            }
        }
        dialog.setTheme(R.style.Theme_AlertDialogTheme);
        dialogs.add(dialog);
    }


    public void removeDialog(int notificationId) {
        Iterator<KKServiceDialog> iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            if (((KKDialog) iterator.next()).getNotificationId() == notificationId) {
                // Only the first match is removed. With the dedup in pushDialog, at most one can
                // exist.
                iterator.remove();
                break;
            }
        }
    }


    public void showAllDialogs() {
        for (KKServiceDialog dialog : dialogs) {
            // The list is left unchanged, so calling this again hands the same dialogs over again.
            KKService.getDialogNotificationManager().addDialog(dialog);
        }
    }

    public static class DialogListenerWrapper extends KKDialogPostExecutionListener {
        public KKDialogPostExecutionListener delegate;
        public KKServiceDialog dialog;
        public DialogStack owner;


        public DialogListenerWrapper(final DialogStack owner, final KKDialogPostExecutionListener delegate) {
            this.owner = owner;
            this.delegate = delegate;
        }

        public final void dismissDialog() {
            // Does nothing until setDialog has been called or when there is no owner.
            if( owner != null && this.dialog != null ) {
                owner.removeDialog(dialog.getNotificationId());
            }
        }

        public void setDialog(final KKServiceDialog dialog) {
            dialog.setTheme(R.style.Theme_AlertDialogTheme);
            this.dialog = dialog;
        }

        @Override
        public void onCancel() {
            // The delegate runs before the removal. If it throws, the dialog stays in the stack.
            delegate.onCancel();
            dismissDialog();
        }

        @Override
        public void onNegative() {
            delegate.onNegative();
            dismissDialog();
        }

        @Override
        public void onNeutral() {
            delegate.onNeutral();
            dismissDialog();
        }

        @Override
        public void onPositive() {
            delegate.onPositive();
            dismissDialog();
        }
    }
}
