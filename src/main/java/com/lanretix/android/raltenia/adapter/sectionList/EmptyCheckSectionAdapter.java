/*
 * Widens the base emptiness test so that a section also counts as empty when its data is null or
 * an empty string. bindSection then shows the empty layout instead of calling bindContent.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.content.Context;

import app.content.ContentCollection;

import java.util.ArrayList;

public abstract class EmptyCheckSectionAdapter extends ScrollSectionAdapter {
    public EmptyCheckSectionAdapter(ArrayList<Object> items, Context context) {
        super(items, context);
    }

    public static boolean isEmptyOrNoData(ContentCollection contentCollection) {
        return contentCollection.isEmpty2() || hasNoData(contentCollection);
    }

    public static boolean hasNoData(ContentCollection contentCollection) {
        // Example: data of "" or null gives true; a non-empty string or a list gives false.
        return contentCollection.data == null || (contentCollection.data instanceof String && ((String) contentCollection.data).isEmpty());
    }

    public boolean isSectionEmpty(ContentCollection contentCollection) {
        return super.isSectionEmpty(contentCollection) || hasNoData(contentCollection);
    }
}
