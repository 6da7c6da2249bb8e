/*
 * Declares the read-only view of a tracked event and the EventType values that classify events.
 * ReproEvent implements it; EventFileUtil relies on toJson for file content and on getTrackedAt
 * for file-name prefixes.
 */
package app.analytics.event;

import java.util.Map;

import org.json.JSONObject;

public interface ReproEventData {
    enum EventType {
        EventTypeUnknown,
        EventTypeStandard,
        EventTypeCustom,
        EventTypeInternalFirstLaunch,
        EventTypeInternalAppCameToForeground,
        EventTypeInternalSetUserProfile,
        EventTypeInternalRemoteConfigActivated,
        EventTypeInternalMoveToForeground,
        EventTypeInternalMoveToBackground,
        EventTypeInternalShowInAppMessage,
        EventTypeInternalClickInAppMessageButton,
        EventTypeInternalOpenPushNotification,
    }

    int getVersion();

    EventType getType();

    String getName();

    String getTrackedAt();

    Map<String, Object> getExtras();

    Map<String, Object> getProperties();

    JSONObject toJson();
}
