/*
 * Builds horizontal preview cells. getView either inflates a binding-backed ViewHolder or reuses
 * the one stored in the view's tag. It then measures the layout into contentHeight and fills in
 * the HTML title, thumbnail, accessibility descriptions and AVOD logo. The measurement runs before
 * this position's text and image are set. getItemInfo supplies the title and image URL for WebLink
 * and Catalog items, and subclasses override it for other item types.
 */
package fenladex;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.binding.ViewHorizontalPreviewBinding;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.library.objects.content.Catalog;

import app.analytics.ContentDescriptions;
import app.coldstart3.WebLink;
import app.content.ContentCollection;
import app.content2.BitmapUtils;
import ui.item.SelectionItem;

public abstract class ContentListAdapter extends BaseContentAdapter {

    public static class ViewHolder {
        public ViewHorizontalPreviewBinding binding;
    }

    public static class ItemInfo {
        public String title = "";
        public String imageUrl = "";
    }

    public ContentListAdapter(ContentCollection contentCollection, Context context) {
        super(contentCollection, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            holder.binding = ViewHorizontalPreviewBinding.inflate(inflater, parent, false);
            // The title is selected only when the cell is inflated. Recycled views keep that
            // state.
            holder.binding.collection.labelTitle.setSelected(true);
            view = holder.binding.getRoot();
            // Storing the holder in the tag lets a recycled view reach its binding without another
            // inflate.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A reused cell's layout is flagged so that it is laid out again with the new content.
            holder.binding.layout.forceLayout();
        }
        measureHeader(holder);
        ItemInfo info = getItemInfo(position);
        // The title is parsed as HTML, so markup such as GroupedContentAdapter's "<b>1. </b>"
        // prefix is shown in bold.
        holder.binding.collection.labelTitle.setText(Html.fromHtml(info.title));
        holder.binding.collection.preview.imageThumbnail.setContentDescription(info.title);
        bindThumbnail(holder, position);
        // The background_unavailable drawable is passed to the loader as the fallback image for
        // this URL.
        BitmapUtils.loadImageInto(info.imageUrl, R.drawable.background_unavailable, holder.binding.collection.preview.imageThumbnail);
        bindAvodLogo(holder.binding.collection.imageAvodLogo, getItem(position));
        relayoutContent(view);
        return view;
    }

    public final void relayoutContent(View rootView) {
        if (rootView == null) {
            return;
        }
        // If the content layout is not found, nothing is relaid out and no error is raised.
        View contentLayout = rootView.findViewById(R.id.view_horizontal_content_layout);
        if (contentLayout != null) {
            contentLayout.forceLayout();
        }
    }

    public final void bindThumbnail(ViewHolder holder, int position) {
        ContentDescriptions.setContentDescriptionForItem(holder.binding.layout, getItem(position));
        ContentDescriptions.setCarouselDesc(holder.binding.collection.preview.imageThumbnail, position);
    }

    /**
     * Type 7 collections show the header, which is never hidden again here.
     * MeasureSpec.UNSPECIFIED is 0, so passing it directly means size 0 in unspecified mode. Every
     * call overwrites contentHeight with the measured height.
     */
    public void measureHeader(ViewHolder holder) {
        if (getData().requestType == 7) {
            holder.binding.collection.header.setVisibility(View.VISIBLE);
        }
        holder.binding.layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = holder.binding.layout.getMeasuredHeight();
    }

    public final void bindAvodLogo(ImageView imageView, Object object) {
        if (imageView == null) {
            return;
        }
        // Any item that is not a SelectionItem hides the logo. A SelectionItem shows it only when
        // isEnabled() is true.
        if (!(object instanceof SelectionItem)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        SelectionItem item = (SelectionItem) object;
        if (item.isEnabled()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public ItemInfo getItemInfo(int position) {
        // An item that is neither a WebLink nor a Catalog keeps the empty title and image URL.
        ItemInfo info = new ItemInfo();
        if (getItem(position) instanceof WebLink) {
            WebLink link = (WebLink) getItem(position);
            info.title = link.title;
            info.imageUrl = link.imageUrl;
        } else if (getItem(position) instanceof Catalog) {
            Catalog catalog = (Catalog) getItem(position);
            info.title = catalog.title;
            info.imageUrl = catalog.imageUrl;
        }
        return info;
    }
}
