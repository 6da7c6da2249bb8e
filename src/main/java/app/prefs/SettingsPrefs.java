/*
 * Holds the user's playback, download, notification and login settings in "pref_settings", mostly
 * as getter and setter pairs with fixed defaults. getInstance hands out a shared instance. Every
 * construction runs onLoad, which rewrites streaming-quality values saved as ints into string
 * keys. Setting the max quality also sets a flag, so callers can tell a stored value from the
 * "unknown" default.
 */
package app.prefs;

import androidx.annotation.NonNull;

import com.brivalor.video.library.objects.content.Profile;

import app.login.LoginType;
import app.util.DeviceUtils;

public class SettingsPrefs extends PreferenceStore {
    public SettingsPrefs() {
        super("pref_settings");
    }

    public static SettingsPrefs getInstance() {
        return Holder.get();
    }

    public static class Holder {
        /**
         * The JVM initializes Holder on first access, so the shared instance is created lazily and
         * once. Calling new SettingsPrefs() still works and reads the same file.
         */
        public static final SettingsPrefs INSTANCE = new SettingsPrefs();

        public static SettingsPrefs get() {
            return INSTANCE;
        }
    }

    /**
     * 次のエピソードを自動再生するかどうか
     *
     * @return 次の動画を再生するかどうか
     */
    public boolean isAutoplayNextEpisode() {
        // The default depends on the device: autoplay is on by default only when
        // DeviceUtils.isMobile() is false.
        return prefs.getBoolean("autoplay_next_episode", !DeviceUtils.isMobile());
    }

    public boolean isAutoSkipOpEd() {
        return prefs.getBoolean("auto_skip_op_ed", true);
    }

    /**
     * 次のエピソードを自動再生するかどうかを保存
     *
     * @param value true で次の動画を再生する
     */
    public void setAutoplayNextEpisode(boolean value) {
        prefs.edit().putBoolean("autoplay_next_episode", value).apply();
    }

    public void setAutoSkipOpEd(boolean value) {
        prefs.edit().putBoolean("auto_skip_op_ed", value).apply();
    }

    public String getCurrentStreamingQuality() {
        // When no current quality is stored, the max quality is used, and that in turn defaults to
        // "unknown".
        return prefs.getString("current_streaming_quality", getMaxStreamingQuality());
    }

    public void setCurrentStreamingQuality(String currentStreamingQuality) {
        prefs.edit().putString("current_streaming_quality", currentStreamingQuality).apply();
    }

    /**
     * ダウンロードを Wi-Fi のみにするか。
     *
     * @return false の場合 Wi-Fi 以外でもダウンロードする。
     */
    public boolean isDownloadWifiOnly() {
        return prefs.getBoolean("download_wifi_only", true);
    }

    /**
     * ダウンロードを Wi-Fi のみにするか。
     *
     * @param value false にすると Wi-Fi 以外でもダウンロードできる。
     */
    public void setDownloadWifiOnly(boolean value) {
        prefs.edit().putBoolean("download_wifi_only", value).apply();
    }

    public String getGcmRegisterId() {
        return prefs.getString("gcm_register_id", "");
    }

    public void setGcmRegisterId(String gcmRegisterId) {
        prefs.edit().putString("gcm_register_id", gcmRegisterId).apply();
    }

    public boolean isFhdPlayable() {
        // Reads false until setFhdPlayable(true) has been stored.
        return prefs.getBoolean("fhd_playable", false);
    }

    public void setFhdPlayable(boolean fhdPlayable) {
        prefs.edit().putBoolean("fhd_playable", fhdPlayable).apply();
    }

    public boolean isHomeScreenLaunched() {
        return prefs.getBoolean("home_screen_launched", false);
    }

    public void setHomeScreenLaunched(boolean isLaunched) {
        prefs.edit().putBoolean("home_screen_launched", isLaunched).apply();
    }

