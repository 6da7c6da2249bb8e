package com.ixmefen.android.automatic;

import androidx.annotation.NonNull;

import java.util.BitSet;

/**
 * Listener types already instrumented higher in the hierarchy. The bits are set only in the
 * constructor, so deriving always makes a new object and leaves this one unchanged.
 */
class ListenerStates {
    /**
     * Enumeration of the listener types which Celebrus cares about.
     */
    public enum ListenerType {
        /**
         * Each type needs its own unique bit index.
         */
        CLICK(0),
        FOCUS(1),
        KEY(2),
        LONG_CLICK(3),
        SEEK(4),
        ITEM_SELECT(5);

        private final int bit;

        ListenerType(final int bit) {
            this.bit = bit;
        }
    }

    private final BitSet bitSet = new BitSet(ListenerType.values().length);

    /**
     * Create a derived listener state with duplicate checking.
     *
     * Use this method as a convenience for setting a listener for a single hierarchy and asserting
     * that no ancestor hierarchy's listener has been instrumented.
     *
     * @param types The listener types to enable.
     * @return The derived state.
     */
    @NonNull
    public ListenerStates deriveAddListener(final ListenerType... types) {
        // Throws IllegalArgumentException if any given type is already set.
        return deriveAddListener(true, types);
    }

    /**
     * Determine whether instrumentation of a native listener is permitted for the
     * specified listener type.
     * @param type          The listener type.
     * @param hadNative     True if this View had a native listener, false otherwise.
     * @return true         if it is permitted to wrap a native listener for this view or if there was no native listener present, false otherwise.
     */
    public boolean isWrapPermitted(@NonNull final ListenerType type, final boolean hadNative) {
        // The bit is consulted only when the view has no native listener of its own.
        if (hadNative) {
            // The view had its own native listeners so it is permitted to instrument it.
            return true;
        }
        else {
            // An ancestor hierarchy's listener of this type was instrumented, if deeper in the hierarchy we instrument another one then we will intercept the events twice.
            return !bitSet.get(type.bit);
        }
    }

    public ListenerStates()
    {

    }

    /**
     * Create a derived listener state from this one.
     *
     * Use this method when delegating to a child hierarchy to determine the state of listening.
     *
     * Setting a listener type which has already been set in this state is an error, it will throw
     * an {@link IllegalArgumentException}.
     *
     * @param checkAlreadySet When true it will check that the listeners you are adding have not already been added.
     * @param types The listener types to be marked as enabled in the derived state.
     * @return The derived state.
     */
    @NonNull
    public ListenerStates deriveAddListener(final boolean checkAlreadySet, final ListenerType... types) {
        return new ListenerStates(this, checkAlreadySet, types);
    }

    private ListenerStates(@NonNull final ListenerStates state, final boolean checkAlreadySet, @NonNull final ListenerType... types)
    {
        // The parent's bits are copied first, so a type set there counts as already set. A type
        // repeated in types also throws when checking: CLICK, CLICK fails on the second CLICK.
        bitSet.or(state.bitSet);
        for (final ListenerType type : types) {
            if (checkAlreadySet && bitSet.get(type.bit)) {
                throw new IllegalArgumentException("attempt to set listener type=[" + type + "] when it is already set");
            }
            bitSet.set(type.bit);
        }
    }
}
