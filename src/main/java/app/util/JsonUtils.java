/*
 * Null-tolerant readers over org.json JSONObject: every getter accepts a null object and returns a
 * fallback instead of throwing, otherwise delegating to the matching opt call. The OrDefault
 * variants take the fallback from the caller; the plain getters pick one per type, NaN for doubles
 * and floats, -1 for integers, 0 for longs, false for booleans, "" for strings and null for arrays
 * and objects. The opt-named methods are aliases of those getters, and toFloat does the float
 * conversion that getFloatOrDefault relies on.
 */
package app.util;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static Boolean getBoolean(@Nullable final JSONObject jsonObject, final String key) {
        // A missing key or an unconvertible value also reads as false, so a stored false cannot be
        // told apart from absence.
        return jsonObject != null && jsonObject.optBoolean(key);
    }

    public static double getDouble(@Nullable final JSONObject jsonObject, final String key) {
        // NaN lets callers detect a missing or non-numeric value where 0 could not; test it with
        // Double.isNaN, since NaN never equals itself.
        return getDoubleOrDefault(jsonObject, key, Double.NaN);
    }

    public static double getDoubleOrDefault(@Nullable final JSONObject jsonObject, final String key, final double defaultValue) {
        return jsonObject != null ? jsonObject.optDouble(key, defaultValue) : defaultValue;
    }

    public static float getFloat(@Nullable final JSONObject jsonObject, final String key) {
        return getFloatOrDefault(jsonObject, key, Float.NaN);
    }

    public static float getFloatOrDefault(@Nullable final JSONObject jsonObject, final String key, final float defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }

        final Object value = jsonObject.opt(key);

        // Goes through toFloat, so a numeric string such as "1.5" reads as 1.5f and any other
        // non-number falls back to defaultValue.
        final Float result = toFloat(value);

        return result != null ? result : defaultValue;
    }

    public static Integer getInteger(@Nullable final JSONObject jsonObject, final String key) {
        // With -1 as the fallback, a stored -1 and an absent key return the same value.
        return getIntegerOrDefault(jsonObject, key, -1);
    }

    public static Integer getIntegerOrDefault(@Nullable final JSONObject jsonObject, final String key, final int defaultValue) {
        return jsonObject != null ? jsonObject.optInt(key, defaultValue) : defaultValue;
    }

    @Nullable
    public static JSONArray getJSONArray(@Nullable final JSONObject jsonObject, final String key) {
        return jsonObject != null ? jsonObject.optJSONArray(key) : null;
    }

    @Nullable
    public static JSONObject getJSONObject(@Nullable final JSONObject jsonObject, final String key) {
        return jsonObject != null ? jsonObject.optJSONObject(key) : null;
    }

    public static long getLong(@Nullable final JSONObject jsonObject, final String key) {
        // Longs fall back to 0, unlike integers, which fall back to -1.
        return getLongOrDefault(jsonObject, key, 0);
    }

    public static long getLongOrDefault(@Nullable final JSONObject jsonObject, final String key, final long defaultValue) {
        return jsonObject != null ? jsonObject.optLong(key, defaultValue) : defaultValue;
    }

    public static String getString(@Nullable final JSONObject jsonObject, final String key) {
        // Checking isNull first makes both a missing key and a key holding JSON null read as "",
        // regardless of how optString renders JSONObject.NULL.
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }

        return jsonObject.optString(key, "");
    }

    // The same readers under the names the content objects call them by.
    public static String optString(@Nullable final JSONObject jsonObject, final String key) { return getString(jsonObject, key); }

    public static Integer optInt(@Nullable final JSONObject jsonObject, final String key) { return getInteger(jsonObject, key); }

    public static Boolean optBoolean(@Nullable final JSONObject jsonObject, final String key) { return getBoolean(jsonObject, key); }

    public static float optFloat(@Nullable final JSONObject jsonObject, final String key) { return getFloat(jsonObject, key); }

    public static float optFloat(@Nullable final JSONObject jsonObject, final String key, final float defaultValue) { return getFloatOrDefault(jsonObject, key, defaultValue); }

    @Nullable
    public static JSONObject optJSONObject(@Nullable final JSONObject jsonObject, final String key) { return getJSONObject(jsonObject, key); }

    @Nullable
    public static JSONArray optJSONArray(@Nullable final JSONObject jsonObject, final String key) { return getJSONArray(jsonObject, key); }

    @Nullable
    public static Float toFloat(@Nullable Object object) {
        // A Float is returned as is; other Number types such as Integer or Double are narrowed
        // with floatValue, e.g. Double 2.5 gives 2.5f.
        if (object instanceof Float) {
            return (Float) object;
        }

        if (object instanceof Number) {
            return ((Number) object).floatValue();
        }

        if (object instanceof String) {
            try {
                // Float.valueOf accepts forms like "3", "1e2" or "NaN"; a string it rejects, such
                // as "abc", ends up as null.
                return Float.valueOf((String) object);
            } catch (NumberFormatException ignored) {
            }
        }

        // Reached for null, Boolean, JSONObject, JSONArray and unparsable strings.
        return null;
    }
}
