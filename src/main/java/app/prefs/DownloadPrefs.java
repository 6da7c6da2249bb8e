/*
 * Stores a download on/off flag, which defaults to true, and one string per video.
 */
package app.prefs;

public class DownloadPrefs extends PreferenceStore {
	public DownloadPrefs() {
		super("pref_download");
	}
	
	public boolean isDownloadEnabled() {
		return prefs.getBoolean("download_enable", true);
	}
	
	/**
	 * ビデオごとのデータを文字列として取得する。
	 */
	public String getVideoData(String videoId) {
		// The ID is appended with no separator, so video "42" uses the key "video_data42"; missing
		// data reads as "".
		return prefs.getString("video_data" + videoId, "");
	}

	public void setDownloadEnabled(boolean enabled) {
		prefs.edit().putBoolean("download_enable", enabled).apply();
	}

	/**
	 * ビデオごとのデータを文字列として保持しておく。
	 */
	public void setVideoData(String videoId, String videoData) {
		prefs.edit().putString("video_data" + videoId, videoData).apply();
	}
}
