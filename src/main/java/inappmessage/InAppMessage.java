/*
 * Parses one in-app message from server JSON: id, variant group, kind, trigger, optional metadata
 * and content hash. The first entry of panels becomes a BaseMessage subclass. When panels is
 * missing, content stays null, and the helpers that depend on content return null or false instead
 * of failing. metadata and listener are transient, so a deserialized copy comes back with both
 * null.
 */
package inappmessage;

import androidx.annotation.Nullable;

import app.analytics.event.ReproEventData;
import app.analytics.event.TriggerFactory;
import app.analytics.event.TriggerType;

import io.repro.android.m_2;

import html.HtmlContent;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessage implements Serializable {

	public enum MessageKind {
		BANNER, OVERLAY, DIALOG, DIALOG_IMAGE_ONLY, CONTROL_GROUP, HTML
	}

	public final String messageId;
	public final String variantGroupId;
	public final MessageKind kind;
	public final BaseMessage content;
	public final TriggerType trigger;
	public final transient JSONObject metadata;
	public final String contentHash;

	public transient ReproEventData listener;

	public InAppMessage(JSONObject json, boolean isPreload) throws JSONException {
		// id, variant_group_id, kind and trigger are required; getString and getJSONObject throw
		// JSONException when any of them is missing.
		messageId = json.getString("id");
		variantGroupId = json.getString("variant_group_id");
		// Upper-casing with Locale.ROOT maps, for example, dialog_image_only to DIALOG_IMAGE_ONLY
		// in any device locale. An unknown kind throws IllegalArgumentException, not
		// JSONException.
		kind = MessageKind.valueOf(json.getString("kind").toUpperCase(Locale.ROOT));

		trigger = TriggerFactory.createInAppTrigger(messageId, json.getJSONObject("trigger"));
		metadata = json.optJSONObject("metadata");
		JSONArray panelsJson = json.optJSONArray("panels");
		if (panelsJson == null || panelsJson.length() == 0) {
			content = null;
		} else {
			// Only the first panel is used; any further entries are ignored.
			content = BaseMessage.createMessage(panelsJson.getJSONObject(0), kind, isPreload, messageId);
		}
		contentHash = json.optString("campaign_content_hash");
	}

	public String getContentHash() {
		return contentHash;
	}

	@Nullable
	public String getHtmlContent() {
		if (hasNoContent()) {
			m_2.e("InAppMessage: this in app message has no panels.");
			return null;
		}
		// Both the kind and the content type must agree before the cast to HtmlContent.
		if (!isHtml() || (!(getContent() instanceof HtmlContent))) {
			m_2.e("InAppMessage: this in app message is not HTML Message.");
			return null;
		}
		return ((HtmlContent) getContent()).getHtml();
	}

	public void setListener(ReproEventData listener) {
		this.listener = listener;
	}

	public ReproEventData getListener() {
		return listener;
	}

	public String getVariantGroupId() {
		return variantGroupId;
	}

	public String getMessageId() {
		return messageId;
	}

	public MessageKind getKind() {
		return kind;
	}

	public JSONObject getMetadata() {
		return metadata;
	}

	public BaseMessage getContent() {
		return content;
	}

	public TriggerType getTrigger() {
		return trigger;
	}

	public String getUpdatedAt() {
		return getContent() == null ? null : getContent().getUpdatedAt();
	}

	public Date getUpdatedAtDate() {
		return getContent() == null ? null : getContent().parseUpdatedAt();
	}

	/**
	 * Null content counts as neither loaded nor failed.
	 */
	public boolean isContentLoadFailed() {
		return (this.content != null && this.content.getLoadState() == BaseMessage.LoadState.LOADED_FAILED);
	}

	public boolean isContentLoaded() {
		return (this.content != null && this.content.getLoadState() == BaseMessage.LoadState.LOADED_OK);
	}

	public boolean hasImageUrl() {
		return (this.content != null && this.content.getImageUrl() != null && this.content.getImageUrl().length() > 0);
	}

	public boolean hasNoContent() {
		return getContent() == null;
	}

	/**
	 * Null counts as different; otherwise the two stored hash strings are compared.
	 */
	public boolean hasSameContentHash(InAppMessage otherMessage) {
		if (otherMessage == null) {
			return false;
		}
		return getContentHash().equals(otherMessage.getContentHash());
	}

	public boolean isHtml() {
		return MessageKind.HTML == getKind();
	}
}
