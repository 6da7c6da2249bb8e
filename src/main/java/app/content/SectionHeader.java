package app.content;

import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;

import java.util.ArrayList;

import org.json.JSONObject;

import app.util.JsonUtils;

/**
 * A titled entry of a section list (a page's section, a side-menu entry, a tab): the section's
 * title, the URL its items are fetched from, its kind (from "content_type") and, once fetched,
 * its items: what its request fetched (data; a list, or a detail section's text). requestType picks the request a ContentCollection fetches its items with.
 */
public class SectionHeader {
    public String title = "";
    public String url = "";
    public SectionType sectionType = SectionType.NOT_ASSIGNED;
    public int requestType = 0;
    public Object data = new ArrayList<>();

    public SectionHeader() {
    }

    public SectionHeader(JSONObject data) {
        title = JsonUtils.getString(data, "title");
        url = JsonUtils.getString(data, "content_url");
        sectionType = SectionType.Companion.findByType(JsonUtils.getString(data, "content_type"));
    }

    /** The section's items (data), under the name the section lists read and set them by. */
    public Object getItems() {
        return data;
    }

    public void setItems(Object items) {
        data = items;
    }

    /** The section's kind (sectionType), under the name the catch-up banner sets it by. */
    public SectionType getType() {
        return sectionType;
    }

    public void setType(SectionType type) {
        sectionType = type;
    }

    /**
     * requestType under the name the section adapters read it by; an artist's sections set it
     * from their "kind": 2 unlimited, 3 ppv, 4 free.
     */
    public int getKind() {
        return requestType;
    }

    /** The section's title, under the name the section adapters track clicks with. */
    public String getHeader() {
        return title;
    }
}
