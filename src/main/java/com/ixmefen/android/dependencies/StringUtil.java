/*
 * Small string helpers: a blank check and a replacement of a single literal substring.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringUtil {

    private StringUtil() {}

    /**
     * Strings of only whitespace count as empty, so two spaces give true.
     */
    public static boolean isEmpty(@Nullable final String string) {
        return string == null || string.trim().isEmpty();
    }

    public static boolean isNotEmpty(final String string) {
        return !StringUtil.isEmpty(string);
    }

    /**
     * Replaces only the first occurrence and treats the needle literally, not as a regex. For
     * example, replacing - with + in a-b-c gives a+b-c.
     */
    @NonNull
    public static String replace(final @NonNull String input, final @NonNull String needle, final String with) {
        final int index = input.indexOf(needle);
        if(index == -1) {
            return input;
        }
        return input.substring(0, index) + with + input.substring(index + needle.length());
    }
}
