/*
 * Static null checks used by the dependency wiring. DoubleCheckProvider.of uses checkNonNull to
 * reject a null delegate.
 */
package di;

/** A static utility that performs validations. */
public final class Preconditions {

    /**
     * The message names the type by its canonical name, so an unset Foo yields "Foo must be set".
     */
    public static <T> void checkSet(T object, Class<T> clz) {
        if (object == null) {
            throw new IllegalStateException(clz.getCanonicalName() + " must be set");
        }
    }

    /**
     * Returns its argument so the check can wrap an expression inline.
     */
    public static <T> T checkNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T nonNullProvided(T value) {
        if (value == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
