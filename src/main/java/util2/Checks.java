/*
 * Static checks that return the reference unchanged or throw. The null checks throw
 * NullPointerException without or with a message, and checkState throws IllegalStateException with
 * a message formatted only on failure.
 */
package util2;

public final class Checks {
    public static <T> T checkNotNull(final T reference) {
        // noinspection ConstantConditions
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T requireNonNull(final T reference, final String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static void checkState(final boolean expression, final String errorMessageTemplate, final Object... errorMessageArgs) {
        if (!expression) {
            // For example, template "size %d" with argument 3 gives the message "size 3".
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }
}
