/*
 * Caches a service list as raw JSON plus an expiry time in the service_list_cache preference
 * group. saveServiceList and saveExpiresAt write the two values in separate commits, and
 * getServiceList parses the JSON again on each call.
 */
package com.sybedor.synapse.kddi.android.library.preference;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceList;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

/**
 * サービス一覧キャッシュ管理クラス。
 */
public class ServiceListCacheManager extends AbsSharedPreferenceManager {

    /**
     * キャッシュ情報。
     */
    private static final String KEY_JSON_STRING = "json_string";

    /**
     * キャッシュ有効期限。
     */
    private static final String KEY_EXPIRES_AT = "expires_at";

    public ServiceListCacheManager(Context context) {
        super(context, "service_list_cache");
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * 保存されているキャッシュの有効期限を返す。
     */
    public long getExpiresAt() {
        // Returns 0 when no expiry has been saved.
        return getLong(KEY_EXPIRES_AT, 0);
    }

    /**
     * 保存されているキャッシュを返す。
     *
     * @return 保存されているキャッシュ。キャッシュが無い場合は{@code null}を返す。
     */
    public ServiceList getServiceList() {
        String jsonString = getString(KEY_JSON_STRING);
        // getString returns an empty string for a missing key, so a cache that was never saved
        // takes this branch.
        if (StringUtils.isNullOrEmpty(jsonString)) {
            return null;
        }

        ServiceList serviceList = ServiceList.fromJson(jsonString);
        // A parsed list with no items is treated the same as no cache, so callers only ever get a
        // non-empty list or null.
        if (serviceList.getServiceListItems() == null
                || serviceList.getServiceListItems().size() <= 0) {
            return null;
        }

        return serviceList;
    }

    /**
     * キャッシュの有効期限を保存する。
     *
     * @param expiresAt キャッシュの有効期限
     */
    public void saveExpiresAt(long expiresAt) {
        saveLong(KEY_EXPIRES_AT, expiresAt);
    }

    /**
     * サービス有効一覧を保存する。
     *
     * @param serviceListJson 保存するサービス有効一覧
     */
    public void saveServiceList(String serviceListJson) {
        saveString(KEY_JSON_STRING, serviceListJson);
    }
}
