/*
 * Stores play-log settings as plain strings in "pref_playlog": one log file path per video, plus
 * three shared values. Every getter returns "" when nothing is stored.
 */
package app.prefs;

public class PlaylogPrefs extends PreferenceStore {
	public PlaylogPrefs() {
		super("pref_playlog");
	}

	/**
	 * ビデオごとのログファイルのパスを取得する。
	 */
	public String getLogFilePath(String videoId) {
		// The key is "log_file_path_" followed by the video ID, for example "log_file_path_42".
		return prefs.getString("log_file_path_" + videoId, "");
	}

	/**
	 * playlog_end_str を取得する。
	 */
	public String getPlayLogEndStr() {
		return prefs.getString("playlog_end_str", "");
	}

	/**
	 * rsa_key を取得する。
	 */
	public String getPlayLogRSAKey() {
		return prefs.getString("playlog_rsa_key", "");
	}

	public String getRawAESIV() {
		return prefs.getString("playlog_raw_aes_iv", "");
	}

	/**
	 * ビデオごとのログファイルのパスを永続化する。
	 */
	public void setLogFilePath(String videoId, String path) {
		prefs.edit().putString("log_file_path_" + videoId, path).apply();
	}

	/**
	 * playlog_end_str を永続化する。
	 */
	public void setPlayLogEndStr(String playLogEndStr) {
		prefs.edit().putString("playlog_end_str", playLogEndStr).apply();
	}

	/**
	 * rsa_key を永続化する。
	 */
	public void setPlayLogRSAKey(String rsaKey) {
		// The value is stored as given, with none of the Base64 step used by LoginPrefs.
		prefs.edit().putString("playlog_rsa_key", rsaKey).apply();
	}

	public void setRawAESIV(String rawAesIv) {
		prefs.edit().putString("playlog_raw_aes_iv", rawAesIv).apply();
	}

}
