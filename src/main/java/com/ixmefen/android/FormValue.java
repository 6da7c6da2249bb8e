/*
 * Immutable record of one form control's name, id, value and control type, with semicolons in name
 * and id replaced by %3B at construction.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ControlType;

public class FormValue {

    @NonNull
    private static String escapeSemiColons(@Nullable final String value) {

        // Null becomes "", so name and id are never null.
        if (value == null) {
            return "";
        }

        // replaceAll takes a regex, but ';' has no special meaning in one, so each semicolon is
        // replaced: "a;b" gives "a%3Bb".
        return value.replaceAll(";", "%3B");
    }

    @NonNull
    private final String name;
    @NonNull
    private final String id;
    @Nullable
    private final String value;
    private final ControlType type;


    public FormValue(final CharSequence name, final CharSequence id, final CharSequence value, final ControlType type) {

        this.name  = escapeSemiColons(Utils.toString(name));
        this.id    = escapeSemiColons(Utils.toString(id));
        // The value is stored without escaping.
        this.value = Utils.toString(value);
        this.type  = type;
    }

    @NonNull
    public String getID() {
        return this.id;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    public ControlType getType() {
        return this.type;
    }

    @Nullable
    public String getValue() {
        return this.value;
    }

    @NonNull
    @Override
    public String toString() {
        return "{name=" + this.name + "; id=" + this.id + "; value=" + this.value + "; type=" + this.type + "}";
    }
}
