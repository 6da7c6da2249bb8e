/*
 * Serves as the base for every named preference store. The constructor records the store name in a
 * static registry, opens the app-private SharedPreferences file of that name, and then calls
 * onLoad. Static helpers clear whole files, or all keys except a kept list, either for one name or
 * across the registry; instance methods do the same for this store only.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivalor.video.KVAppBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceStore {
    public SharedPreferences prefs;

    public PreferenceStore(String ns) {
        // Names stay unique, so constructing a store twice leaves one entry.
        if (!registeredNames.contains(ns)) {
            registeredNames.add(ns);
        }

        // prefs is set before onLoad, so an override can read it, but subclass field initializers
        // have not yet run when onLoad is called.
        prefs = getPrefs(ns);
        onLoad();
    }

    public void onLoad() {

    }

    /** Removes every key of this store. */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * 一部のSharedPreferenceだけ消す。
     *
     * @param keep 保持するPrefName
     */
    public static void clearExcept(List<String> keep) {
        // The list holds only names whose store has been constructed in this process, so a file
        // that was never opened is not cleared.
        for (String ns : registeredNames) {
            if (!keep.contains(ns)) {
                clearPrefs(ns);
            }
        }
    }

    /**
     * SharedPreferenceを全部消す
     *
     * @param ns プリファーレンスの名前。
     */
    public static void clearPrefs(String ns) {
        SharedPreferences prefs = getPrefs(ns);
        prefs.edit().clear().apply();
    }

    public static SharedPreferences getPrefs(String ns) {
        Context context = KVAppBase.getAppContext();
        return context.getSharedPreferences(ns, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferenceのキーを一部だけ残して消す。
     *
     * @param prefName プリファーレンスの名前。
     * @param keep     消さないキーの名前リスト。
     */
    public static void clearPrefKeysExcept(String prefName, List<String> keep) {
        SharedPreferences prefs = getPrefs(prefName);

        // A null or empty keep list clears every key.
        if (keep == null || keep.isEmpty()) {
            prefs.edit().clear().apply();
            return;
        }

        Map<String, ?> all = prefs.getAll();
        for (String key : all.keySet()) {
            if (!keep.contains(key)) {
                // Each removed key gets its own edit and apply.
                prefs.edit().remove(key).apply();
            }
        }
    }

    /**
     * SharedPreferenceを全部消す
     */

    public void clear2() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * SharedPreferenceのキーを一部だけ残して消す。
     *
     * @param keep 消さないキーの名前リスト。
     */
    public void clearKeysExcept(List<String> keep) {
        if (prefs == null) {
            return;
        }

        if (keep == null || keep.isEmpty()) {
            prefs.edit().clear().apply();
            return;
        }

        Map<String, ?> all = prefs.getAll();
        for (String key : all.keySet()) {
            if (!keep.contains(key)) {
                prefs.edit().remove(key).apply();
            }
        }
    }

    public static ArrayList<String> registeredNames = new ArrayList<>();
}
