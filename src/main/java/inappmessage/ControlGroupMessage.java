/*
 * Panel with only the base text and link fields; all its colors stay transparent.
 */
package inappmessage;

import org.json.JSONObject;

public class ControlGroupMessage extends BaseMessage {
	public ControlGroupMessage(JSONObject panelJson, boolean isPreload) {
		super(panelJson, isPreload);
	}
}
