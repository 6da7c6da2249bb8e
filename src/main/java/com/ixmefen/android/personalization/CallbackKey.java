package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import com.ixmefen.android.dependencies.ContentActionMethod;
import com.ixmefen.android.dependencies.ObjectIdentificationType;
import com.ixmefen.android.dependencies.ObjectUtils;

/**
 * Unique identifier for the Content Action.  containing its action, target,
 * target type.  It is used to identify Callback actions for a given piece of Content Action.
 */
class CallbackKey
{
	private final ObjectIdentificationType targetType;
	private final String target;
	private final ContentActionMethod action;
	/**
	 * Cached once in the constructor. The fields are final, so the hash stays consistent with
	 * equals.
	 */
	private final int hashCode;

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameClassInstance (this, obj) == false)
			return false;
		final CallbackKey that = (CallbackKey) obj;
		// targetType is compared by identity, while target and action go through safeEquals.
		if (this.targetType != that.targetType)
			return false;
		if (ObjectUtils.safeEquals (this.target, that.target) == false)
			return false;
		if (ObjectUtils.safeEquals (this.action, that.action) == false)
			return false;
		return true;
	}

	@Override
	public int hashCode() { return this.hashCode; }

	/**
	 * Initialize a new CallbackKey from a specific ContentPlacement
	 */
	public CallbackKey(@NonNull ContentPlacement obj)
	{
		// A placement and a content action with the same target type, target and method give equal
		// keys. This is how an incoming action finds its registered placement.
		this (obj.getTargetType (), obj.getTarget (), obj.getAction ());
	}

	/**
	 * Initialize a new CallbackKey from a specific Content Action
	 */
	public CallbackKey(@NonNull ContentAction obj)
	{
		this (obj.getTargetType (), obj.getTarget (), obj.getAction ());
	}

	public CallbackKey(ObjectIdentificationType idType, String idValue, ContentActionMethod action)
	{
		this.targetType = idType;
		this.target = idValue;
		this.action = action;
		this.hashCode = ObjectUtils.getSafeHashCode (this.targetType, this.target, this.action);
	}
}
