/*
 * Turns trigger JSON into trigger objects. createInAppTrigger reads the type string, maps it to a
 * TriggerKind, passes the nested condition object to createTrigger, and then initializes the
 * trigger for an in-app message target with the campaign id. Each nested subclass reads its own
 * fields from the condition in its constructor, so a missing or mistyped key raises JSONException.
 * createTrigger and the occurrence check raise IllegalArgumentException for kinds, evaluation
 * types and counts they do not accept.
 */
package app.analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

public final class TriggerFactory {

    /**
     * Picks the subclass by kind; any kind without a case in this switch is rejected.
     */
    public static TriggerType.BaseTrigger createTrigger(TriggerType.TriggerKind kind, JSONObject condition) throws JSONException {
        switch (kind) {
            case TriggerTypeSingleEvent:
                return new SingleEventTrigger(condition);
            case TriggerTypeEventSetUserProfile:
                return new UserProfileTrigger(condition);
            case TriggerTypeEventProperty:
                return new EventPropertyTrigger(condition);
            case TriggerTypeEventOccurrence:
                // Only the session evaluation type is built; any other value throws, and the
                // message repeats the value it found.
                String evaluationType = condition.getString("evaluation_type");
                if (evaluationType.equals("session")) {
                    return new EventOccurrenceTrigger(condition);
                } else {
                    throw new IllegalArgumentException("EventOccurrence Trigger sub-type not supported. 'evaluation_type' == " + condition.getString("evaluation_type"));
                }
            default:
                throw new IllegalArgumentException("Trigger type not supported: " + kind.toString());
        }
    }

    public static TriggerType createInAppTrigger(String campaignId, JSONObject triggerJson) throws JSONException {
        TriggerType.TriggerKind kind = TriggerType.TriggerKind.fromString(triggerJson.getString("type"));
        TriggerType.BaseTrigger trigger = createTrigger(kind, triggerJson.getJSONObject("condition"));
        // Initialization happens after construction, so every kind gets the same in-app message
        // target type and campaign id.
        trigger.initialize(TriggerType.TriggerTargetType.TriggerTargetTypeInAppMessage, campaignId);
        return trigger;
    }

    public static class SingleEventTrigger extends TriggerType.SingleEventTrigger {
        public SingleEventTrigger(JSONObject condition) throws JSONException {
            // Only event_name is read; any other condition keys are ignored.
            eventName = condition.getString("event_name");
        }
    }

    public static class UserProfileTrigger extends TriggerType.SetUserProfileTrigger {
        public UserProfileTrigger(JSONObject condition) throws JSONException {
            propertyKey = condition.getString("user_profile_name");
            propertyValue = condition.getString("user_profile_value");
        }
    }

    public static class EventPropertyTrigger extends TriggerType.EventPropertyTrigger {
        public EventPropertyTrigger(JSONObject condition) throws JSONException {
            eventName = condition.getString("event_name");
            propertyName = condition.getString("property_name");
            propertyValue = condition.getString("property_value");

            String stringOperator = condition.getString("evaluation_comparator");
            operator = TriggerType.EventPropertyTrigger.PropertyComparisonOperator.fromString(stringOperator);
        }
    }

    public static class EventOccurrenceTrigger extends TriggerType.EventOccurrenceTrigger {
        public EventOccurrenceTrigger(JSONObject condition) throws JSONException {
            eventName = condition.getString("event_name");

            // Occurrence counts of 0 or 1 are rejected, so 2 is the smallest value accepted.
            occurrence = condition.getLong("occurrence");
            if (occurrence < 2L) {
                throw new IllegalArgumentException("TriggerEventOccurrence::occurrence should never be below 2. Was: " + occurrence);
            }

            String stringOperator = condition.getString("evaluation_comparator");
            operator = TriggerType.EventOccurrenceTrigger.OccurrenceComparisonOperator.fromString(stringOperator);
        }
    }
}
