/*
 * Turns a JSON object that carries csaCallbackTime into an immutable record of an absolute expiry
 * time and a csaNumber. AbstractAction.fromJson picks this type whenever that key is present, and
 * CallbackTimerActionPriorityComparator orders these records by expiry.
 */
package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import com.ixmefen.android.Celebrus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record holding together the pertinent fields for a callback timer action.
 */
public class CallbackTimerAction extends AbstractAction
{
	private final long csaNumber, callbackTimestampMillis;

	public CallbackTimerAction(long timestampForCallback, long csaNumber)
	{
		this.callbackTimestampMillis = timestampForCallback;
		this.csaNumber = csaNumber;
	}

	public static @NonNull CallbackTimerAction getCallbackActionFromJson(@NonNull JSONObject json)
		throws JSONException
	{
		final long delayMillis = json.getLong ("csaCallbackTime");
		// The JSON delay is relative, so it becomes an absolute wall-clock time when it is parsed:
		// a delay of 5000 parsed at 1000000 gives 1005000, so parsing later moves the expiry
		// later.
		final long callbackTimestamp = System.currentTimeMillis () + delayMillis;
		final long csaNumber = json.getLong ("csaNumber");

		Celebrus.getLogger ().logDebug ("parsing callback action csaNumber=" +
			csaNumber + "; delay=" + delayMillis);
		return new CallbackTimerAction (callbackTimestamp, csaNumber);
	}

	/** Timestamp for when the callback timer expires */
	public long getCallbackTimestampMillis() { return this.callbackTimestampMillis; }

	/** ID for this content/callback action */
	public long getCsaNumber() { return this.csaNumber; }

	@Override public @NonNull String toString()
	{
		final StringBuilder builder = new StringBuilder ();
		builder.append ("CallbackTimerAction for csaNumber=");
		builder.append (this.csaNumber);
		builder.append ("; ");
		builder.append ("callbackTimeMs=");
		builder.append (this.callbackTimestampMillis);
		return builder.toString ();
	}
}
