/*
 * Parses one content action object from a server JSON payload into an immutable record of
 * identifiers, target, action, content and attributes, and toJson writes the same key names back
 * out. AbstractAction.fromJson calls getContentActionFromJson for entries without csaCallbackTime.
 * CallbackKey reads getTargetType, getTarget and getAction so PersonalizationCallbackManager can
 * find the callback registered for that target. getContent unwraps content that sits inside the
 * strtecontent markers and URL-decodes it, and returns any other content unchanged.
 */
package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.ContentActionMethod;
import com.ixmefen.android.dependencies.ContentType;
import com.ixmefen.android.dependencies.ObjectIdentificationType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing Action Details and Content Placements.
 */
public class ContentAction extends AbstractAction
{
	/**
	 * Read from the contentKey JSON key, not from a key named sessionKey, and written back under
	 * contentKey.
	 */
	private final String sessionKey;
	private final long csaNumber;
	/**
	 * Null means a fixed page location: parsing maps idType FIXED_PAGE_LOCATION to null, and
	 * toJson maps null back to that string.
	 */
	private final ObjectIdentificationType targetType;
	private final String target;
	private final ContentActionMethod action;
	private final ContentType contentType;
	private final String content;
	private final String targetClickUrl;
	/**
	 * contentParameters comes from the customID key; the three UUIDs come from ruleID, actionID
	 * and contentID, and each is null when its key is absent.
	 */
	private final String ruleUUID, actionUUID, contentUUID, contentParameters;
	/**
	 * getContentActionFromJson passes an unmodifiable list; the constructor keeps whatever list it
	 * is given, and toJson needs it to be non-null.
	 */
	private final List<Attribute> attributesArray;
	private static final String
	 CONTENT_START_MARKER = "<strtecontent>",
	 CONTENT_END_MARKER = "</strtecontent>";

	public ContentAction(
		String sessionKey, long csaNumber, String ruleUUID, String actionUUID,
		String contentUUID, String contentParam, ObjectIdentificationType targetType, String target,
		ContentActionMethod action, ContentType contentType, String content,
		String targetClickUrl, List<Attribute> attribute)
	{
		this.sessionKey = sessionKey;
		this.csaNumber = csaNumber;
		this.ruleUUID = ruleUUID;
		this.actionUUID = actionUUID;
		this.contentUUID = contentUUID;
		this.targetType = targetType;
		this.target = target;
		this.action = action;
		this.contentType = contentType;
		this.content = content;
		this.targetClickUrl = targetClickUrl;
		this.contentParameters = contentParam;
		this.attributesArray = attribute;
	}

	/**
	 * A missing required key (replacementContentType, content, csaAction, idType, idValue,
	 * csaNumber, contentKey, attributesArray, or any of an attribute's three keys) throws
	 * JSONException; the five optional keys become null.
	 */
	public static @NonNull ContentAction getContentActionFromJson(@NonNull JSONObject json)
		throws JSONException
	{
		final String ruleUUID = json.has ("ruleID") ? json.getString ("ruleID") : null;
		final String actionUUID = json.has ("actionID") ? json.getString ("actionID") : null;
		final String contentUUID = json.has ("contentID") ? json.getString ("contentID") : null;
		final ContentType contentType =
			ContentType.valueOf (json.getString ("replacementContentType"));
		final String content = json.getString ("content");
		final String replacementUrl = json.has ("replacementurl") ?
			json.getString ("replacementurl") : null;
		final ContentActionMethod contentAction =
			ContentActionMethod.from (json.getInt ("csaAction"));
		final String idTypeStr = json.getString ("idType");
		// FIXED_PAGE_LOCATION has no ObjectIdentificationType counterpart here, so it is stored as
		// null; any other string goes through valueOf.
		final ObjectIdentificationType idType =
			(idTypeStr != null && ! "FIXED_PAGE_LOCATION".equals (idTypeStr)) ?
			ObjectIdentificationType.valueOf (idTypeStr) : null;
		final String idValue = json.getString ("idValue");
		final String contentParam = json.has ("customID") ? json.getString ("customID") : null;
		final long csaNumber = json.getLong ("csaNumber");
		final String contentKey = json.getString ("contentKey");

		final List<Attribute> attributeArrayList = new ArrayList<>();
		final JSONArray attributes = json.getJSONArray ("attributesArray");
		for (int idx = 0; idx < attributes.length (); idx++)
		{
			final JSONObject attribute = attributes.getJSONObject (idx);
			attributeArrayList.add (Attribute.getAttribute (
				attribute.getString("attributeType"),
				attribute.getString ("attributeValue"),
				attribute.getBoolean ("attributeIsRegEx")));
		}

		// The arguments do not follow the JSON key order: contentKey becomes sessionKey and
		// customID becomes contentParam.
		return new ContentAction (contentKey, csaNumber, ruleUUID,
			actionUUID, contentUUID, contentParam, idType, idValue, contentAction,
			contentType, content, replacementUrl,
			Collections.unmodifiableList (attributeArrayList));
	}

