/*
 * Fetches recommendations for a video or a live streaming and builds a two-level list. Each entry
 * of recommends.sections becomes a PagedContentCollection. Each of its sub_sections becomes a
 * SectionItemDetails that holds the parsed content items and uses the section's next value as its
 * label.
 */
package video.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.request.ContentListRequest;

import app.content.PagedContentCollection;
import app.content.SectionHeader;
import app.content.SectionItemDetails;
import app.mypage.sections.MyPageSectionList;
import app.util.JsonUtils;

public class RecommendSectionsRequest extends MyPageSectionList {

	public RecommendSectionsRequest(String baseUrl, int contentId, boolean isLive) {
		super();
		// For example, contentId 12 with isLive true gives baseUrl + live_streamings/12/recommend.
		setUrl(baseUrl + (isLive ? "live_streamings/" : "videos/") + contentId + "/recommend");
	}

	@SuppressWarnings("SizeReplaceableByIsEmpty")
	@Override
	public int parseData(JSONObject data) throws JSONException {
		// Expects recommends and its sections array to be present; otherwise the chained opt calls
		// give null and the next call throws NullPointerException.
		JSONArray container = data.optJSONObject(getArrayKey()).optJSONArray("sections");
		// Replaces any earlier items rather than appending to them.
		items = new ArrayList<>(container.length());
		for (int i = 0; i < container.length(); i++) {
			items.add(parseItem(container.getJSONObject(i)));
		}
		return 0;
	}

	@Override
	public Object parseItem(JSONObject data) {
		SectionHeader header = new PagedContentCollection();
		header.title = JsonUtils.getString(data, "title");
		JSONArray sections = data.optJSONArray("sub_sections");
		ArrayList itemDetailsList = new ArrayList<>();
		// sub_sections, and the items array inside each sub-section, must likewise be present.
		for (int i = 0; i < sections.length(); i++) {
			JSONObject section = sections.optJSONObject(i);
			SectionItemDetails item = new SectionItemDetails();
			item.title = section.optString("title");
			JSONArray pageContents = section.optJSONArray("items");
			ArrayList contents = new ArrayList<>();
			for (int j = 0; j < pageContents.length(); j++) {
				contents.add(ContentListRequest.parseContent(pageContents.optJSONObject(j)));
			}
			item.setItems(contents);
			item.requestType = 0;
			item.label = JsonUtils.getString(section, "next");
			itemDetailsList.add(item);
		}
		header.setItems(itemDetailsList);
		header.requestType = 5;
		return header;
	}

	@Override
	public String getArrayKey() {
		return "recommends";
	}
}
