/*
 * Dialog panel that reads eight colors from the panel JSON: window and dialog backgrounds, header
 * and body text, and text and background for both call-to-action buttons. Each key falls back to
 * its default on its own, so one bad value leaves the others as given.
 */
package inappmessage;

import android.graphics.Color;

import org.json.JSONObject;

public class DialogMessage extends BaseMessage {
	/**
	 * Black at alpha 179 of 255, about 70 percent opaque.
	 */
	public static final int DEFAULT_WINDOW_BG_COLOR = Color.argb(179, 0, 0, 0);
	/**
	 * Opaque dark grey (48, 48, 48) is shared by header text, body text and both button
	 * backgrounds, which pair with white button text.
	 */
	public static final int DEFAULT_HEADER_TEXT_COLOR = Color.argb(255, 48, 48, 48);
	public static final int DEFAULT_BODY_TEXT_COLOR = Color.argb(255, 48, 48, 48);
	public static final int DEFAULT_CTA_BG_COLOR = Color.argb(255, 48, 48, 48);

	public final int windowBgColor;
	public final int dialogBgColor;
	public final int headerTextColor;
	public final int bodyTextColor;
	public final int ctaPrimaryTextColor;
	public final int ctaPrimaryBgColor;
	public final int ctaSecondaryTextColor;
	public final int ctaSecondaryBgColor;

	public DialogMessage(JSONObject panelJson, boolean isPreload) {
		super(panelJson, isPreload);

		windowBgColor = parseColor(panelJson, "window_bg_color", DEFAULT_WINDOW_BG_COLOR);
		// A white dialog body with the dark grey text defaults above gives dark text on white.
		dialogBgColor = parseColor(panelJson, "dialog_bg_color", Color.WHITE);
		headerTextColor = parseColor(panelJson, "header_text_color", DEFAULT_HEADER_TEXT_COLOR);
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

	@Override
	public int getDialogBgColor() {
		return dialogBgColor;
	}
}
