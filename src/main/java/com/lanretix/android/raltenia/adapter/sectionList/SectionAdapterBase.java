/*
 * Turns a list of content sections into ListView rows. Each row is one section layout with a
 * header, a content view, an empty layout, a hint and a progress bar. getView reuses a row only
 * when its holder's view type matches; otherwise it inflates a new row and asks the subclass for a
 * content view. It then resets visibilities and calls bindSection, which chooses between the empty
 * layout and bindContent plus bindItemExtras. bindSectionActions then sets the header action icon
 * and, for some logins, a tappable purchase hint.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;

import analytics.AnalyticsParams;
import app.content.ContentCollection;
import app.util.DeviceUtils;
import app.login.LoginType;
import app.prefs.SettingsPrefs;
import api.request.ContentListRequest;
import screen.ScreenName;
import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class SectionAdapterBase extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Each item is cast to ContentCollection in getView.
	 */
	public ArrayList<Object> items;

	/**
	 * Replaced as a whole by setProgressMap; subclasses pass it on to their item adapters.
	 */
	public Map<? extends Integer, ? extends VideoProgress> progressMap = new HashMap<>();

	public SectionAdapterBase(ArrayList<Object> items, Context context) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes whenever the sections are reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView does not recycle these rows, and
		// getView gives them a plain placeholder content view.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContentCollection contentCollection = (ContentCollection)getItem(position);
		final int viewType = getItemViewType(position);

		SectionViewHolder holder;
		// A recycled row is reused only for the same view type, because its content view was built
		// for that type.
		if (convertView != null && ((SectionViewHolder)convertView.getTag()).viewType == viewType)
			holder = (SectionViewHolder)convertView.getTag();
		else {
			holder = new SectionViewHolder();
			convertView = inflater.inflate(R.layout.view_section, parent, false);
			holder.sectionLayout = convertView.findViewById(R.id.layout_section);
			holder.headerLayout = convertView.findViewById(R.id.layout_section_header);
			holder.titleLayout = convertView.findViewById(R.id.layout_section_title);
			holder.titleLabel = convertView.findViewById(R.id.label_section_title);
			holder.subTitleLabel = convertView.findViewById(R.id.label_section_sub_title);
			holder.hintLabel = convertView.findViewById(R.id.label_section_hint);
			holder.actionIcon = convertView.findViewById(R.id.label_section_action);
			holder.paddingTop = convertView.findViewById(R.id.view_padding_top);
			holder.paddingBottom = convertView.findViewById(R.id.view_padding_bottom);
			holder.divider = convertView.findViewById(R.id.view_divider);
			// Inflated with no parent so it can be inserted into the section layout below.
			holder.emptyLayout = (LinearLayout)inflater.inflate(R.layout.view_section_empty, null);
			holder.progressBar = convertView.findViewById(R.id.progress_bar);
			holder.viewType = viewType;
			if (viewType != -1)
				holder.contentView = createContentView(holder);
			else
				holder.contentView = new View(context);
			// Content and empty views go before the last three children of the section layout
			holder.sectionLayout.addView(holder.contentView, holder.sectionLayout.getChildCount() - 3);
			// The child count has grown by one after the content view was added, so the empty
			// layout lands right after it. Example: with 5 original children, the content goes to
			// index 2 and the empty layout to index 3.
			holder.sectionLayout.addView(holder.emptyLayout, holder.sectionLayout.getChildCount() - 3);
			convertView.setTag(holder);
			setHeaderBackground(holder);
		}
		// Reset on every bind because a reused row may still carry the visibilities of the section
		// it showed before.
		holder.headerLayout.setVisibility(View.VISIBLE);
		holder.hintLabel.setVisibility(View.GONE);
		holder.emptyLayout.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.contentView.setVisibility(View.GONE);

		holder.titleLabel.setText(contentCollection.title);

		// No request exists here, so overrides of bindSection must accept a null request.
		bindSection(holder, contentCollection, null);
		bindHeader(holder, contentCollection);
		return convertView;
	}

	/**
	 * Called after bindSection on every getView; it does nothing by default.
	 */
	public void bindHeader(SectionViewHolder holder, ContentCollection contentCollection) {

	}

	@Override
	public int getViewTypeCount() {
		// A single type here; subclasses add their own on top of it.
		return 1;
	}

	public void setHeaderClickListener(final SectionViewHolder holder, View.OnClickListener clickListener) {
		// A null listener only makes the header unclickable; callers decide whether the action
		// icon is hidden.
		if (clickListener == null)
			holder.headerLayout.setClickable(false);
		else {
			// On tablets, a clickable header also shows the action icon.
			if (DeviceUtils.isTabletDevice())
				holder.actionIcon.setVisibility(View.VISIBLE);

			holder.headerLayout.setOnClickListener(clickListener);
		}
	}

	abstract public View createContentView(SectionViewHolder holder);

	public final void setHeaderBackground(SectionViewHolder holder) {
		holder.headerLayout.setBackgroundResource(R.drawable.background_default_feedback);
	}

	abstract public void bindContent(ContentCollection contentCollection, View view, int viewType);

	abstract public void bindItemExtras(ContentCollection contentCollection, SectionViewHolder holder);

	public int getSectionViewType(int sectionViewType) {
		return -1;
	}

	/**
	 * Synchronized on the adapter. isSectionEmpty is asked again for bindSectionActions, so an
	 * override affects both the body choice and the header actions.
	 */
	public synchronized void bindSection(SectionViewHolder holder, ContentCollection contentCollection, ContentListRequest request) {

		holder.progressBar.setVisibility(View.GONE);
		if (isSectionEmpty(contentCollection)) {
			holder.contentView.setVisibility(View.GONE);
			holder.emptyLayout.setVisibility(View.VISIBLE);
			showEmptyState(holder, contentCollection);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			bindContent(contentCollection, holder.contentView, holder.viewType);
			bindItemExtras(contentCollection, holder);
		}
		bindSectionActions(contentCollection, holder, isSectionEmpty(contentCollection), request);
	}

	public void bindSectionActions(ContentCollection contentCollection, SectionViewHolder holder, boolean isSectionEmpty, ContentListRequest request) {
		// Flag 4 adds the edit label and flag 2 the see-more label, joined by a slash when both
		// are set.
		StringBuilder seeMoreText = new StringBuilder();

		if (contentCollection.hasFlag(4))
			seeMoreText.append(context.getString(R.string.edit));

		if (contentCollection.hasFlag(2)) {
			if (seeMoreText.length() > 0)
				seeMoreText.append("/");

			seeMoreText.append(context.getString(R.string.see_more));
		}

		// The icon shows only when a flag applied and the section has content; otherwise the
		// header also stops being clickable.
		if (!seeMoreText.toString().isEmpty() && !isSectionEmpty) {
			holder.actionIcon.setVisibility(View.VISIBLE);
		} else {
			setHeaderClickListener(holder, null);
			holder.actionIcon.setVisibility(View.GONE);
		}

		// The purchase hint appears only for LOLA logins on sections with requestType 7 (purchase history).
		if (LoginType.LOLA == SettingsPrefs.getInstance().getLoginType() && contentCollection.requestType == 7) {
			bindPurchaseHint(holder);
		}
	}

	public void bindPurchaseHint(SectionViewHolder holder) {
		final String hintDescription = context.getString(R.string.my_page_purchase_history_hint);
		final String oneLiveUrl = context.getString(R.string.paid_live_url);

		final SpannableString spannableString = new SpannableString(hintDescription);
		final Map<String, String> analyticsData = new ArrayMap<>();
		analyticsData.put(AnalyticsParams.DimensionKey.SUBSCRIPTION_STATUS, AnalyticsParams.getSubscriptionStatus());

		// URLSpan's own onClick opens the link through an ACTION_VIEW intent. The override then
		// logs the tap, and updateDrawState drops the underline.
		ClickableSpan clickableSpan = new URLSpan(oneLiveUrl) {
			@Override
			public void onClick(@NonNull View widget) {
				super.onClick(widget);
				AnalyticsTracker.trackScreenAction(ScreenName.MY_PURCHASES_VIEW, "click_external_purchase_link", oneLiveUrl, analyticsData);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};

		// The link covers the last 3 characters in Japanese, otherwise the last 4
		int diff = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()) ? 3 : 4;

		// Example: a 20-character hint outside Japanese gets the link over characters 16 to 19,
		// since the end index 20 is exclusive.
		spannableString.setSpan(clickableSpan, hintDescription.length() - diff, hintDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.hintLabel.setText(spannableString);
		// LinkMovementMethod is what lets taps inside the TextView reach the span.
		holder.hintLabel.setMovementMethod(LinkMovementMethod.getInstance());
		holder.hintLabel.setVisibility(View.VISIBLE);
	}

	public boolean isSectionEmpty(ContentCollection contentCollection) {
		// Base test only; EmptyCheckSectionAdapter widens it to also treat null or empty-string
		// data as empty.
		return contentCollection.isEmpty2();
	}

	public void showEmptyState(SectionViewHolder holder, ContentCollection collection) {
		holder.emptyLayout.findViewById(R.id.view_section_empty).setVisibility(View.GONE);
		((TextView)holder.emptyLayout.findViewById(R.id.label_section_empty)).setText(R.string.default_section_empty);
		// measure(0, 0) passes UNSPECIFIED specs, so the empty layout is measured at its natural
		// size.
		holder.emptyLayout.measure(0, 0);
	}

	public void setProgressMap(@Nullable Map<? extends Integer, ? extends VideoProgress> progressMap) {
		if (progressMap == null) {
			// A null map becomes an empty one, so progressMap is never null.
			progressMap = new HashMap<>();
		}

		// Copied into a fresh HashMap, so later edits to the caller's map do not reach the
		// adapter; notifyDataSetChanged then rebinds the rows.
		this.progressMap = new HashMap<>(progressMap);
		notifyDataSetChanged();
	}

	/**
	 * Non-static inner class that caches each row's views; viewType records which content view the
	 * row was built with, for the reuse check in getView.
	 */
	public class SectionViewHolder {

		public LinearLayout sectionLayout;
		public ConstraintLayout headerLayout;
		public LinearLayout titleLayout;
		public TextView titleLabel;
		public TextView subTitleLabel;
		public TextView hintLabel;
		public ImageView actionIcon;
		public View paddingTop;
		public View paddingBottom;
		public View divider;
		public LinearLayout emptyLayout;
		public View contentView;
		public ProgressBar progressBar;
		public int viewType;

	}
}
