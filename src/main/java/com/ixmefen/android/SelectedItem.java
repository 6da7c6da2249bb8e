/*
 * Immutable pair of a chosen value and its index, stored as given with no range check; toString
 * renders them as value=...; index=....
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;

public class SelectedItem {
    private final int selectedIndex;
    private final CharSequence selectedValue;

    public SelectedItem(final CharSequence value, final int index) {
        this.selectedValue = value;
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public CharSequence getSelectedValue() {
        return this.selectedValue;
    }

    @NonNull
    @Override
    public String toString() {
        return "value=" + this.selectedValue + "; index=" + this.selectedIndex;
    }
}
