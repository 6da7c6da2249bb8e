/*
 * Protobuf lite enum for a record action, mapping each constant to its wire number. forNumber is
 * the single lookup: it turns 0, 1 and 2 into constants and any other number into null. Both the
 * value map and the verifier delegate to it. UNRECOGNIZED stands for numbers outside that set and
 * has no valid number of its own.
 */
package app.connectivity;

import com.google.protobuf.Internal;

public enum RecordAction implements Internal.EnumLite {
    /**
     * <code>Add = 0;</code>
     */
    Add(0),
    /**
     * <code>REMOVE = 1;</code>
     */
    REMOVE(1),
    /**
     * <code>UNKNOWN = 2;</code>
     */
    UNKNOWN(2),
    /**
     * Carries -1 only as a placeholder: forNumber never returns it, so callers map a null result
     * to it themselves.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>Add = 0;</code>
     */
    public static final int Add_VALUE = 0;
    /**
     * <code>REMOVE = 1;</code>
     */
    public static final int REMOVE_VALUE = 1;
    /**
     * <code>UNKNOWN = 2;</code>
     */
    public static final int UNKNOWN_VALUE = 2;


    /**
     * Throws for UNRECOGNIZED, so storing that constant as a field value fails here.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RecordAction valueOf(int value) {
        return forNumber(value);
    }

    public static RecordAction forNumber(int value) {
        switch (value) {
            case 0: return Add;
            case 1: return REMOVE;
            case 2: return UNKNOWN;
            // Unknown numbers such as 3 or -1 give null rather than UNRECOGNIZED.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<RecordAction>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Shared stateless map that protobuf uses to turn parsed numbers back into constants.
     */
    private static final Internal.EnumLiteMap<
            RecordAction> internalValueMap =
            new Internal.EnumLiteMap<RecordAction>() {
                public RecordAction findValueByNumber(int number) {
                    return RecordAction.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return RecordActionVerifier.VERIFIER;
    }

    public static final class RecordActionVerifier implements
            Internal.EnumVerifier {
        public static final Internal.EnumVerifier VERIFIER =
                new RecordActionVerifier();

        /**
         * A number is in range exactly when forNumber finds a constant, so 0 to 2 pass and -1
         * fails.
         */
        public boolean isInRange(int number) {
            return RecordAction.forNumber(number) != null;
        }
    };

    private final int value;

    private RecordAction(int value) {
        this.value = value;
    }
}
