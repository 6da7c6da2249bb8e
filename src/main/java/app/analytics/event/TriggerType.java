/*
 * Defines trigger conditions that decide, through matches, whether one ReproEventData event
 * satisfies them. TriggerKind and the nested comparison-operator enums turn wire strings into enum
 * values, throwing IllegalArgumentException on null or unknown text. Each abstract trigger keeps
 * its settings in public fields, with id and target set through initialize, and matches reads
 * those fields without null checks, so they must be filled before matching. The single-event and
 * occurrence triggers test the event name and count, the property trigger chooses numeric or
 * string comparison from the runtime type of the event value, and the user-profile trigger reads a
 * key, type and value from an internal event.
 */
package app.analytics.event;

import androidx.annotation.NonNull;

import io.repro.android.d_2;
import io.repro.android.m_2;
import io.repro.android.z_2;

import java.io.Serializable;
import java.util.Locale;

public interface TriggerType extends Serializable {

    /**
     * Returns true when the event satisfies this trigger; every implementation here first checks
     * the event name or type and returns false on a mismatch.
     */
    boolean matches(ReproEventData event);

    enum TriggerTargetType {
        TriggerTargetTypeUnknown,
        TriggerTargetTypeInAppMessage;
    }

    enum TriggerKind {
        TriggerTypeSingleEvent,
        TriggerTypeEventOccurrence,
        TriggerTypeEventProperty,
        TriggerTypeEventSetUserProfile;

        /**
         * Matches the exact, case-sensitive wire string, for example "event_property" gives
         * TriggerTypeEventProperty, while "Event" or null throws IllegalArgumentException.
         */
        public static TriggerKind fromString(String opStr) {
            if (opStr == null) {
                throw new IllegalArgumentException("Not a valid TriggerType: 'null'");
            } else if (opStr.equals("event")) {
                return TriggerTypeSingleEvent;
            } else if (opStr.equals("event_occurrence")) {
                return TriggerTypeEventOccurrence;
            } else if (opStr.equals("event_property")) {
                return TriggerTypeEventProperty;
            } else if (opStr.equals("set_user_profile")) {
                return TriggerTypeEventSetUserProfile;
            } else {
                throw new IllegalArgumentException("Not a valid TriggerType: " + opStr);
            }
        }
    }

    /**
     * Holds the identity shared by every trigger; initialize only assigns the two fields, so
     * calling it again overwrites both.
     */
    abstract class BaseTrigger implements TriggerType {
        public TriggerTargetType targetType;
        public String id;

        public void initialize(TriggerTargetType targetType, String id) {
            this.targetType = targetType;
            this.id = id;
        }
    }

    abstract class SingleEventTrigger extends BaseTrigger {

