/*
 * Collects FormValue entries in insertion order, either given directly or built from views via
 * Utils, and hands them out as an array; every add method returns the builder so calls can be
 * chained.
 */
package com.ixmefen.android;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class FormValuesBuilder {
    private final ArrayList<FormValue> formValuesList;

    public FormValuesBuilder() {
        super();
        this.formValuesList = new ArrayList<>();
    }

    @NonNull
    public FormValuesBuilder addValue(final FormValue value) {
        this.formValuesList.add(value);
        return this;
    }

    @NonNull
    public FormValuesBuilder addValue(final View view) {
        this.addValue(new FormValue(Utils.getName(view), Utils.getIdentifier(view), Utils.getValue(view), Utils.getControlType(view)));
        return this;
    }

    @NonNull
    public FormValuesBuilder addValues(@NonNull final View... views) {

        for (View view : views) {
            this.addValue(view);
        }

        return this;
    }

    @NonNull
    public FormValuesBuilder addValues(@NonNull final Window window, @NonNull final int... ids) {

        View view;
        for (int id : ids) {
            // Ids with no matching view in the window are skipped silently.
            view = window.findViewById(id);
            if (view != null) {
                this.addValue(view);
            }
        }

        return this;
    }

    @NonNull
    public FormValuesBuilder addValues(@NonNull final ViewGroup viewGroup) {

        final int childCount = viewGroup.getChildCount();

        // Only direct children are added; views nested deeper inside child groups are not visited.
        for (int i = 0; i < childCount; i++) {
            this.addValue(viewGroup.getChildAt(i));
        }

        return this;
    }

    public void clear() {
        this.formValuesList.clear();
    }

    public FormValue[] getValues() {
        // Returns a new array on each call, so later adds or clear don't change arrays already
        // handed out.
        return this.formValuesList.toArray(new FormValue[0]);
    }
}
