package com.sybedor.synapse.kddi.android.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 *  アプリ内共有SharedPreference管理クラス。
 */
public abstract class AbsSharedPreferenceManager {
    /**
     * Returned by getInt(key) when the key is absent, so a stored -1 cannot be told apart from a
     * missing value. LONG_DEFAULT behaves the same for getLong(key).
     */
    public static final int INT_DEFAULT = -1;

    public static final long LONG_DEFAULT = -1;

    /**
     * コンテキスト
     */
    private Context mContext;

    /**
     * SharedPreferences
     */
    private SharedPreferences mSharedPreferences;

    public AbsSharedPreferenceManager(Context context, String groupName) {
        mContext = context;
        // The file name is the prefix plus ".preferences." plus groupName. For example,
        // "synapse_preference" gives
        // "com.sybedor.synapse.android.library.preferences.synapse_preference". Managers with
        // the same groupName share one file.
        mSharedPreferences = context.getSharedPreferences(
                "com.sybedor.synapse.android.library" + ".preferences." + groupName,
                Context.MODE_PRIVATE);
    }

    /**
     * 指定したキーの値を削除する。
     *
     * @param key キー
     */
    public void delete(String key) {
        // commit() writes synchronously on the calling thread. Every save and delete method here
        // does the same.
        mSharedPreferences.edit().remove(key).commit();
    }

    /**
     * すべての値を削除する。
     */
    public void deleteAll() {
        mSharedPreferences.edit().clear().commit();
    }


    /**
     * すべての値をペアで取得する。
     *
     * @return すべての値
     */
    public Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }

    /**
     * 指定したキーのBoolean値を取得する。
     *
     * @param key キー
     * @return Boolean値
     */
    public boolean getBoolean(String key) {
        // An absent key reads as true, not false.
        return getBoolean(key, true);
    }

    /**
     * コンテキストを取得する。
     *
     * @return コンテキスト
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 指定したキーのBoolean値を取得する。
     *
     * @param key          キー
     * @param defaultValue 対象のキーex値が存在しない場合のdefaultvalue
     * @return Boolean値
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }


    /**
     * 指定したキーの整数値を取得する。
     *
     * @param key キー
     * @return 整数値
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, INT_DEFAULT);
    }

    /**
     * 指定したキーの整数値を取得する。
     *
     * @param key     キー
     * @param def_val 対象のキーex値が存在しない場合の返り値
     * @return 整数値
     */
    public int getInt(String key, int def_val) {
        return mSharedPreferences.getInt(key, def_val);
    }

    /**
     * 指定したキーの長整数値を取得する。
     *
     * @param key キー
     * @return 長整数値
     */
    public long getLong(String key) {
        return mSharedPreferences.getLong(key, LONG_DEFAULT);
    }

    /**
     * 指定したキーの長整数値を取得する。
     *
     * @param key     キー
     * @param def_val 対象のキーex値が存在しない場合の返り値
     * @return 長整数値
     */
    public long getLong(String key, long def_val) {
        return mSharedPreferences.getLong(key, def_val);
    }

    /**
     * 指定したキーの文字列値を取得する。
     *
     * @param key キー
     * @return 文字列値
     */
    public String getString(String key) {
        // An absent key reads as "", not null.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Boolean値を保存する。
     *
     * @param key   キー
     * @param value 値
     */
    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 整数値を保存する。
     *
     * @param key   キー
     * @param value 値
     */
    public void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * 長整数値を保存する。
     *
     * @param key   キー
     * @param value 値
     */
    public void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }


    /**
     * 文字列値を保存する。
     *
     * @param key   キー
     * @param value 値
     */
    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }


}
