/*
 * Persists a set of download IDs in "pref_download_ids" and tells registered listeners when the
 * IDs are wiped. The listener list is static, so every instance shares it, and only
 * clearDownloadIds notifies; setDownloadIds does not.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadIdPrefs extends PreferenceStore {
	public DownloadIdPrefs() {
		super("pref_download_ids");
	}

	/**
	 * ダウンロードIDを全部消してリスナーに通知する
	 */
	public void clearDownloadIds() {
		// Clears the whole store, not just the "download_ids" key.
		prefs.edit().clear().apply();
		notifyListeners();
	}

	/**
	 * 保存されている全部の downloadId を返す
	 */
	public List<String> getDownloadIds() {
		// The IDs are kept as a set, so order is lost and duplicates collapse; for example
		// ["a","b","a"] passed to setDownloadIds reads back as two entries.
		Set<String> set = prefs.getStringSet("download_ids", new HashSet<String>());
		return new ArrayList<>(set);
	}

	/**
	 * 保存されている downloadId があるかチェックする
	 * @return downloadId があったら true
	 */
	public boolean hasDownloadIds() {
		return !getDownloadIds().isEmpty();
	}

	/**
	 * Copy-on-write lets notifyListeners iterate while a listener adds or removes itself.
	 */
	public static List<DownloadIdListener> listeners = new CopyOnWriteArrayList<>();

	public final void notifyListeners() {
		for (DownloadIdListener listener : listeners) {
			listener.onChanged();
		}
	}

	/**
	 * ダウンロードIDが全部消された時に呼ばれるリスナーを追加する
	 */
	public void addListener(DownloadIdListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * リスナーを削除する
	 */
	public void removeListener(DownloadIdListener listener) {
		listeners.remove(listener);
	}

	/**
	 * downloadId を保持
	 */
	public void setDownloadIds(List<String> downloadIds) {
		prefs.edit().putStringSet("download_ids", new HashSet<>(downloadIds)).apply();
	}

	public static abstract class DownloadIdListener {
		public abstract void onChanged();
	}
}
