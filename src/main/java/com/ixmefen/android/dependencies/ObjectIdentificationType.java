/*
 * Lists the ways a page element can be identified, each with an external name that from resolves
 * back to a constant.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public enum ObjectIdentificationType implements ExternalName {

    NAME("Name"),
    ID("ID"),
    IMAGE("Image"),
    CLASS("Class"),
    ANCHOR("Anchor"),
    TAGNAME("TagName"),
    FORM_NAME("FormName"),
    FORM_ID("FormID"),
    TYPE("Type");

    private static final List<ObjectIdentificationType> ALL_VALUES = Arrays.asList(ObjectIdentificationType.values());

    private final String name;

    private ObjectIdentificationType(final String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Case-sensitive: FormID gives FORM_ID, while formid or the constant name FORM_ID gives null.
     */
    @Nullable
    public static ObjectIdentificationType from(final String name) {
        return ExternalNameUtils.from(ObjectIdentificationType.ALL_VALUES, name);
    }
}
