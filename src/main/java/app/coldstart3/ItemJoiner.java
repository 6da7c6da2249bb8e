/*
 * Builds parallel comma-separated id and name strings from one object or an ArrayList of objects.
 * SelectionItem, Artist, Catalog and VideoDetailData each supply one id and one name. Other types
 * add nothing.
 */
package app.coldstart3;

import com.brivalor.video.library.objects.content.Artist;
import com.brivalor.video.library.objects.content.Catalog;

import java.util.ArrayList;

import app.video.detail.VideoDetailData;

import ui.item.SelectionItem;

public class ItemJoiner {
    public StringBuilder names = new StringBuilder();
    public StringBuilder ids = new StringBuilder();

    public ItemJoiner(Object object) {
        // With null input both strings stay empty and isIncomplete returns true.
        if (object == null) {
            return;
        }

        // Only ArrayList is split into items; any other collection goes to appendItem as one
        // object and contributes nothing.
        if (object instanceof ArrayList) {
            ArrayList list = (ArrayList) object;
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                appendItem(o);
                // The separator is added between items even when an item added nothing. For
                // example, an Artist with id 3 and name "A" followed by an unknown object gives
                // "3," and "A,".
                if (i != list.size() - 1) {
                    ids.append(",");
                    names.append(",");
                }
            }
        } else {
            appendItem(object);
        }
    }

    public String getIds() {
        return ids.toString();
    }

    public String getNames() {
        return names.toString();
    }

    public boolean isIncomplete() {
        return getIds().isEmpty() || getNames().isEmpty();
    }

    public final void appendItem(Object object) {

        if (object instanceof SelectionItem) {
            SelectionItem selectionItem = (SelectionItem) object;
            // For selection items the count takes the place of an id.
            ids.append(String.valueOf(selectionItem.getCount()));
            names.append(selectionItem.getName());
        } else if (object instanceof Artist) {
            Artist artist = (Artist) object;
            ids.append(artist.id);
            names.append(artist.name);
        } else if (object instanceof Catalog) {
            Catalog catalog = (Catalog) object;
            ids.append(catalog.catalogId);
            names.append(catalog.title);
        } else if (object instanceof VideoDetailData) {
            VideoDetailData data = (VideoDetailData) object;
            ids.append(data.getVideoId());
            names.append(data.getInformationData().getTitle());
        }
    }
}
