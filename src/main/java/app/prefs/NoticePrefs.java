package app.prefs;

public class NoticePrefs extends PreferenceStore {
    public NoticePrefs() {
        super("pref_notice");
    }

    /**
     * お知らせの msgid を取得する
     */
    public long getNoticeMsgid() {
        // Returns -1 when no msgid has been stored yet.
        return prefs.getLong("notice_msgid", -1L);
    }

    /**
     * お知らせの msgid を設定する
     */
    public void setNoticeMsgid(long msgid) {
        prefs.edit().putLong("notice_msgid", msgid).apply();
    }
}
