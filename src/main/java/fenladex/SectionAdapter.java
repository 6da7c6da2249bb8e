/*
 * A CatalogGridAdapter that adds nothing, passing the collection, context and tab type straight to
 * it.
 */
package fenladex;

import android.content.Context;

import app.content.ContentCollection;

public class SectionAdapter extends CatalogGridAdapter {

    public SectionAdapter(ContentCollection contentCollection, Context context, int tabType) {
        super(contentCollection, context, tabType);
    }
}
