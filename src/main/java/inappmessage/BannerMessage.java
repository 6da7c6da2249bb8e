/*
 * Banner panel that reads its window background and body text colors from the panel JSON,
 * defaulting to translucent dark grey and white.
 */
package inappmessage;

import android.graphics.Color;

import org.json.JSONObject;

public class BannerMessage extends BaseMessage {
	/**
	 * Alpha 242 of 255 is about 95 percent opaque.
	 */
	public final static int DEFAULT_BG_COLOR = Color.argb(242, 28, 28, 28);

	public final int windowBgColor;
	public final int bodyTextColor;

	public BannerMessage(JSONObject panelJson, boolean isPreload) {
		super(panelJson, isPreload);

		windowBgColor = parseColor(panelJson, "window_bg_color", DEFAULT_BG_COLOR);
		bodyTextColor = parseColor(panelJson, "body_text_color", Color.WHITE);
	}

	@Override
	public int getWindowBgColor() {
		return windowBgColor;
	}

	@Override
	public int getBodyTextColor() {
		return bodyTextColor;
	}
}