        public String eventName;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::SingleEvent:\n" +
                            "    id: %s\n" +
                            "    event_name: %s", id, eventName);
        }

        @Override
        public boolean matches(ReproEventData event) {
            // eventName must be non-null here; a null event name from the event just yields false.
            return eventName.equals(event.getName());
        }
    }

    /**
     * Matches when the event has the tracked name and its count satisfies the operator against
     * occurrence.
     */
    abstract class EventOccurrenceTrigger extends BaseTrigger {
        public String eventName;
        public long occurrence;
        public OccurrenceComparisonOperator operator;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::EventOccurrence:\n" +
                            "    id: %s\n" +
                            "    event_name: %s\n" +
                            "    occurrence: %d\n" +
                            "    cmp_op: %s", id, eventName, occurrence, operator.name());
        }

        public enum OccurrenceComparisonOperator {
            Equal;

            /**
             * Only "equals" is accepted; any other text, including "does_not_equal", throws.
             */
            public static OccurrenceComparisonOperator fromString(String opStr) {
                if (opStr == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                } else if (opStr.equals("equals")) {
                    return Equal;
                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + opStr);
                }
            }
        }

        @Override
        public boolean matches(ReproEventData event) {
            if (!eventName.equals(event.getName())) {
                return false;
            }

            // The count is taken as including this event, which is why the message shows
            // currentCount - 1 as the previous state; with occurrence 3 and Equal, counts 1 and 2
            // give false, 3 gives true and 4 gives false again.
            int currentCount = event.getCount();
            m_2.e(String.format(Locale.US,
                    "Advance Trigger state (occurrence) from %d -> %d with limit %d. Event: %s",
                    currentCount - 1,
                    currentCount,
                    occurrence,
                    eventName)
            );

            // Equal is the only constant, so the final false is reached only when operator is
            // null.
            if (operator == OccurrenceComparisonOperator.Equal) {
                return currentCount == occurrence;
            }
            return false;
        }
    }

    abstract class EventPropertyTrigger extends BaseTrigger {
        public enum PropertyComparisonOperator {
            Equal,
            NotEqual,
            MoreThanOrEqual,
            LessThanOrEqual,
            Contains;

            /**
             * Same mapping style as TriggerKind: "more_than_or_equal" gives MoreThanOrEqual, and
             * null or unknown text throws IllegalArgumentException.
             */
            public static PropertyComparisonOperator fromString(String opStr) {
                if (opStr == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                }
                if (opStr.equals("equals")) {
                    return Equal;
                } else if (opStr.equals("does_not_equal")) {
                    return NotEqual;
                } else if (opStr.equals("more_than_or_equal")) {
                    return MoreThanOrEqual;
                } else if (opStr.equals("less_than_or_equal")) {
                    return LessThanOrEqual;
                } else if (opStr.equals("contains")) {
                    return Contains;
                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + opStr);
                }
            }


        }

        /**
         * All four fields must be set before matches or toString; propertyValue is the raw trigger
         * text used for both numeric and string comparison.
         */
        public String eventName;
        public String propertyName;
        public String propertyValue;
        public PropertyComparisonOperator operator;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::EventProperty:\n" +
                            "    id: %s\n" +
                            "    event_name: %s\n" +
                            "    property_name: %s\n" +
                            "    property_value: %s\n" +
                            "   cmp_op: %s", id, eventName, propertyName, propertyValue, operator.name());
        }

        @Override
        public boolean matches(ReproEventData event) {
            if (!eventName.equals(event.getName())) {
                return false;
            }

            // The event properties are searched first, and extras only when that lookup yields
            // null, so a property value wins over an extra with the same name.
            Object propertyRealValue = event.getProperties().get(propertyName);
            if (propertyRealValue == null && event.getExtras() != null) {
                propertyRealValue = event.getExtras().get(propertyName);
            }

            // A missing value matches only for NotEqual, so "does not equal X" holds when the
            // property is absent, while every other operator fails.
            if (propertyRealValue == null) {
                return operator == PropertyComparisonOperator.NotEqual;
            }

            // Strings use numeric comparison only for the range operators, so "10" against "9" is
            // compared as doubles rather than lexically; Equal, NotEqual and Contains stay text
            // comparisons, where "1.0" does not equal "1".
            if (propertyRealValue instanceof String) {
                if (operator == PropertyComparisonOperator.MoreThanOrEqual || operator == PropertyComparisonOperator.LessThanOrEqual) {
                    return compareAsDouble(propertyRealValue);
                } else {
                    return compareAsString(propertyRealValue);
                }
            } else if (propertyRealValue instanceof Number) {
                // For a Number only Contains works on text, so 123 contains "2" through "123";
                // every other operator compares as doubles.
                if (operator == PropertyComparisonOperator.Contains) {
                    return compareAsString(propertyRealValue);
                } else {
                    return compareAsDouble(propertyRealValue);
                }
            } else {
                // Any other value type, such as a Boolean, never matches and falls through to
                // false after this message.
                m_2.c(String.format(Locale.US,
                        "Event property values must be either String or Number subclass. Was: %s",
                        propertyRealValue.getClass().getSimpleName()));
            }

            return false;
        }

        /**
         * Both the event value and the trigger text go through z_2.a, and if either result fails
         * the z_2.a check the method returns false, so even NotEqual fails for a value that cannot
         * be converted.
         */
        public final boolean compareAsDouble(Object propertyRealValue) {
            Double propertyValueDouble = z_2.a(propertyRealValue);
            Double triggerValueDouble = z_2.a((Object) propertyValue);
            if (!z_2.a(propertyValueDouble) || !z_2.a(triggerValueDouble)) {
                m_2.b(
                        String.format(Locale.US,
                                "event property value or trigger value were not converted to valid Double for TriggerEventProperty, event property: %s, trigger value: %s",
                                propertyRealValue, propertyValue));

                return false;
            }
            m_2.b(String.format(Locale.US,
                    "Compare as DOUBLE type %.3f with %.3f via operator %s",
                    propertyValueDouble, triggerValueDouble, this.operator.name()));

            // Double.compareTo gives a total order, so 7.5 against 7.0 yields a positive result,
            // matching MoreThanOrEqual and NotEqual but not Equal or LessThanOrEqual.
            int result = propertyValueDouble.compareTo(triggerValueDouble);
            switch (this.operator) {
                case Equal:
                    return (result == 0);
                case NotEqual:
                    return (result != 0);
                case MoreThanOrEqual:
                    return (result >= 0);
                case LessThanOrEqual:
                    return (result <= 0);
                case Contains:
                    // case unreachable
                    break;
            }
            return false;
        }

        /**
         * A Number becomes its String.valueOf text, so Double 5.0 turns into "5.0" and will not
         * equal a trigger value of "5".
         */
        public final boolean compareAsString(Object propertyRealValue) {
            String realValue;
            if (propertyRealValue instanceof String) {
                realValue = (String) propertyRealValue;
            } else if (propertyRealValue instanceof Number) {
                realValue = String.valueOf(propertyRealValue);
            } else {
                d_2.a("Event Property Value must be either String or Number class. It was: " + propertyRealValue);
                return false;
            }
            m_2.b(String.format(Locale.US,
                    "Compare as STRING type %s with %s via operator %s",
                    realValue, this.propertyValue, this.operator.name()));
            // The range operators have no text form and fall to false, and matches never routes
            // them here; Contains is a case-sensitive substring test and needs a non-null
            // propertyValue, since String.contains rejects null.
            switch (this.operator) {
                case Equal:
                    return realValue.equals(this.propertyValue);
                case NotEqual:
                    return !realValue.equals(this.propertyValue);
                case Contains:
                    return realValue.contains(this.propertyValue);
            }
            return false;
        }

    }

    abstract class SetUserProfileTrigger extends BaseTrigger {
        public String propertyKey;
        public String propertyValue;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::SetUserProfile:\n" +
                            "    id: %s\n" +
                            "    key: %s\n" +
                            "    value: %s", id, propertyKey, propertyValue);
        }

        @Override
        public boolean matches(ReproEventData event) {
            // Only internal set-user-profile events are considered; the event name is ignored and
            // the profile change is read from the "key", "type" and "value" properties.
            if (event.getType() != ReproEventData.EventType.EventTypeInternalSetUserProfile) {
                return false;
            }
            Object realKey = event.getProperties().get("key");
            Object realValueType = event.getProperties().get("type");
            Object realValue = event.getProperties().get("value");

            // All three properties are required; if any is missing the method returns false after
            // the message, before the key or type is examined.
            if (realKey == null || realValueType == null || realValue == null) {
                String msg = "SetUserProfile event properties must contain keys: 'key', 'type' and 'value'. But was: " + event.getProperties();
                d_2.a(msg);
                return false;
            }
            if (!(realKey instanceof String)) {
                d_2.a("SetUserProfileEvent'key must be String. But was: " + realKey);
                return false;
            }
            String keyStr = (String) realKey;
            // The key is compared before the type is checked, so events for other keys return
            // false without a message.
            if (!this.propertyKey.equals(keyStr)) {
                return false;
            }
            if (!(realValueType instanceof String)) {
                d_2.a("SetUserProfileEvent'property must be String. But was: " + realValueType);
                return false;
            }
            String valueTypeStr = (String) realValueType;

            // A "string" type whose value is not a String skips this branch and ends at the
            // failure message below; propertyValue must be non-null for the equals call.
            if (valueTypeStr.equals("string") && (realValue instanceof String)) {
                String valueStr = (String) realValue;
                boolean match = this.propertyValue.equals(valueStr);
                m_2.b(String.format(Locale.US, "Will compare: %s == %s Results: %s", realValue, this.propertyValue, match ? "TRUE" : "FALSE"));
                return match;
            } else if (valueTypeStr.equals("int") || valueTypeStr.equals("decimal")) {
                // For "int" and "decimal" the value and the trigger text go through the same
                // conversion and check as compareAsDouble, and only exact numeric equality
                // matches.
                Double propertyActualValueDouble = z_2.a(realValue);
                Double propertyTriggerValueDouble = z_2.a((Object) this.propertyValue);
                if (!z_2.a(propertyActualValueDouble) || !z_2.a(propertyTriggerValueDouble)) {
                    m_2.b(
                            String.format(Locale.US,
                                    "SetUserProfile event property value or trigger value were not converted to valid Double, event property: %s, trigger value: %s",
                                    realValue, this.propertyValue));
                    return false;
                }
                boolean match = propertyActualValueDouble.compareTo(propertyTriggerValueDouble) == 0;
                m_2.b(String.format(Locale.US, "Will compare: %s == %s Results: %s", realValue, this.propertyValue, match ? "TRUE" : "FALSE"));
                return match;
            }
            // Reached for any other type string, or a "string" type with a non-String value;
            // getClass is called on propertyValue, so it must be non-null here.
            m_2.f(String.format(Locale.US,
                    "Failed to compare '%s'::(%s) == '%s'::(%s) (PropType was: '%s')", this.propertyValue, this.propertyValue.getClass().getSimpleName(), realValue, realValue.getClass().getSimpleName(), valueTypeStr));
            return false;
        }
    }
}