    @NonNull
    public LoginType getLastLoginType() {
        // A missing value reads as LoginType.NONE's string, which getType maps back to a
        // LoginType.
        return LoginType.getType(prefs.getString("last_login_type", LoginType.NONE.getValue()));
    }

    public void setLastLoginType(LoginType loginType) {
        prefs.edit().putString("last_login_type", loginType.getValue()).apply();
    }

    @NonNull
    public LoginType getLoginType() {
        return LoginType.getType(prefs.getString("login_type", LoginType.NONE.getValue()));
    }

    public void setLoginType(LoginType loginType) {
        prefs.edit().putString("login_type", loginType.getValue()).apply();
    }

    public String getMaxStreamingQuality() {
        return prefs.getString("max_streaming_quality", "unknown");
    }

    public void setMaxStreamingQuality(String maxStreamingQuality) {
        prefs.edit().putString("max_streaming_quality", maxStreamingQuality).apply();
        // The flag is set on every call, even when the value is unchanged.
        markMaxStreamingQualitySet();
    }

    public String getPlaybackSpeed() {
        // The speed is stored as text; the default is String.valueOf(1.0f), which is "1.0".
        return prefs.getString("playback_speed", String.valueOf(1.0f));
    }

    public void setPlaybackSpeed(String playbackSpeed) {
        prefs.edit().putString("playback_speed", playbackSpeed).apply();
    }

    public boolean isPushNotification() {
        return prefs.getBoolean("push_notification", true);
    }

    public void setPushNotification(boolean pushNotification) {
        prefs.edit().putBoolean("push_notification", pushNotification).apply();
    }

    public boolean isShowKddiNotice() {
        return prefs.getBoolean("show_kddi_notice", true);
    }

    public void setShowKddiNotice(boolean isShow) {
        prefs.edit().putBoolean("show_kddi_notice", isShow).apply();
    }

    public String getSubtitleLanguage() {
        return prefs.getString("subtitle_language", "");
    }

    @NonNull
    public String getTelasaIdUserName() {
        return prefs.getString("telasa_id_user_name", "");
    }

    public void setTelasaIdUserName(@NonNull String telasaIdUserName) {
        prefs.edit().putString("telasa_id_user_name", telasaIdUserName).apply();
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        prefs.edit().putString("subtitle_language", subtitleLanguage).apply();
    }

    public void clearGcmRegistration() {
        // Two separate edits, each applied on its own.
        prefs.edit().remove("gcm_register_id").apply();
        prefs.edit().remove("gcm_registered_for_login").apply();
    }

    public boolean isGcmRegisteredForLogin() {
        return prefs.getBoolean("gcm_registered_for_login", false);
    }

    public void setGcmRegisteredForLogin(boolean isRegistered) {
        prefs.edit().putBoolean("gcm_registered_for_login", isRegistered).apply();
    }

    public boolean isMaxStreamingQualitySet() {
        // Reads false until setMaxStreamingQuality has run at least once.
        return prefs.getBoolean("max_streaming_quality_set", false);
    }

    /**
     * int で保存された画質を文字列に変換して保存し直す
     */
    public final void migrateQualityPref(String maxStreamingQuality) {
        try {
            // After the first rewrite the key holds a string, so getInt throws ClassCastException,
            // and later loads land in the catch and change nothing. For example a stored int 3
            // becomes Profile.getQualityKey(3); a missing key reads as -1 and is left alone.
            int max = prefs.getInt(maxStreamingQuality, -1);
            if (max != -1) {
                prefs.edit().putString(maxStreamingQuality, Profile.getQualityKey(max)).apply();
            }
        } catch (ClassCastException e) {
            //do nothing
        }
    }

    @Override
    public void onLoad() {
        // Runs on every construction, before the instance is handed out, so the getters see
        // migrated strings.
        migrateQualityPref("current_streaming_quality");
        migrateQualityPref("max_streaming_quality");
    }

    public final void markMaxStreamingQualitySet() {
        prefs.edit().putBoolean("max_streaming_quality_set", true).apply();
    }
}
