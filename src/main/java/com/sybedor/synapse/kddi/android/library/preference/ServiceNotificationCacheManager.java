/*
 * Caches service notifications as one JSON string plus an expiry time in the
 * service_notification_cache preference group. Every read parses the stored JSON again through
 * getServiceNotificationList, and every change rewrites the whole string.
 * saveServiceNotificationList merges incoming notifications ahead of the stored ones,
 * clearUnreadNotifications removes one service's entries, and getAllUnreadCount counts unexpired
 * entries that are not flagged to be ignored.
 */
package com.sybedor.synapse.kddi.android.library.preference;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceNotification;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceNotificationList;
import com.sybedor.synapse.kddi.android.library.util.Logr;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceNotificationCacheManager extends AbsSharedPreferenceManager {

    /**
     * Applies only while stored notifications are appended during a merge; an incoming list larger
     * than this is still saved whole.
     */
    private static final int MAX_SIZE = 20;

    private static final String KEY_JSON_STRING = "json_string";

    private static final String KEY_EXPIRES_AT = "expires_at";

    public ServiceNotificationCacheManager(Context context) {
        super(context, "service_notification_cache");
    }

    /**
     * 未読通知をクリアする
     *
     * @param serviceId サービス名
     * @return クリア後の通知一覧
     */
    public List<ServiceNotification> clearUnreadNotifications(String serviceId) {
        // 1. 保存されている通知を取得する
        ServiceNotificationList serviceNotificationList = getServiceNotificationList();
        // With no cache yet, returns null without writing anything.
        if (serviceNotificationList == null || serviceNotificationList.getServiceNotifications() == null) {
            return null;
        }

        // 2. 対象サービスの通知を取り除く
        List<ServiceNotification> tempServiceNotifications = new ArrayList<>(serviceNotificationList.getServiceNotifications());
        List<ServiceNotification> serviceNotifications = serviceNotificationList.getServiceNotifications();
        // Iterates the original list and removes from the copy, so the list being looped over is
        // never modified. remove drops one equal element per matching notification.
        for (ServiceNotification notification : serviceNotifications) {
            if (serviceId.equals(notification.getServiceName())) {
                tempServiceNotifications.remove(notification);
            }
        }
        serviceNotificationList.setServiceNotifications(tempServiceNotifications);

        // 3. 残りの通知を保存して返す
        Logr.d("clearUnreadNotifications", "new json string = " + ServiceNotificationList.toJson(serviceNotificationList));
        // Writes back the filtered list even when nothing matched.
        saveString(KEY_JSON_STRING, ServiceNotificationList.toJson(serviceNotificationList));
        return tempServiceNotifications;
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * 全未読件数を返す。
     *
     * @return 全未読件数
     */
    public int getAllUnreadCount() {
        ServiceNotificationList serviceNotificationList = getServiceNotificationList();
        int count = 0;

        if (serviceNotificationList == null || serviceNotificationList.getServiceNotifications() == null) {
            return count;
        }

        long now = new Date().getTime();

        for (ServiceNotification notification : serviceNotificationList.getServiceNotifications()) {
            long expiry = StringUtils.getTime(notification.getExpiresAt(), -1);
            // A negative expiry, such as the -1 default, means none was parsed, so the entry
            // always counts. Otherwise the entry is skipped once now reaches its expiry: with now
            // 1000, an expiry of 1000 is skipped and an expiry of 1001 is counted.
            if ((expiry >= 0) && (now >= expiry)) {
                continue;
            }

            if (!notification.isIgnoreUnreadCountPerMenu()) {
                count++;
            }
        }

        return count;
    }

    /**
     * 保存されているキャッシュの有効期限を返す。
     */
    public long getExpiresAt() {
        return getLong(KEY_EXPIRES_AT, 0);
    }

    /**
     * 保存されている通知を返す。
     *
     * @return 保存されている通知
     */
    public ServiceNotificationList getServiceNotificationList() {
        String jsonString = getString(KEY_JSON_STRING);
        if (StringUtils.isNullOrEmpty(jsonString)) {
            return null;
        }

        ServiceNotificationList serviceNotificationList = ServiceNotificationList.fromJson(jsonString);
        // A stored string that parses to a list without notifications is reported as no cache.
        if (serviceNotificationList.getServiceNotifications() == null) {
            return null;
        }

        return serviceNotificationList;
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
     * 通知一覧を保存する。
     *
     * @param serviceNotificationList 保存する一覧
     * @return 保存後の一覧
     */
    public List<ServiceNotification> saveServiceNotificationList(ServiceNotificationList serviceNotificationList) {
        if (serviceNotificationList == null || serviceNotificationList.getServiceNotifications() == null) {
            return null;
        }

        ServiceNotificationList base = getServiceNotificationList();
        // With nothing stored, the incoming list is saved as it is, without the size cap.
        if (base == null || base.getServiceNotifications() == null) {
            // 通知新規保存
            saveString(KEY_JSON_STRING, ServiceNotificationList.toJson(serviceNotificationList));
            return serviceNotificationList.getServiceNotifications();
        }

        // 既存通知と合わせて保存
        List<ServiceNotification> savedNotifications = new ArrayList<>(base.getServiceNotifications());
        List<ServiceNotification> newNotifications = new ArrayList<>(serviceNotificationList
                .getServiceNotifications());

        // Stored notifications are appended after the new ones, in their stored order, skipping
        // any equal to a new one. The loop stops at the first one that would exceed 20. For
        // example, 15 new and 10 unmatched stored notifications give 20 saved, with the last 5
        // stored ones dropped; 20 or more new notifications keep none of the stored ones.
        for (ServiceNotification notification : savedNotifications) {
            if (!newNotifications.contains(notification)) {
                if (newNotifications.size() < MAX_SIZE) {
                    newNotifications.add(notification);
                } else {
                    break;
                }
            }
        }

        // A fresh list object is saved, so the merged result replaces the stored JSON entirely.
        ServiceNotificationList listToSave = new ServiceNotificationList();
        listToSave.setServiceNotifications(newNotifications);
        saveString(KEY_JSON_STRING, ServiceNotificationList.toJson(listToSave));

        return newNotifications;
    }

}
