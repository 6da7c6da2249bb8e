package com.sybedor.synapse.kddi.android.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String helpers of the Synapse library.
 */
public final class StringUtils {

    /**
     * Timestamps of the partner server, e.g. "2024-04-01T10:00:00+09:00".
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when any of the values is null or empty.
     */
    public static boolean hasNullOrEmpty(String... values) {
        for (String value : values) {
            if (isNullOrEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Epoch milliseconds of a server timestamp, or defaultValue when it is empty or can't be read.
     */
    public static long getTime(String time, long defaultValue) {
        if (isNullOrEmpty(time)) {
            return defaultValue;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return defaultValue;
        }
    }
}
