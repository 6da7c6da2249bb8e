/*
 * Defines the ways content can be placed on a page. Each constant pairs a numeric action code with
 * a flag and supplies its own external name and readable description. Lookups accept either the
 * code or the external name and scan one shared list of all constants. Both lookups return null
 * when nothing matches.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public enum ContentActionMethod implements ExternalName {

    /**
     * Each constant overrides getName and format. The name is what from(String) compares against,
     * so renaming one changes which inputs resolve.
     */
    REPLACE(0, true) {
        @NonNull
        @Override
        public String getName() {
            return "Replace";
        }

        @NonNull
        @Override
        public String format(final String restrictionValue, final String contentText) {
            return "Replace " + restrictionValue + " with " + contentText;
        }
    },
    INSERT_BEFORE(1, true)  {
        @NonNull
        @Override
        public String getName() {
            return "InsertBefore";
        }

        @NonNull
        @Override
        public String format(final String restrictionValue, final String contentText) {
            return "Insert " + contentText + " before " + restrictionValue;
        }
    },
    INSERT_AFTER(2, true)  {
        @NonNull
        @Override
        public String getName() {
            return "InsertAfter";
        }

        @NonNull
        @Override
        public String format(final String restrictionValue, final String contentText) {
            return "Insert " + contentText + " after " + restrictionValue;
        }
    },
    /**
     * The two page-edge actions carry false for the flag, and their format output ignores the
     * restriction value. For example, TOP_OF_PAGE.format("#x", "banner") gives Insert banner at
     * the top of the page.
     */
    TOP_OF_PAGE(3, false)  {
        @NonNull
        @Override
        public String getName() {
            return "TopOfPage";
        }

        @NonNull
        @Override
        public String format(final String restrictionValue, final String contentText) {
            return "Insert " + contentText + " at the top of the page";
        }
    },
    BOTTOM_OF_PAGE(4, false)  {
        @NonNull
        @Override
        public String getName() {
            return "BottomOfPage";
        }

        @NonNull
        @Override
        public String format(final String restrictionValue, final String contentText) {
            return "Insert " + contentText + " at the bottom of the page";
        }
    };

    /**
     * Built once from values(), so the lookups do not clone a fresh array on each call.
     */
    private static final List<ContentActionMethod> ALL_VALUES = Arrays.asList(ContentActionMethod.values());

    private final int csaAction;

    private final boolean isPageLocation;

    /**
     * Linear scan by code. For example, 2 yields INSERT_AFTER and 5 yields null.
     */
    @Nullable
    public static ContentActionMethod from(final int csaAction) {
        for(final ContentActionMethod action : ContentActionMethod.ALL_VALUES) {
            if(action.csaAction == csaAction) {
                return action;
            }
        }
        return null;
    }

    public int getCsaAction() {
        return this.csaAction;
    }

    public boolean isPageLocation() {
        return this.isPageLocation;
    }

    /**
     * Matches the exact, case-sensitive external name, such as InsertBefore, not the constant name
     * INSERT_BEFORE.
     */
    @Nullable
    public static ContentActionMethod from(final String csaActionString) {
        return ExternalNameUtils.from(ContentActionMethod.ALL_VALUES, csaActionString);
    }

    private ContentActionMethod(final int csaAction, final boolean isPageLocation) {
        this.csaAction = csaAction;
        this.isPageLocation = isPageLocation;
    }

    @NonNull
    public abstract String format(final String restrictionValue, final String contentText);

    @Override
    @NonNull
    public abstract String getName();
}
