/*
 * Base for list adapters backed by a ContentCollection whose item list must be an ArrayList.
 * getCount and getItem cast getItems() on every call. getItemId prefers an item's own id over its
 * position. The class also keeps the context and inflater for subclasses, reports contentHeight
 * through ItemCounter.count, and passes position changes to an optional listener. Each subclass
 * supplies its own click listeners.
 */
package fenladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanretix.android.raltenia.adapter.ItemCounter;
import com.brivalor.video.library.objects.content.Artist;
import com.brivalor.video.library.objects.content.Video;

import app.content.ContentCollection;

import java.util.ArrayList;

public abstract class BaseContentAdapter extends BaseAdapter implements ItemCounter {

    /**
     * Starts at 0 and changes only when a subclass measures a cell. count() returns this height,
     * not the number of items.
     */
    public int contentHeight = 0;
    public Context context;
    public ContentCollection data;
    public LayoutInflater inflater;

    @Override
    public int count() {
        return this.contentHeight;
    }

    public interface OnPositionChangedListener {
        public void onPositionChanged(int location);
    }

    public OnPositionChangedListener listener;

    public BaseContentAdapter(ContentCollection contentCollection, Context context) {
        this.context = context;
        this.data = contentCollection;
        // The inflater is looked up once here and reused by subclasses when they build cells.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getTitle() {
        // Returns the collection URL, not a title. GroupedContentAdapter builds child URLs from
        // this value.
        return data.url;
    }

    public ContentCollection getData() {
        return data;
    }

    public void notifyPosition(int position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public void setListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // If getItems() is not an ArrayList, the cast throws ClassCastException.
        return ((ArrayList<?>) data.getItems()).size();
    }

    @Override
    public Object getItem(final int position) {
        return ((ArrayList<?>) data.getItems()).get(position);
    }

    @Override
    public long getItemId(final int position) {

        // A Video gives its videoId and an Artist gives its id. Any other item falls back to its
        // position, so a plain item at position 3 gets id 3.
        if (getItem(position) instanceof Video) {
            return ((Video) getItem(position)).videoId;
        } else if (getItem(position) instanceof Artist) {
            return ((Artist) getItem(position)).id;
        } else {
            return position;
        }
    }


    public abstract View.OnClickListener createClickListener(final int position);
}
