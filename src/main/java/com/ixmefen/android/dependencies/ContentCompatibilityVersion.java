/*
 * Holds a fixed set of content compatibility versions as named singletons. The name lookup treats
 * null as not supported and rejects unknown names with an exception.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContentCompatibilityVersion implements ExternalName {
    private final String name;

    private ContentCompatibilityVersion(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @NonNull
    public static ContentCompatibilityVersion fromName(@Nullable String contentCompatibilityName) {
        // Null maps to NOT_SUPPORTED, and the empty name also reaches it through the loop. Any
        // other unmatched name, such as 4, throws.
        if (contentCompatibilityName == null)
            return ContentCompatibilityVersion.NOT_SUPPORTED;
        for (ContentCompatibilityVersion version : ALL_VALUES) {
            if (version.getName().equals(contentCompatibilityName))
                return version;
        }
        throw new IllegalArgumentException("Unknown content compatibility [" + contentCompatibilityName + "]");
    }

    @NonNull
    public static ContentCompatibilityVersion getLatest() {
        return ContentCompatibilityVersion.V3_CELEBRUS;
    }

    public static final ContentCompatibilityVersion NOT_SUPPORTED = new ContentCompatibilityVersion("");
    public static final ContentCompatibilityVersion V1_CELEBRUS = new ContentCompatibilityVersion("1");
    @Deprecated
    public static final ContentCompatibilityVersion V2_MAGIQ = new ContentCompatibilityVersion("2");
    public static final ContentCompatibilityVersion V3_CELEBRUS = new ContentCompatibilityVersion("3");

    /**
     * Must stay declared after the constants. Static fields initialize in source order, so placing
     * this array above them would fill it with nulls.
     */
    public static final ContentCompatibilityVersion[] ALL_VALUES = {
        NOT_SUPPORTED,
        V1_CELEBRUS,
        V2_MAGIQ,
        V3_CELEBRUS
    };
}
