/*
 * Declares an active-state query and an integer mode setter for implementers.
 */
package app.content.ui;

public interface ViewCallbacks {
    boolean isActive();

    void setMode(int mode);
}
