/*
 * Stores a Synapse uuid with its expiry time, in milliseconds since the epoch, in the
 * synapse_preference group. saveSynapseUuid stores both values only when the response carries a
 * non-empty uuid and a positive expiry. getSynapseUuid hides the uuid once the current time passes
 * that expiry.
 */
package com.sybedor.synapse.kddi.android.library.preference;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.CookieResponseSet;
import com.sybedor.synapse.kddi.android.library.util.Logr;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.Date;

/**
 * Synapse SharedPreference管理クラス。
 */
public class SynapsePreferenceManager extends AbsSharedPreferenceManager {

    /**
     * Synapseのuuidキー
     */
    private static final String KEY_SYNAPSE_UUID = "synapse_uuid";

    /**
     * Synapseの有効期限キー
     */
    private static final String KEY_SYNAPSE_UUID_EXPIRES = "synapse_uuid_expires";

    public SynapsePreferenceManager(Context context) {
        super(context, "synapse_preference");
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * Synapse_uuidを取得する。
     *
     * @return Synapse_uuid。有効期限切れの場合は空文字列を返す。
     */
    public String getSynapseUuid() {
        String uuid = getString(KEY_SYNAPSE_UUID);
        // A missing expiry reads as 0, so a uuid that was never saved is always reported as
        // expired.
        long expires = getLong(KEY_SYNAPSE_UUID_EXPIRES, 0);

        Date date = new Date();

        // The comparison is strictly greater, so the uuid is still returned at the exact expiry
        // millisecond: with expires 5000, it is valid at 5000 and expired at 5001.
        if (date.getTime() > expires) {
            // expire.
            Logr.d("cookie expires", "now = " + date.getTime() + ", expires = "
                    + expires);
            return "";
        }

        Logr.d("valid cookie ", "now = " + date.getTime() + ", expires = "
                + expires);
        return uuid;
    }

    /**
     * Synapse_uuidを登録する。
     *
     * @param cookieResponseSet 登録するレスポンス。有効なレスポンスがない場合は何もしない。
     */
    public void saveSynapseUuid(CookieResponseSet cookieResponseSet) {
        if (StringUtils.isNullOrEmpty(cookieResponseSet.getSynapseUuid())
                || cookieResponseSet.getExpires() <= 0) {
            return;
        }

        // The two values are written in separate commits, uuid first.
        saveString(KEY_SYNAPSE_UUID, cookieResponseSet.getSynapseUuid());
        saveLong(KEY_SYNAPSE_UUID_EXPIRES, cookieResponseSet.getExpires());
    }

}
