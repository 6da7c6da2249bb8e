package com.brivalor.toolkit.dialog;

/**
 * What a dialog runs once the user has closed it: the callback of the button pressed, or
 * onCancel for back and outside touches. Every callback does nothing by default; subclasses
 * override only those they need.
 */
public abstract class KKDialogPostExecutionListener {
    public void onPositive() {}
    public void onNegative() {}
    public void onNeutral() {}
    public void onCancel() {}

    /**
     * A value the dialog's own view reports besides the button, e.g. a check box state.
     */
    public void onEvent(Object obj) {}
}
