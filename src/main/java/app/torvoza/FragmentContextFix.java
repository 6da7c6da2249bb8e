package app.torvoza;

import android.content.Context;

import java.util.Set;
import dagger.hilt.EntryPoints;
import dagger.hilt.internal.Preconditions;

/**
 * Reads the fragment context fix flag from {@link FlagProvider}.
 */
public final class FragmentContextFix {

    /**
     * Returns whether the fragment context fix is enabled: the bound flag value, or true when
     * no flag is bound.
     */
    public static boolean isContextFixEnabled(Context context) {
        // Equal Boolean values collapse in a Set, so this holds at most two elements, true and
        // false.
        Set<Boolean> flags = EntryPoints.get(context, FlagProvider.class).getFlags();

        // The condition passed is false only when both true and false are bound. Binding the same
        // value twice leaves one element.
        Preconditions.checkState(
                flags.size() <= 1,
                "Cannot bind the flag @DisableFragmentGetContextFix more than once.");

        // No binding counts as enabled.
        if (flags.isEmpty()) {
            return true;
        }

        // Exactly one element remains here, and it is returned as is.
        return flags.iterator().next();
    }

    /**
     * Provides the bound {@link FragmentContextFix} flags.
     */
    public interface FlagProvider {
        Set<Boolean> getFlags();
    }
}
