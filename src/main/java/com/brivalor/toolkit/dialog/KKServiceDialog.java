package com.brivalor.toolkit.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.brivalor.toolkit.KKService;

/**
 * A dialog of the service's queue (KKService.getDialogNotificationManager()): when it closes, the
 * queue lets its listener run and then shows the next dialog.
 */
public class KKServiceDialog extends KKDialog {

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        KKDialogNotificationManager manager = KKService.getDialogNotificationManager();
        manager.onDialogClosed(this);
        super.onDismiss(dialog);
        manager.showNext();
    }
}
