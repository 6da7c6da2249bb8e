/*
 * Maps HTML form control type strings to constants and flags the kinds that take user-supplied
 * input.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.Nullable;

public enum ControlType {

    BUTTON("button"),
    TEXTAREA("textarea"),
    TEXT("text"),
    PASSWORD("password"),
    RADIO("radio"),
    CHECKBOX("checkbox"),
    SUBMIT("submit"),
    RESET("reset"),
    IMAGE("image"),
    SELECT("select"),
    FILE("file");

    private final String type;

    private ControlType(final String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Exact, case-sensitive match on the type string. For example, text gives TEXT. Text, an
     * unknown string or null input gives null.
     */
    @Nullable
    public static ControlType controlTypeFromString(final String type) {
        for(ControlType controlType : ControlType.values()) {
            if(controlType.type.equals(type)) {
                return controlType;
            }
        }
        return null;
    }

    /** {@code true} if the control is typically used to input user-supplied data. */
    public boolean isUserInput() {
        // Only FILE, TEXT, TEXTAREA and PASSWORD count. BUTTON, SUBMIT, RESET, IMAGE and the
        // choice controls RADIO, CHECKBOX and SELECT return false.
        switch(this) {
            case FILE:
            case TEXT:
            case TEXTAREA:
            case PASSWORD: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
