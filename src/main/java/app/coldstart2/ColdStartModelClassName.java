/*
 * Supplies the cold start model's fully qualified class name as a constant string.
 */
package app.coldstart2;

public final class ColdStartModelClassName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.activity.coldstart.model.ColdStartModel";
    }
}
