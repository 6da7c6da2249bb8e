package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.ContentActionMethod;
import com.ixmefen.android.dependencies.ObjectIdentificationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing details around where Content Actions should be applied.
 */
public class ContentPlacement
{
	/**
	 * CallbackKey uses only action, targetType and target. Placements that differ only in isRegEx,
	 * interactionPoint or format therefore share one callback slot.
	 */
	private final ContentActionMethod action;
	private final ObjectIdentificationType targetType;
	private final String target;
	private final boolean isRegEx;
	private final String interactionPoint, format;

	/** Create new immutable instance  */
	public ContentPlacement(
		ContentActionMethod contentActionMethod, ObjectIdentificationType idType,
		String target, boolean isRegEx, String interactionPoint, String format)
	{
		this.action = contentActionMethod;
		this.targetType = idType;
		this.target = target;
		this.isRegEx = isRegEx;
		this.interactionPoint = interactionPoint;
		this.format = format;
	}

	/**
	 * Create ContentPlacements for IDs to be replaced
	 */
	public static ContentPlacement[] createReplaceIdentifiedByIds(@NonNull String... ids)
	{
		final List<ContentPlacement> list = new ArrayList<> ();
		// This builds one REPLACE-by-ID placement per id, in the given order. No ids gives an
		// empty array.
		for (int idx = 0, len = ids.length; idx <= len - 1; idx ++)
		{
			final ContentPlacement placement = new ContentPlacement (
				ContentActionMethod.REPLACE, ObjectIdentificationType.ID, ids [idx],
				false, null, null);
			list.add (placement);
		}
		return list.toArray (new ContentPlacement[0]);
	}

	/** Content Action to apply */
	public ContentActionMethod getAction() { return this.action; }

	/** Position at which the content should be placed, or null */
	public String getFormat() { return this.format; }

	/** Interaction element, or null */
	public String getInteractionPoint() { return this.interactionPoint; }

	/** Actual identifier/id for target: ID, tag name, tag path, etc */
	public String getTarget() { return this.target; }

	/** Type of identifier for the target */
	public ObjectIdentificationType getTargetType() { return this.targetType; }

	/** Specifies whether the target ID is a regex or not */
	public boolean isRegEx() { return this.isRegEx; }

	public @NonNull JSONObject toJson() throws JSONException
	{
		// Null fields are left out rather than written as JSON null. Action and isRegEx are always
		// written.
		final JSONObject json = new Utils.OrderedJSONObject ();
		json.put ("action", this.action.getName ());
		if (this.targetType != null)
			json.put ("targetType", this.targetType.getName ());
		if (this.target != null)
			json.put ("target", this.target);
		json.put ("isRegEx", this.isRegEx);
		if (this.interactionPoint != null)
			json.put ("interactionPoint", this.interactionPoint);
		if (this.format != null)
			json.put ("format", this.format);
		return json;
	}
}
