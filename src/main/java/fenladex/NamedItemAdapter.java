/*
 * Uses a SelectionItem's name as the title and its description as the image URL. Other items are
 * left to ContentListAdapter's WebLink and Catalog handling.
 */
package fenladex;

import android.content.Context;

import app.content.ContentCollection;
import ui.item.SelectionItem;

public abstract class NamedItemAdapter extends ContentListAdapter {

    public NamedItemAdapter(ContentCollection contentCollection, Context context) {
        super(contentCollection, context);
    }

    @Override
    public ItemInfo getItemInfo(int position) {
        ItemInfo info = new ItemInfo();
        if (getItem(position) instanceof SelectionItem) {
            SelectionItem item = (SelectionItem) getItem(position);
            info.title = item.getName();
            // The description field is what supplies the thumbnail URL for these items.
            info.imageUrl = item.getDescription();
        } else {
            info = super.getItemInfo(position);
        }
        return info;
    }

}
