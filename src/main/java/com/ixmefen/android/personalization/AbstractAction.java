package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common class representing overall structured data for Content and Timer based actions.
 */
public class AbstractAction
{
	/**
	 * Shared empty result for input with no "actions" key. It is unmodifiable and reused by every
	 * such call, so callers must not add to it.
	 */
	public static final List<AbstractAction> NULL_LIST =
		Collections.unmodifiableList(new ArrayList<AbstractAction>());
	
	/**
	 * Create a list of actions from a piece of JSON like:
	 * { "actions": [ {...}, {...}, {...} ] }
	 * @param json A JSONObject with an "actions" element contains an array
	 * @return A list of Content/Callback actions, or an unmodifiable empty list if there is no "actions" element
	 * @throws JSONException If the JSON is not in the expected format
	 */
	public static @NonNull List<AbstractAction> fromJson(@NonNull JSONObject json)
		throws JSONException
	{
		// A present "actions" value that is not an array makes getJSONArray throw JSONException
		// instead of giving the empty list.
		if (!json.has ("actions"))
			return NULL_LIST;
		return fromJson (json.getJSONArray ("actions"));
	}

	/**
	 * Create a list of actions from a piece of JSON like:
	 * [ {...}, {...}, {...} ]
	 * @param jsonList A JSONArray containing the list defintions
	 * @return A list of Content/Callback actions
	 * @throws JSONException If the JSON is not in the expected format
	 */
	public static @NonNull List<AbstractAction> fromJson(@NonNull JSONArray jsonList)
		throws JSONException
	{
		final ArrayList<AbstractAction> listOfActions = new ArrayList<> ();
		final int numActions = jsonList.length ();
		for (int idx = 0; idx < numActions; idx ++)
		{
			// Every element must be a JSON object, or the whole parse fails. The result keeps the
			// array's order.
			final JSONObject jsonAction = jsonList.getJSONObject (idx);
			//
			// Content and Callback Actions can be uniquely identified by
			// the Callback field - this is absent for Content Actions
			//
			if (jsonAction.has ("csaCallbackTime"))
			{
				final CallbackTimerAction action =
					CallbackTimerAction.getCallbackActionFromJson (jsonAction);
				listOfActions.add (action);
			}
			else
			{
				final ContentAction action =
					ContentAction.getContentActionFromJson (jsonAction);
				listOfActions.add (action);
			}
		}
		return listOfActions;
	}
}
