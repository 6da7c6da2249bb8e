/*
 * Names the "pref_gcm" store; constructing it registers that name for bulk clearing.
 */
package app.prefs;

public class GcmPrefs extends PreferenceStore {
	public GcmPrefs() {
		super("pref_gcm");
	}
}
