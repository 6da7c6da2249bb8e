/*
 * Holds one tracked event in public fields and turns it into a JSONObject for storage. The nested
 * builder fills the fields of a single ReproEvent, and build() supplies the current time and an
 * empty property map when these were not set. toJson puts name and tracked_at and adds properties,
 * extras and metadata only when they are present. createAppLaunchEvent uses the builder to make a
 * foreground-type event stamped with the current time.
 */
package app.analytics.event;

import androidx.annotation.NonNull;

import io.repro.android.m_2;
import io.repro.android.z_2;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReproEvent implements ReproEventData {
    public EventType type;
    public int version;
    public String name;
    public JSONObject metadata;
    public String trackedAt;
    public Map<String, Object> extras;
    public Map<String, Object> properties;

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public EventType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTrackedAt() {
        return trackedAt;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public Map<String, Object> getProperties() {
        return this.properties;
    }

    /**
     * Collects entries in a plain map first and wraps the map once at the end.
     */
    @Override
    public JSONObject toJson() {
        Map<String, Object> json = new HashMap<>();
        json.put("name", name);
        json.put("tracked_at", trackedAt);

        // Properties are converted through mapToJsonObject and are left out entirely if that
        // conversion returns null.
        if (properties != null) {
            JSONObject jsonObject = mapToJsonObject(properties);
            if (jsonObject != null) {
                json.put("properties", jsonObject);
            }
        }

        // An empty extras map is left out of the JSON, the same as a null one.
        if (extras != null && extras.size() > 0) {
            json.put("extras", extras);
        }

        if (metadata != null) {
            json.put("metadata", metadata);
        }

        return new JSONObject(json);
    }

    /**
     * Copies each entry into a new JSONObject; the first value that put rejects makes the whole
     * result null rather than a partial object.
     */
    public static JSONObject mapToJsonObject(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                Object value = entry.getValue();
                // Null values are stored as JSONObject.NULL so their keys still appear in the
                // output.
                json.put(entry.getKey(), value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                m_2.c("Event: Failed to convert Map to JSON object.");
                return null;
            }
        }
        return json;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format(Locale.US,
                             "Type: '%s', Name: '%s', Timestamp: '%s', Properties: %s",
                             this.type == null ? null : this.type.name(),
                             this.name,
                             this.trackedAt,
                             this.properties.toString());
    }

    /**
     * Every with-method writes straight into the same ReproEvent and returns the builder for
     * chaining; build() returns that same instance, so later builder calls still change it.
     */
    public static class ReproEventBuilder {
        public ReproEvent event;

        public ReproEventBuilder() {
            event = new ReproEvent();
        }

        public ReproEventBuilder withVersion(int version) {
            event.version = version;
            return this;
        }

        public ReproEventBuilder withName(String name) {
            event.name = name;
            return this;
        }

        public ReproEventBuilder withProperties(Map<String, Object> properties) {
            event.properties = properties;
            return this;
        }

        public ReproEventBuilder withExtras(Map<String, Object> extras) {
            event.extras = extras;
            return this;
        }

        public ReproEventBuilder withMetadata(JSONObject metadata) {
            event.metadata = metadata;
            return this;
        }

        public ReproEventBuilder withType(EventType type) {
            event.type = type;
            return this;
        }

        /**
         * The date is kept as the string that z_2.a returns for it, not as a Date.
         */
        public ReproEventBuilder withTrackedAt(Date date) {
            event.trackedAt = z_2.a(date);
            return this;
        }

        /**
         * These defaults give toString and toJson a non-null properties map; e.g. a builder given
         * only a name yields the current time and an empty map.
         */
        public ReproEvent build() {
            if (event.trackedAt == null) {
                event.trackedAt = z_2.a(new Date());
            }

            if (event.properties == null) {
                event.properties = new HashMap<>();
            }

            return event;
        }
    }

    /**
     * Builds a new event on each call, with the internal came-to-foreground type and the current
     * time.
     */
    public static ReproEventData createAppLaunchEvent() {
        return new ReproEventBuilder()
                .withName("___repro___app_launch_and_web_session_start")
                .withType(EventType.EventTypeInternalAppCameToForeground)
                .withTrackedAt(new Date())
                .build();
    }
}
