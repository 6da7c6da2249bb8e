/*
 * A section entry read from JSON. It takes its fields from a nested data object when one exists,
 * or from the object itself otherwise.
 */
package app.content;

import org.json.JSONObject;

import app.util.JsonUtils;

public class ContentItem extends SectionHeader {
    public String type = "";
    public int sortOrder = -1;
    public String iconImageUrl = "";
    public int id = -1;
    /** 1 marks the sidebar's own link (see SidebarList). */
    public int linkType = 0;

    public ContentItem() {
        super();
    }

    public final void parseFromJson(JSONObject data) {
        // optInt and optString give 0 and an empty string for missing keys, replacing the -1 and
        // empty defaults.
        id = data.optInt("id");
        type = data.optString("type");
        linkType = data.optInt("link_type");

        iconImageUrl = JsonUtils.getString(data, "icon_image_url");
        title = JsonUtils.getString(data, "title");
        url = JsonUtils.getString(data, "url");

        // Help entries get request type 1; every other type keeps the request type from
        // SectionHeader.
        if ("api.help".equals(type)) {
            requestType = 1;
        }
    }

    public ContentItem(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            parseFromJson(data);
        } else {
            parseFromJson(json);
        }

    }
}
