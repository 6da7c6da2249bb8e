package com.ixmefen.android.personalization;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registration and execution manager for callbacks
 */
public class PersonalizationCallbackManager implements PersonalizationApi, PersonalizationPrivateApi
{
	/**
	 * Guarded by this: every access is in a synchronized method. One callback per key.
	 */
	private final HashMap<CallbackKey, AbstractPersonalizationCallback>
		keyToCallbackMap = new HashMap<> ();

	/**
	 * Read by the main-thread task only through the synchronized getter.
	 */
	private @Nullable AbstractPersonalizationCallback defaultCallback;

	/**
	 * Clear out all registered callbacks.
	 */
	@Override
	public synchronized void clearAllCallbacks () { this.keyToCallbackMap.clear (); }

	/**
	 * Clear default callback
	 */
	@Override
	public synchronized void clearDefaultCallback ()
	{
		this.defaultCallback = null;
	}

	/**
	 * Helper method to notify that content is ready to display.
	 * @param jsonContentParam JSON content to process
	 */
	@Override public void contentReady(final String jsonContentParam)
	{
		// Not synchronized. Parsing is posted to the main looper, so this returns before the
		// content is processed. Failures go to Utils.handleThrowable, not to the caller.
		Celebrus.getLogger ().logVerbose (jsonContentParam);

		//
		// Process the content on the main thread
		//
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override public void run ()
			{
				try
				{
					// The payload must be a bare JSON array. Wrapping it lets the object overload
					// of fromJson parse it.
					final String jsonContent = "{\"actions\":" + jsonContentParam + "}";
					final JSONObject root = new JSONObject (jsonContent);
					final List<AbstractAction> listOfActions = AbstractAction.fromJson (root);

					// Only the default callback and the first action are used here. An empty
					// array, or a timer action in first place, throws inside the try and is
					// handled by the catch.
					final AbstractPersonalizationCallback defCallback = getDefaultCallback ();
					if (defCallback != null)
						defCallback.displayContent ((ContentAction) listOfActions.get(0));
				}
				catch (final Throwable t)
				{
					Utils.handleThrowable (t);
				}
			}
		});
	}

	/**
	 * Get a callback from the manager
	 * @param objParam Passed in ContentAction to find
	 * @return Callback wrapper or null
	 */
	@Override
	public synchronized @Nullable AbstractPersonalizationCallback getCallback(@NonNull ContentAction objParam)
	{
		// The key comes only from target type, target and method.
		final CallbackKey key = new CallbackKey (objParam);
		final AbstractPersonalizationCallback callback = this.keyToCallbackMap.get (key);
		Celebrus.getLogger ().logDebug (
			"CallbackManager.getCallback returned callback=" + callback + " for key=" + key);
		return callback;
	}

	/**
	 * Get default callback
	 */
	@Override
	public synchronized @Nullable AbstractPersonalizationCallback getDefaultCallback ()
	{
		return this.defaultCallback;
	}

	/**
	 * @return Count of registered unique callbacks
	 */
	@Override
	public synchronized int getRegisteredCallbackCount() { return this.keyToCallbackMap.size (); }

	/**
	 * Register a callback with specific Content Placements
	 * @param callbackParam Callback to register
	 * @param objParams Content placements the callback is registered against
	 */
	@Override
	public synchronized void registerCallback(
			AbstractPersonalizationCallback callbackParam, @NonNull ContentPlacement... objParams)
	{
		for (ContentPlacement objParam : objParams)
		{
			final CallbackKey key = new CallbackKey (objParam);
			// Registering a placement that maps to an existing key replaces the earlier callback.
			this.keyToCallbackMap.put (key, callbackParam);
		}
	}

	/**
	 * Define callback for running when no callback defined by ContentAction and Format.
	 * @param callbackParam Callback to register
	 */
	@Override
	public synchronized void setDefaultCallback (AbstractPersonalizationCallback callbackParam)
	{
		this.defaultCallback = callbackParam;
	}

	/**
	 * Remove the callback from any placement that it is registered against.
	 * @param callbackParam Callback instance to remove.
	 */
	@Override
	public synchronized void unregisterCallback(AbstractPersonalizationCallback callbackParam)
	{
		final Set<CallbackKey> mapKeys = this.keyToCallbackMap.keySet ();
		// The keys are copied first, so removing entries does not disturb the loop. The test is
		// identity, so an equal but distinct callback instance stays registered.
		for (CallbackKey entry : mapKeys.toArray (new CallbackKey[0]))
		{
			if (callbackParam == this.keyToCallbackMap.get (entry))
				this.keyToCallbackMap.remove (entry);
		}
	}
}
