/*
 * Holds one type, value and regex flag read from a content action's attributesArray;
 * ContentAction.toJson reads these package-private fields directly when writing them back out.
 */
package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

public class Attribute
{
	final String attributeType, attributeValue;
	final boolean attributeIsRegEx;

	public Attribute(String type, String value, boolean isRegex)
	{
		this.attributeType = type;
		this.attributeValue = value;
		this.attributeIsRegEx = isRegex;
	}

	public static @NonNull Attribute getAttribute(
		String type, String value, boolean isRegex)
	{
		return new Attribute (type, value, isRegex);
	}
}
