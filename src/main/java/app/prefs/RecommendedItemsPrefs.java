/*
 * Reads one flag, "enabled", from "pref_recommended_items"; it is true unless a false value is
 * stored.
 */
package app.prefs;

public class RecommendedItemsPrefs extends PreferenceStore {
	public RecommendedItemsPrefs() {
		super("pref_recommended_items");
	}
	
	/**
	 * 「あなたへのおすすめ」を提供するかどうか
	 */
	public boolean isEnabled() {
		return prefs.getBoolean("enabled", true);
	}
}
