/*
 * Keeps two on/off flags for data-saver reminders in the "pref_data_saver" store; each reads true
 * until its setter writes false.
 */
package app.prefs;

public class DataSaverPrefs extends PreferenceStore {
	public DataSaverPrefs() {
		super("pref_data_saver");
	}

	/**
	 * データセーバーのDownloadリマインドを表示するかどうか
	 */
	public boolean getShowDownloadRemind() {
		return prefs.getBoolean("show_download_remind", true);
	}
	
	/**
	 * データセーバーのDownloadリマインドを表示するかどうか
	 */
	public void setShowDownloadRemind(boolean value) {
		// apply() writes to disk asynchronously, but the in-memory value changes at once, so the
		// getter sees the new value right away.
		prefs.edit().putBoolean("show_download_remind", value).apply();
	}
	
	
	/**
	 * データセーバーのNotificationリマインドを表示するかどうか
	 */
	public boolean getShowNotificationRemind() {
		return prefs.getBoolean("show_notification_remind", true);
	}
	
	/**
	 * データセーバーのNotificationリマインドを表示するかどうか
	 */
	public void setShowNotificationRemind(boolean value) {
		prefs.edit().putBoolean("show_notification_remind", value).apply();
	}
}
