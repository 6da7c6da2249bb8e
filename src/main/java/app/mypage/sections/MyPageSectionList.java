/*
 * Base for my-page request lists that reads the JSON array under "sections" and holds a sections
 * list that subclasses fill on completion.
 */
package app.mypage.sections;

import api.request.ContentListRequest;

import java.util.ArrayList;

public abstract class MyPageSectionList extends ContentListRequest {
    public boolean filterEnabled = true;
    public ArrayList<Object> sections;

    @Override
    public String getArrayKey() {
        return "sections";
    }

    public MyPageSectionList() {
        super();
    }

    public MyPageSectionList(String url) {
        super(url);
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public ArrayList<Object> getSections() {
        // Returns a new empty list when filtering is off or nothing has been collected yet, so
        // callers never receive null.
        if (!filterEnabled || sections == null) {
            return new ArrayList<>();
        }

        return sections;
    }
}
