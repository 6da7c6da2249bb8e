package com.ixmefen.android.personalization;

import androidx.annotation.Nullable;

/**
 * API for callback manager, so others can inject an implementation to
 * dispatch Content Actions and Callbacks
 */
public interface PersonalizationApi
{
	/**
	 * Clear out all registered callbacks.
	 */
	void clearAllCallbacks();

	/**
	 * Clear default callback
	 */
	void clearDefaultCallback();

	/**
	 * Helper method to notify that content is ready to display.
	 * @param jsonContentParam JSON content to process
	 */
	void contentReady(String jsonContentParam);

	/**
	 * Get a callback from the manager
	 * @param objParam Passed in ContentAction to find
	 * @return Callback wrapper or null
	 */
	@Nullable AbstractPersonalizationCallback getCallback(ContentAction objParam);

	/**
	 * Get default callback
	 */
	@Nullable AbstractPersonalizationCallback getDefaultCallback();

	/**
	 * @return Count of registered unique callbacks
	 */
	int getRegisteredCallbackCount();

	/**
	 * Define callback for running when no callback defined by ContentAction and Format.
	 * @param callbackParam Callback to register
	 */
	void setDefaultCallback(AbstractPersonalizationCallback callbackParam);

	/**
	 * Remove the callback from any placement that it is registered against.
	 * @param callbackParam Callback instance to remove.
	 */
	void unregisterCallback(AbstractPersonalizationCallback callbackParam);
}
