/*
 * Image-only dialog panel whose one customizable color is the window background, defaulting to
 * black at alpha 179 of 255, about 70 percent opaque.
 */
package inappmessage;

import android.graphics.Color;

import org.json.JSONObject;

public class DialogImageOnlyMessage extends BaseMessage {
	public static final int DEFAULT_BG_COLOR = Color.argb(179, 0, 0, 0);

	public final int windowBgColor;

	public DialogImageOnlyMessage(JSONObject panelJson, boolean isPreload) {
		super(panelJson, isPreload);

		windowBgColor = parseColor(panelJson, "window_bg_color", DEFAULT_BG_COLOR);
	}

	@Override
	public int getWindowBgColor() {
		return windowBgColor;
	}
}
