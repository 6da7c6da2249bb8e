/*
 * An item with a checked state that can be read and set.
 */
package ui.item;

public interface CheckableItem {
    boolean isChecked();

    void setChecked(boolean b);
}
