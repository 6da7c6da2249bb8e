/*
 * Holds one in-app message panel read from JSON: text, image URL, two call-to-action buttons with
 * link, event and button id, a close button id, service name and update time, plus a load state.
 * createMessage picks the subclass for a message kind. Subclasses add colors read with parseColor,
 * while every color getter here returns transparent until it is overridden. The load state goes
 * through synchronized methods, so a thread that loads the panel and a thread that shows it see
 * the same value.
 */
package inappmessage;

import android.graphics.Color;

import io.repro.android.d_2;
import io.repro.android.m_2;
import io.repro.android.z_2;

import html.HtmlMessage;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage implements Serializable {
	public final static Pattern EXTENSION_PATTERN = Pattern.compile("(\\.[^./]+$)");

	public enum LoadState {
		NOT_LOADED, LOADED_OK, LOADED_FAILED
	}

	public final String header;
	public final String body;
	public final String imageUrl;
	public final boolean isPreloaded;
	public final String ctaPrimary;
	public final String ctaPrimaryUrl;
	public final String ctaPrimaryEvent;
	public final String ctaPrimaryButtonId;
	public final String ctaSecondary;
	public final String ctaSecondaryUrl;
	public final String ctaSecondaryEvent;
	public final String ctaSecondaryButtonId;
	public final String closeButtonId;
	public final String updatedAt;
	public final String serviceName;
	public LoadState loadState = LoadState.NOT_LOADED;

	/**
	 * Every field uses optString, so a missing key yields an empty string rather than an
	 * exception.
	 */
	public BaseMessage(JSONObject panelJson, boolean isPreloaded) {
		header = panelJson.optString("header");
		body = panelJson.optString("body");
		imageUrl = panelJson.optString("image_url");
		ctaPrimary = panelJson.optString("cta_primary");
		ctaPrimaryUrl = panelJson.optString("cta_primary_url");
		ctaPrimaryEvent = panelJson.optString("cta_primary_event");
		ctaPrimaryButtonId = panelJson.optString("cta_primary_button_id", "");
		ctaSecondary = panelJson.optString("cta_secondary");
		ctaSecondaryUrl = panelJson.optString("cta_secondary_url");
		ctaSecondaryEvent = panelJson.optString("cta_secondary_event");
		ctaSecondaryButtonId = panelJson.optString("cta_secondary_button_id", "");
		closeButtonId = panelJson.optString("close_button_id", "");
		serviceName = panelJson.optString("service_name", "");
		updatedAt = panelJson.optString("updated_at", "");
		this.isPreloaded = isPreloaded;
	}

	/**
	 * Returns the color that z_2.d converts from the string at key. It returns defaultColor when
	 * the key is missing (getString throws JSONException) or the conversion throws
	 * NumberFormatException, and both cases are logged. Only a non-null converted value replaces
	 * the default.
	 */
	public static int parseColor(JSONObject panelJson, String key, int defaultColor) {
		Integer color = null;
		try {
			String colorValue = panelJson.getString(key);
			if (colorValue == null) {
				throw new JSONException("The color specifying string is null.");
			}
			color = z_2.d(colorValue);
		} catch (JSONException e) {
			d_2.a("Use default color for because color format of '" + key + "' key was something wrong." + e.getMessage());
		} catch (NumberFormatException e) {
			m_2.e("Use default color for because color format of '" + key + "' key was something wrong. " + e.getMessage());
		}

		if (color != null) {
			return color;
		}
		return defaultColor;
	}

	/**
	 * Maps each of the six kinds to its subclass; only HTML messages receive messageId. A null
	 * kind throws NullPointerException from the switch.
	 */
	public static BaseMessage createMessage(JSONObject panelJson,
																 InAppMessage.MessageKind kind,
																 boolean isPreloaded,
																 String messageId) {
		switch (kind) {
			case BANNER:
				return new BannerMessage(panelJson, isPreloaded);
			case OVERLAY:
				return new OverlayMessage(panelJson, isPreloaded);
			case DIALOG:
				return new DialogMessage(panelJson, isPreloaded);
			case DIALOG_IMAGE_ONLY:
				return new DialogImageOnlyMessage(panelJson, isPreloaded);
			case CONTROL_GROUP:
				return new ControlGroupMessage(panelJson, isPreloaded);
			case HTML:
				return new HtmlMessage(panelJson, isPreloaded, messageId);
			default:
				throw new IllegalArgumentException("message: kind value should be in banner, overlay, dialog, dialog_image_only");
		}
	}

	public String getHeader() {
		return header;
	}

	public int getHeaderTextColor() {
		return Color.TRANSPARENT;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Parses updated_at as an ISO 8601 UTC timestamp; returns null if it can't be parsed.
	 */
	public Date parseUpdatedAt() {
		// A new formatter is made on each call, since SimpleDateFormat keeps mutable parse state
		// and must not be shared across threads. The time part needs milliseconds and a literal Z,
		// as in 12:30:05.120Z. An empty updated_at, the default for a missing key, throws
		// ParseException and gives null.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(updatedAt);
		} catch (ParseException e) {
			return null;
		}
	}

	public int getWindowBgColor() {
		return Color.TRANSPARENT;
	}

	public boolean hasImage() {
		// False for a null or empty URL; it goes through getImageUrl so that a subclass override
		// decides.
		return getImageUrl() != null && getImageUrl().length() != 0;
	}

	public boolean isLoynService() {
		// Putting the constant first keeps a null service name from throwing.
		return "loyn".equals(serviceName);
	}

	public boolean isSilverEggV2Service() {
		return "silver_egg_v2".equals(serviceName);
	}

	/**
	 * Paired with the synchronized getter so a state set on one thread is visible to readers on
	 * another.
	 */
	public synchronized void setLoadState(LoadState loadState) {
		this.loadState = loadState;
	}

	public String getBody() {
		return body;
	}

	public int getBodyTextColor() {
		return Color.TRANSPARENT;
	}

	public String getCtaPrimary() {
		return ctaPrimary;
	}

	public int getCtaPrimaryBgColor() {
		return Color.TRANSPARENT;
	}

	public String getCtaPrimaryButtonId() {
		return ctaPrimaryButtonId;
	}

	public String getCtaPrimaryEvent() {
		return ctaPrimaryEvent;
	}

	public int getCtaPrimaryTextColor() {
		return Color.TRANSPARENT;
	}

	public String getCtaPrimaryUrl() {
		return ctaPrimaryUrl;
	}

	public String getCtaSecondary() {
		return ctaSecondary;
	}

	public int getCtaSecondaryBgColor() {
		return Color.TRANSPARENT;
	}

	public String getCtaSecondaryButtonId() {
		return ctaSecondaryButtonId;
	}

	public String getCtaSecondaryEvent() {
		return ctaSecondaryEvent;
	}

	public int getCtaSecondaryTextColor() {
		return Color.TRANSPARENT;
	}

	public String getCtaSecondaryUrl() {
		return ctaSecondaryUrl;
	}

	public String getCloseButtonId() {
		return closeButtonId;
	}

	public int getDialogBgColor() {
		return Color.TRANSPARENT;
	}

	public synchronized LoadState getLoadState() {
		return loadState;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getServiceName() {
		return serviceName;
	}
}
