/*
 * Keeps two key-sorted string maps, caller content and system values such as the execution
 * instance id, and turns them into one URL-safe Base64 token and back. Encoding builds the text of
 * a two-element array whose objects map each key to the Base64 of its value. The String
 * constructor reverses this, filling contentMap from element 0 and systemMap from element 1.
 * getContentParameters exposes only the content map, as ParameterName/ParameterValue pairs in key
 * order.
 */
package com.ixmefen.android.personalization;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomContent
{
	@NonNull private final Map<String, String> systemMap =
		new TreeMap<> ();
	@NonNull private final Map<String, String> contentMap =
		new TreeMap<> ();
	
	/**
	 * Passing null means nothing is decoded, so both maps start empty.
	 */
	public CustomContent()
		throws JSONException
	{
		//Be nice: don't make people provide null to the one-parm version.
		this (null);
	}

	@NonNull public CustomContent addContent(@NonNull String key, @NonNull String content)
	{
		this.contentMap.put (key, content);
		return this;
	}

	private void decodeContents(@NonNull JSONObject json, @NonNull  Map<String, String> into)
		throws JSONException
	{
		for (final Iterator<String> it = json.keys (); it.hasNext ();)
		{
			final String key = it.next ();
			final String base64Text = json.getString (key);
			// Each value is itself URL-safe Base64 of UTF-8 text; a decoded key overwrites any
			// entry already in the map.
			final String value = Utils.getStringFromUtf8Bytes (Base64.decode (base64Text, Base64.URL_SAFE));
			into.put (key, value);
		}
	}

	private void decodeContents(String base64) throws JSONException
	{
		final String json = Utils.getStringFromUtf8Bytes (Base64.decode (base64, Base64.URL_SAFE));
		final JSONArray contents = new JSONArray (json);
		// Any array length other than exactly two is rejected with IllegalArgumentException, not
		// JSONException.
		if (contents.length () != 2)
			throw new IllegalArgumentException ("Custom content array not the right size..!");
		this.decodeContents (contents.getJSONObject (0), this.contentMap);
		this.decodeContents (contents.getJSONObject (1), this.systemMap);
	}

	private @NonNull String encodeContents(@NonNull Map<String, String> map)
	{
		int idx = 0;
		final StringBuilder text = new StringBuilder ();
		text.append ("{");
		for (final Iterator<String> it = map.keySet ().iterator (); it.hasNext ();)
		{
			final String key = it.next ();
			// idx counts entries, so a comma goes before every entry except the first.
			if (idx++ > 0)
				text.append (",");
			final String encodedValue = Base64.encodeToString (
				Utils.getUtf8Bytes (map.get (key)), Base64.URL_SAFE);
			text.append ("'");
			// Keys are single-quoted with backslash and quote escaped, a form the JSONArray parser
			// in decodeContents accepts; values need no escaping because URL-safe Base64 contains
			// neither character.
			text.append (key.replace ("\\", "\\\\").replace ("'", "\\'"));
			text.append ("': '");
			text.append (encodedValue);
			text.append ("'");
		}
		text.append ("}");
		return text.toString ();
	}

	/** JSONArray of key-value pairs */
	public @NonNull JSONArray getContentParameters() throws JSONException
	{
		final JSONArray array = new JSONArray ();
		for (final Iterator<String> it = this.contentMap.keySet ().iterator (); it.hasNext ();)
		{
			final String key = it.next ();
			final String value = this.contentMap.get (key);
			final JSONObject json = new JSONObject ();
			json.put ("ParameterName", key);
			json.put ("ParameterValue", value);
			array.put (json);
		}
		return array;
	}

	/** Gets the InstanceId for the Content Call. This is the same as the id set in setInstanceId */
	public @Nullable String getInstanceId() { return this.systemMap.get ("ExecutionInstanceID"); }

	/** Sets the InstanceId for the Content Call */
	public @NonNull CustomContent setInstanceId(@NonNull  String id)
	{
		this.systemMap.put ("ExecutionInstanceID", id);
		return this;
	}

	public CustomContent(@Nullable String base64)
		throws JSONException
	{
		// A null token leaves both maps empty; a malformed one throws while decoding.
		if (base64 != null)
			this.decodeContents (base64);
	}

	public String encodeContents()
	{
		// Example: contentMap {a=x} and an empty systemMap give the inner text [{'a': '<Base64 of
		// x>'},{}], which is then Base64-encoded again as a whole.
		return Base64.encodeToString (
			Utils.getUtf8Bytes (
				"[" + this.encodeContents (this.contentMap) +
				"," + this.encodeContents (this.systemMap) +
				"]"), Base64.URL_SAFE);
	}
}
