/*
 * Abstract list adapter that holds a raw item list, a Context and a fragment for subclasses to
 * use. Count and item lookup go straight to the list, and the description defaults to an empty
 * string. Subclasses supply the click listener, title, subtitle and enabled flag for each
 * position.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.brivalor.toolkit.app.KKFragment;

import app.analytics.RatingHelper;

import java.util.ArrayList;

public abstract class BaseListAdapter {

    public ArrayList items;
    public Context context;
    public KKFragment fragment;

    public BaseListAdapter(ArrayList items, Context context, KKFragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public abstract View.OnClickListener getClickListener(int position);

    public abstract CharSequence getItemTitle(int position);

    public abstract String getItemSubtitle(int position);

    public abstract boolean isItemEnabled(int position);

    /**
     * The rating comes from RatingHelper applied to the item at this position, whatever its type.
     */
    public float getItemValue(int position) {
        Object item = getItem(position);
        return RatingHelper.getRating(item);
    }

    public String getItemDescription(int position) {
        return "";
    }

}
