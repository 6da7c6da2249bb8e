package util;

import io.reactivex.functions.Function;

public final class ObjectUtils {
    public static final Function<Object, Object> IDENTITY_FUNCTION = new IdentityFunction();

    /**
     * Compares two {@code int} values and returns an integer representing the
     * greater value.  This method performs the same operation as
     * {@link Integer#compare(int, int)}.
     *
     * @param x First integer to compare.
     * @param y Second integer to compare.
     * @return 1 if {@code x} is greater than {@code y}, 0 if equal, -1 if lesser.
     */
    public static int compareInts(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Compares two {@code long} values and returns an integer representing the
     * greater value.  This method performs the same operation as
     * {@link Long#compare(long, long)}.
     *
     * @param x First long to compare.
     * @param y Second long to compare.
     * @return 1 if {@code x} is greater than {@code y}, 0 if equal, -1 if lesser.
     */
    public static int compareLongs(long x, long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * True when both are null or the same reference. Otherwise obj1.equals decides, so a null obj1
     * with a non-null obj2 gives false.
     */
    public static boolean equalsOrNull(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * Returns the reference, so the check can wrap an assignment.
     */
    public static <TReference> TReference checkNotNull(TReference reference, String paramName) {
        if (reference == null) {
            throw new NullPointerException(paramName);
        }
        return reference;
    }

    /**
     * Zero is rejected too: checkPositive(0, "size") fails with "size > 0 required but it was 0".
     */
    public static int checkPositive(int value, String paramName) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }
        return value;
    }

    public static final class IdentityFunction implements Function<Object, Object> {
        @Override
        public Object apply(Object v) {
            return v;
        }
    }
}
