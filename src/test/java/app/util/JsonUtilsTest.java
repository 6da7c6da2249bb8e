/*
 * Checks JsonUtils' readers on one object. getString gives "" for a JSON null, a missing key or a
 * null object; getFloat parses a numeric string and gives NaN when missing; getInteger falls back
 * to -1.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's JSON is read through JsonUtils: missing, null and numeric-string values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilsTest {

    @Test
    public void readsValuesAndFallsBackForMissingOrNull() throws Exception {
        JSONObject json = new JSONObject("{\"title\":\"Ep 1\",\"gone\":null,\"rate\":\"1.5\",\"count\":3}");
        assertEquals("Ep 1", JsonUtils.getString(json, "title"));
        assertEquals("", JsonUtils.getString(json, "gone"));
        assertEquals("", JsonUtils.getString(null, "title"));
        assertEquals(1.5f, JsonUtils.getFloat(json, "rate"), 0f);
        // NaN equals nothing, itself included, so the missing value is tested with isNaN.
        assertTrue(Float.isNaN(JsonUtils.getFloat(json, "missing")));
        assertEquals(Integer.valueOf(3), JsonUtils.getInteger(json, "count"));
        assertEquals(Integer.valueOf(-1), JsonUtils.getInteger(json, "missing"));
    }
}
