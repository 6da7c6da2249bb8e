package app.content;

import org.json.JSONObject;

/**
 * A section of a page's section list (home tabs, my page): a collection whose kind,
 * sectionType, decides where the page shows it.
 */
public class MyPageSection extends UserContentCollection {

    public MyPageSection() {
    }

    public MyPageSection(JSONObject data) {
        super(data);
    }
}
