package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import java.util.Comparator;

/**
 * CallbackTimer actions ordering, based on timestamp in milliseconds
 */
public class CallbackTimerActionPriorityComparator
	implements Comparator<CallbackTimerAction>
{
	/**
	 * Compare two timer actions so we can sort them into ascending order
	 * based on the timestamp in milliseconds.
	 * @param o1 The first action
	 * @param o2 The second action
	 * @return -1 if the first is less than the second, 1 for the
	 * opposite, 0 for an equal match.
	 */
	@Override
	public int compare(@NonNull CallbackTimerAction o1, @NonNull CallbackTimerAction o2)
	{
		// Explicit comparisons avoid the overflow that subtracting longs could cause. Equal
		// timestamps give 0, so the order among ties is not fixed.
		if (o1.getCallbackTimestampMillis () < o2.getCallbackTimestampMillis ())
			return -1;
		else if (o1.getCallbackTimestampMillis () > o2.getCallbackTimestampMillis ())
			return 1;
		else
			return 0;
	}
}
