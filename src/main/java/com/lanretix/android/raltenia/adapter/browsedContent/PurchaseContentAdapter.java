/*
 * Lists purchases ordered by expiry and places an expired-section header above the first expired
 * one. Only expired purchases can be selected for deletion. The constructor sorts the caller's
 * list in place, and the header's position depends on that order. Each row's sub-info label shows
 * either the expired text or the formatted expiry time. batchDelete sends the ids of the selected
 * purchases in one PurchaseDeleteRequest and reports completion or error back to the base adapter.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.analytics.AnalyticsTracker;
import api.PurchaseDeleteRequest;
import app.net.BaseRequest;

public class PurchaseContentAdapter extends BrowseSelectableAdapterBase {
    public PurchaseContentAdapter(final ArrayList<?> contents, Context context, KKFragment fragment, int showModalWhichVideoTypeModal, final SectionType sectionType, @Nullable final Map<? extends Integer, ? extends VideoProgress> videoProgressMap) {
        super(contents, context, fragment, "", showModalWhichVideoTypeModal, sectionType);
        // Sorting changes the list passed in, and the cast means every element must be a Purchase.
        Collections.sort((ArrayList<Purchase>) contents, Purchase.EXPIRY_COMPARATOR);
        updateVideoProgress(videoProgressMap);
    }

    public static void reportDeleteError(PurchaseContentAdapter adapter) {
        adapter.batchDeleteError();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getContentView(int position, View row, ViewGroup parent) {
        row = super.getContentView(position, row, parent);
        ContentViewHolder holder = (ContentViewHolder) row.getTag();
        View headerView = holder.contentContainer.findViewById(R.id.layout_section_header);

        // A recycled row may still carry a header from another position, so any old header is
        // removed before deciding whether this row needs one.
        if (headerView != null) {
            holder.contentContainer.removeView(headerView);
        }

        // The first expired purchase gets a section header above it.
        if (position == findExpiredPosition()) {
            // Inflated without a parent and inserted at index 0 so it sits above the row's
            // existing children.
            ConstraintLayout header = (ConstraintLayout) inflater.inflate(R.layout.view_section_header, null);
            ((TextView) header.findViewById(R.id.label_section_title)).setText(context.getString(R.string.purchase_expired));
            header.setBackgroundResource(R.color.background_default);
            header.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.height_section_header));
            holder.contentContainer.addView(header, 0);
        }

        row.setTag(holder);
        return row;
    }

    /**
     * Scans the contents on every call, so each row bind costs a pass over the list. Example:
     * [active, active, expired, expired] gives 2; with no expired purchase it returns -1, which
     * matches no row.
     */
    public final int findExpiredPosition() {
        for (Object object : contents) {
            Purchase purchase = (Purchase) object;

            if (purchase.isExpired()) {
                return contents.indexOf(object);
            }
        }
        return -1;
    }

    @Override
    public void setMetadata(View detailView, int position) {
        super.setMetadata(detailView, position);
        Purchase purchase = (Purchase) getItem(position);
        final TextView periodLabel = detailView.findViewById(R.id.label_sub_info);
        periodLabel.setVisibility(View.VISIBLE);

        if (purchase.isExpired()) {
            periodLabel.setText(context.getString(R.string.purchase_expired));

        } else {
            // expiresAt is read as milliseconds since the epoch and formatted in the device's
            // locale and time zone. For example, 86400000 in UTC gives "1970/01/02 00:00".
            periodLabel.setText(String.format(context.getString(R.string.purchase_expired_on), new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(purchase.expiresAt))));
        }
    }

    @Override
    public void batchDelete() {
        super.batchDelete();
        final ArrayList<Integer> expiredPurchaseIds = new ArrayList<>();
        final ArrayList<Object> itemList = new ArrayList<>();

        for (int pos : getSelectedPosition()) {
            final Object object = getItem(pos);

            // Only Purchase items contribute ids, but every selected object is reported to
            // analytics.
            if (object instanceof Purchase) {
                expiredPurchaseIds.add(((Purchase) object).id);
            }

            itemList.add(object);
        }

        AnalyticsTracker.trackAction((Activity) context,
                fragment,
                "click_item_delete_button",
                null,
                itemList,
                null
        );

        PurchaseDeleteRequest posRequest = new PurchaseDeleteRequest(expiredPurchaseIds);
        activeAPIs.add(posRequest);
        posRequest.setListener(new BaseRequest.Listener() {
            @Override
            public void onCompleted() {
                batchDeleteComplete();
            }

            @Override
            public void onStatus(final int status) {
                PurchaseContentAdapter.reportDeleteError(PurchaseContentAdapter.this);
            }
        });
        posRequest.start();
    }

    @Override
    public boolean canItemSelected(int position) {
        // Selection is allowed only for expired purchases.
        return ((Purchase) getItem(position)).isExpired();
    }
}
