package app.prefs;

public class PickupGenresPrefs extends PreferenceStore {
    public PickupGenresPrefs() {
        super("pref_pickup_genres");
    }

    /**
     * 起動時間を取得する
     */
    public int getLaunchTime() {
        // Returns 0 until setLaunchTime stores a value.
        return prefs.getInt("launch_time", 0);
    }

    /**
     * 起動時間を設定する
     */
    public void setLaunchTime(int launchTime) {
        prefs.edit().putInt("launch_time", launchTime).apply();
    }
}
