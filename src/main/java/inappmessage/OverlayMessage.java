/*
 * Overlay panel that reads seven colors from the panel JSON: window background, header and body
 * text, and text and background for both call-to-action buttons. It has no dialog background, so
 * getDialogBgColor stays transparent.
 */
package inappmessage;

import android.graphics.Color;

import org.json.JSONObject;

public class OverlayMessage extends BaseMessage {
	/**
	 * Black at alpha 224 of 255, about 88 percent opaque.
	 */
	public static final int DEFAULT_WINDOW_BG_COLOR = Color.argb(224, 0, 0, 0);
	/**
	 * Opaque light grey (224, 224, 224) for body text, next to white header text.
	 */
	public static final int DEFAULT_BODY_TEXT_COLOR = Color.argb(255, 224, 224, 224);
	/**
	 * Opaque dark grey (48, 48, 48) for button backgrounds, paired with white button text.
	 */
	public static final int DEFAULT_CTA_BG_COLOR = Color.argb(255, 48, 48, 48);

	public final int windowBgColor;
	public final int headerTextColor;
	public final int bodyTextColor;
	public final int ctaPrimaryTextColor;
	public final int ctaPrimaryBgColor;
	public final int ctaSecondaryTextColor;
	public final int ctaSecondaryBgColor;

	public OverlayMessage(JSONObject panelJson, boolean isPreload) {
		super(panelJson, isPreload);

		windowBgColor = parseColor(panelJson, "window_bg_color", DEFAULT_WINDOW_BG_COLOR);
		headerTextColor = parseColor(panelJson, "header_text_color", Color.WHITE);
		bodyTextColor = parseColor(panelJson, "body_text_color", DEFAULT_BODY_TEXT_COLOR);
		ctaPrimaryTextColor = parseColor(panelJson, "cta_primary_text_color", Color.WHITE);
		ctaPrimaryBgColor = parseColor(panelJson, "cta_primary_bg_color", DEFAULT_CTA_BG_COLOR);
		ctaSecondaryTextColor = parseColor(panelJson, "cta_secondary_text_color", Color.WHITE);
		ctaSecondaryBgColor = parseColor(panelJson, "cta_secondary_bg_color", DEFAULT_CTA_BG_COLOR);
	}

	@Override
	public int getHeaderTextColor() {
		return headerTextColor;
	}

	@Override
	public int getWindowBgColor() {
		return windowBgColor;
	}

	@Override
	public int getBodyTextColor() {
		return bodyTextColor;
	}

	@Override
	public int getCtaPrimaryBgColor() {
		return ctaPrimaryBgColor;
	}

	@Override
	public int getCtaPrimaryTextColor() {
		return ctaPrimaryTextColor;
	}

	@Override
	public int getCtaSecondaryBgColor() {
		return ctaSecondaryBgColor;
	}

	@Override
	public int getCtaSecondaryTextColor() {
		return ctaSecondaryTextColor;
	}
}