	/** Content Action to apply */
	public ContentActionMethod getAction() { return this.action; }

	/** List of Attributes for this action */
	public List<Attribute> getAttributesArray() { return this.attributesArray; }

	/** The wrapped content to be displayed in the host container, URL-decoded
	 *  when it is enclosed in content markers */
	public @Nullable String getContent()
	{
		if (this.content == null)
			return null;
		final int contentStart = this.content.indexOf (CONTENT_START_MARKER);
		// Content without the start marker, such as plain markup, is returned unchanged and is not
		// URL-decoded.
		if (contentStart == -1)
			return this.content;

		// Everything up to and including the 14-character start marker is dropped, then the last
		// 15 characters, the length of the end marker, are cut without being checked. Example:
		// x<strtecontent>a%20b</strtecontent> leaves a%20b, which decodes to "a b".
		final String contentWithTags = this.content.substring (contentStart + CONTENT_START_MARKER.length ());
		final String contentWithoutTags = contentWithTags.substring (0,
			contentWithTags.length () - CONTENT_END_MARKER.length ());
		// URLDecoder also turns each plus sign into a space; UTF8 is an accepted alias for UTF-8.
		try { return URLDecoder.decode (contentWithoutTags, "UTF8"); }
		catch (UnsupportedEncodingException e)
		{
			Celebrus.getLogger().logException (e);
			// Gives the same null result that missing content gives, so a caller cannot tell the
			// two apart.
			return null;
		}
	}

	/** Parameters associated with this action */
	public String getContentParameters() { return this.contentParameters; }

	/** Type for the Content */
	public ContentType getContentType() { return this.contentType; }

	/** ID for this content/callback action */
	public long getCsaNumber() { return this.csaNumber; }

	/** Action UUID for the active Rule Action */
	public String getExecutionActionUUID() { return this.actionUUID; }

	/** Content ID for this particular rule, action and content id */
	public String getExecutionContentUUID() { return this.contentUUID; }

	/** Rule UUID for the active Rule Action */
	public String getExecutionRuleUUID() { return this.ruleUUID; }

	/** Content Policy/Action Profile ID for this content action */
	public String getSessionKey() { return this.sessionKey; }

	/** Actual identifier/id for target: ID, tag name, tag path, etc */
	public String getTarget() { return this.target; }

	/** URL used when the Content Action is clicked */
	public String getTargetClickUrl() { return this.targetClickUrl; }

	/** Type of identifier for the target */
	public ObjectIdentificationType getTargetType() { return this.targetType; }

	/**
	 * Writes the same key names that getContentActionFromJson reads. contentType, action and
	 * attributesArray are dereferenced, so each must be non-null. Optional strings pass through
	 * Utils.getNullSafeJsonValue, while idValue and contentKey are put as they are, and
	 * JSONObject.put drops a key whose value is null.
	 */
	public @NonNull JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = new JSONObject ();
		json.put ("ruleID", Utils.getNullSafeJsonValue (this.ruleUUID));
		json.put ("actionID", Utils.getNullSafeJsonValue (this.actionUUID));
		json.put ("contentID", Utils.getNullSafeJsonValue (this.contentUUID));
		json.put ("replacementContentType", this.contentType.name ());
		json.put ("content", Utils.getNullSafeJsonValue (this.content));
		json.put ("replacementurl", Utils.getNullSafeJsonValue (this.targetClickUrl));
		json.put ("csaAction", this.action.getCsaAction ());
		json.put ("idType", this.targetType != null ? this.targetType.getName () : "FIXED_PAGE_LOCATION");
		json.put ("idValue", this.target);
		json.put ("customID", Utils.getNullSafeJsonValue (this.contentParameters));
		json.put ("csaNumber", this.csaNumber);
		json.put ("contentKey", this.sessionKey);
		final JSONArray jsonAttributes = new JSONArray ();
		for (int idx = 0; idx < this.attributesArray.size (); idx ++)
		{
			final Attribute attr = this.attributesArray.get (idx);
			final JSONObject jsonAttr = new JSONObject ();
			jsonAttr.put ("attributeType", attr.attributeType);
			jsonAttr.put ("attributeValue", attr.attributeValue);
			jsonAttr.put ("attributeIsRegEx", attr.attributeIsRegEx);
			jsonAttributes.put (jsonAttr);
		}
		json.put ("attributesArray", jsonAttributes);
		return json;
	}

	/**
	 * Lists only the session key, csaNumber and the three UUIDs, and leaves out content, target
	 * and attributes.
	 */
	@Override public @NonNull String toString()
	{
		final StringBuilder builder = new StringBuilder ();
		builder.append ("sessionKey=");
		builder.append (this.sessionKey);
		builder.append ("; csaNumber=");
		builder.append (this.csaNumber);
		builder.append ("; ruleUUID=");
		builder.append (this.ruleUUID);
		builder.append ("; actionUUID=");
		builder.append (this.actionUUID);
		builder.append ("; contentUUID=");
		builder.append (this.contentUUID);
		return builder.toString ();
	}
}
