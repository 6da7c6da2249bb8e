/*
 * Loads the my-page tab layout, parsing each item into a UserContentCollection. On completion it
 * moves items whose requestType is 2 into sections before notifying the superclass.
 */
package app.mypage.sections;

import app.net.ApiUrls;
import app.content.UserContentCollection;
import app.util.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyPageTabList extends MyPageSectionList {

    public static String getMyPageUrl() {
        final String apiPath = "layout/tab/mypage";
        // Demo devices use the Japanese demo base instead of the v2 API base; both get the same
        // path appended.
        if (DeviceUtils.isDemo()) {
            return ApiUrls.getDemoUrlJp() + apiPath;
        }

        return ApiUrls.getV2ApiUrl() + apiPath;
    }

    public MyPageTabList(String url) {
        super(url);
    }

    @Override
    public Object parseItem(JSONObject json) {
        return new UserContentCollection(json);
    }

    @Override
    public void notifyCompleted() {
        // Move sections of type 2 out of the item list
        sections = new ArrayList<>(1);
        for (Object o : items) {
            UserContentCollection item = (UserContentCollection)o;
            if (item.requestType == 2) {
                sections.add(o);
            }
        }
        // Collected first and removed afterwards, since removing inside the for-each would throw
        // ConcurrentModificationException.
        items.removeAll(sections);

        super.notifyCompleted();
    }
}
