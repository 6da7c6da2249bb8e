/*
 * Request list for my-page sections that parses each JSON item into a MyPageNoticeSection. When
 * filtering is on, it moves notice and banner sections out of items into the inherited sections
 * list once loading completes, before the superclass is notified.
 */
package app.mypage.sections;

import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;

import java.util.ArrayList;

import app.content.MyPageNoticeSection;
import app.content.MyPageSection;

import org.json.JSONObject;

public class MyPageNoticeSectionList extends MyPageSectionList {

    public MyPageNoticeSectionList(String url) {
        super(url);
    }

    @Override
    public Object parseItem(JSONObject json) {
        return new MyPageNoticeSection(json);
    }

    /**
     * Only NOTICE and BANNER return true and every other type falls through to false; a null type
     * throws NullPointerException from the switch.
     */
    public final boolean isBannerOrNotice(SectionType type) {
        switch (type) {
            case NOTICE:
            case BANNER:
                return true;
        }
        return false;
    }

    @Override
    public void notifyCompleted() {
        if (isFilterEnabled()) {
            // Filter out banner/notice sections
            sections = new ArrayList<>(2);
            for (Object o : items) {
                // Each item is cast to MyPageSection, so any element of another type throws
                // ClassCastException here.
                MyPageSection item = (MyPageSection)o;
                if (isBannerOrNotice(item.sectionType)) {
                    sections.add(o);
                }
            }
            // Removal waits until after the loop because removing during the for-each would throw
            // ConcurrentModificationException; removeAll drops every element equal to a collected
            // one.
            items.removeAll(sections);
        }

        // The superclass is notified only after items has been trimmed.
        super.notifyCompleted();
    }
}
