/*
 * Holds one process-wide DMP parameter string in a static field. Whatever setDmpString last stored
 * is what getDmpString returns, and it is null until the first call to setDmpString.
 */
package com.sybedor.synapse.kddi.android.library.dmp;

/**
 * Kddiライブラリ呼び出し時の必須パラメータ
 */
public final class DmpConfig {

    private static String sDmpString;

    private DmpConfig() {

    }

    /**
     * DMPパラメータを返す
     */
    public static String getDmpString() {
        return sDmpString;
    }

    /**
     * DMPパラメータを設定する
     *
     * @param dmp ブラウザから取得したcookieを格納した文字列(例：dmpd=1378719225)
     */
    public static void setDmpString(String dmp) {
        sDmpString = dmp;
    }


}
