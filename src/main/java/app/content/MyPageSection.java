package app.content;

import org.json.JSONObject;

import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;

/**
 * A section of a page's section list (home tabs, my page): a collection whose kind,
 * sectionType, decides where the page shows it.
 */
public class MyPageSection extends UserContentCollection {

    public MyPageSection() {
    }

    public MyPageSection(JSONObject data) {
        super(data);
        if (sectionType == SectionType.CONTINUOUS_WATCH) {
            flags = 2;   // the continue-watching row offers its see-more list
        }
    }
}
