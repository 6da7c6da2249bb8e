/*
 * Builds a detail screen whose tabs appear twice over one ViewPager: one strip is added as the
 * last list header, after the headers the subclass supplies, and a second strip comes from the
 * fragment layout. onCreateView wires the pager, both strips and the list's scroll listener.
 * updateTabPosition moves tabLayout by its top margin and shows it only once the list has scrolled
 * past the in-list strip. It runs on each scroll, when scrolling stops, and from a delayed
 * runnable after configuration changes or onLoadUI. Subclasses supply the headers and tab names,
 * and react to tab selection.
 */
package app.contentdetail;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.AlphaForegroundColorSpan;
import com.lanretix.android.raltenia.customUI.PagerSlidingTabStrip;
import com.lanretix.android.raltenia.customUI.TabViewPager;

import app.util.DeviceUtils;

import java.util.ArrayList;

import app.content.SectionHeader;
import app.content.TabHeader;

import app.content.ui.KVListFragmentBase;

import app.raltenia.playback.Logger;

/**
 * Base class to implement fragments with tab and
 * collapsing entire header while content is scrolling
 */
public abstract class ContentDetailTabFragment extends KVListFragmentBase {

	public static final String TAG = "d";
    public LayoutInflater inflater;

	public ColorDrawable actionBarBackground;

	public FrameLayout tabLayout;
	public PagerSlidingTabStrip tabStrip;
	public TextView emptyView2;
	public FrameLayout loadingLayout;

	/**
	 * Selected tab index. It is set on page selection and in onPause, and handed back to the pager
	 * in onResume.
	 */
	public int currentPage = 0;
	/**
	 * Written only by saveListViewPosition.
	 */
	public int listViewPosition = 0;
	/**
	 * Smallest top margin tabLayout gets; tabLayout is pinned at this margin once the list is
	 * scrolled past the in-list strip.
	 */
	public int minTop = 0;
	/**
	 * Total measured height of the list rows above the in-list strip. The value 0 means it has not
	 * been measured yet, so the next updateTabPosition sums it again.
	 */
	public int headerHeight;
	/**
	 * List position of the in-list strip, which is the header count minus one because that strip
	 * is added last.
	 */
	public int headerIndex;
	/**
	 * Hears the list's scroll events after the tab strip has been placed (the list itself has room
	 * for one listener, which this fragment takes). A screen that follows the scroll sets its own.
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
    
    // Actionbar
    public SpannableString title;
    public ActionBar actionBar;
    public AlphaForegroundColorSpan titleSpan;
    public Handler handler = new Handler();
	/**
	 * Repeats the tab layout pass for the list's current first visible row, and does nothing while
	 * there is no list.
	 */
	public Runnable updateTabRunnable = new Runnable() {
		@Override
		public void run() {
			if(getKKListView() != null)
				updateTabPosition(getKKListView(), getKKListView().getFirstVisiblePosition());
		}
	};

	/**
	 * Forwards clicks on the tabs of the first strip to the matching tabs of the second strip
	 * @param tabStrip1 tab strip whose tab clicks are forwarded
	 * @param tabStrip2 tab strip that receives the clicks
	 */
	public final void syncTabClicks(final PagerSlidingTabStrip tabStrip1, final PagerSlidingTabStrip tabStrip2) {
		// Tabs are paired by child index, so strips with a different number of children are left
		// unwired.
		if(tabStrip1 == null || tabStrip2 == null || tabStrip1.getChildCount() != tabStrip2.getChildCount()) {
			Logger.log(TAG, "different tab view count");
			return;
		}

		for(int i = 0; i < tabStrip1.getChildCount(); i++) {
			View child = tabStrip1.getChildAt(i);
			final View child2 = tabStrip2.getChildAt(i);

			// A click on a tab of the first strip is replayed as a click on the tab of the second
			// strip at the same index.
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					child2.performClick();
				}
			});
		}
	}

	/**
	 * Set the title of actionbar
	 * @param text A String for actionbar title
	 */
	public void setTitle(String text){
		// A null text leaves the action bar as it was.
		if(text != null) {
			title = new SpannableString(text);
			titleSpan = new AlphaForegroundColorSpan(getResources().getColor(R.color.text_header));
			// Throws ClassCastException if the host activity is not an AppCompatActivity.
			actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
			if(actionBar != null) {
				if(actionBarBackground != null) {
					actionBar.setBackgroundDrawable(actionBarBackground);
				}
				// Alpha 1.0 and background alpha 255 make both the title and the bar fully opaque.
				titleSpan.setAlpha(1.0f);
				title.setSpan(titleSpan, 0, title.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				actionBar.setTitle(title);

				if(actionBarBackground != null)
				{
					actionBarBackground.setAlpha(255);
				}
			}
		}
	}

	/**
	 * Treats null the same as an empty list, so the create methods may return either.
	 */
	public final boolean hasItems(ArrayList<View> views) {
		return views != null && !views.isEmpty();
	}
	
	/**
	 * scrollY is the list's first visible position, not a pixel offset. Because getChildAt counts
	 * visible rows, the strip row is child headerIndex - scrollY.
	 */
	public void updateTabPosition(AbsListView view, int scrollY) {
		if (getKKListView().getChildAt(headerIndex) != null) {

			// headerHeight is summed only when it is 0. This sums the measured heights of the
			// first headerIndex visible rows.
			if (headerHeight == 0) {
				for (int i = 0; i < headerIndex; i++)
					headerHeight += getKKListView().getChildAt(i).getMeasuredHeight();
			}

			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();

			// The clamp runs only while the strip row is on screen. For example, with headerIndex
			// 2, scrollY 0, strip top 300, minTop 0 and headerHeight 250, the margin is
			// min(max(300, 0), 250), which is 250.
			if (headerIndex - scrollY > 0) {
				p.setMargins(0, Math.min(Math.max(getKKListView().getChildAt(headerIndex - scrollY).getTop(), minTop), headerHeight), 0, 0);
				tabLayout.setLayoutParams(p);
			}
		}

		if (view.getChildAt(0) != null) {

			// At or past the strip row, tabLayout is pinned at minTop and shown. Above that row it
			// is hidden, and the in-list strip shows instead.
			if (scrollY >= headerIndex) {
				// fix position to minTop when list view already scrolled past tab
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
				p.setMargins(0, minTop, 0, 0);
				tabLayout.setLayoutParams(p);
				tabLayout.setVisibility(View.VISIBLE);
			} else {
				tabLayout.setVisibility(View.INVISIBLE);
			}


			// When the list sits exactly at its top, the margin goes back to headerHeight,
			// whatever the clamp computed.
			if(view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0){
				// restore initial position of tab
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
				p.setMargins(0, headerHeight, 0, 0);
				tabLayout.setLayoutParams(p);
			}
		}
	}

	/**
	 * Gives both strips the same styling. Binding each to the same pager keeps their selected tab
	 * in step.
	 */
	public final void setupTabStrip(PagerSlidingTabStrip tabStrip, ViewPager pager){
		tabStrip.setBackgroundResource(R.color.background_default);
		tabStrip.setTabBackground(R.drawable.background_tab);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_detail_tab));
		tabStrip.setTextColorResource(R.color.text_tab_selected);

		tabStrip.setUnderlineColorResource(R.color.divider);

		tabStrip.setIndicatorColorResource(R.color.colorPrimary);
		tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		tabStrip.setIndicatorHeight(DeviceUtils.toPixels(1, 2.0F));

		tabStrip.setDividerColorResource(R.color.transparent);
		tabStrip.setViewPager(pager);
		tabStrip.requestLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call the fragment's onCreateOptionsMenu is not invoked.
		setHasOptionsMenu(true);
	}

	/* 
	 * The controls that should be hidden by default are removed
	 * from the supplied Menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		menu.removeItem(R.id.login);
		menu.removeItem(R.id.genre_filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_content_detail, container, false);
        this.inflater = inflater;
		
		initView(v);
        
		tabLayout = (FrameLayout)v.findViewById(R.id.layout_tab);
		emptyView2 = (TextView)v.findViewById(R.id.label_empty_content);

		loadingLayout = (FrameLayout)v.findViewById(R.id.layout_loading);
		loadingLayout.setBackgroundResource(R.color.background_default);

		// One TabHeader per tab name. The adapter reads only their titles.
		ArrayList<Object> tabs = new ArrayList<Object>();
        
        for(String name : getTabNames()){
        	SectionHeader tab = new TabHeader();
        	tab.title = name;

        	tabs.add(tab);
        }
		
		TabViewPager pager = (TabViewPager)v.findViewById(R.id.view_pager);
		pager.setCanSlide(false);
		pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs));
		
		final PagerSlidingTabStrip topTabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.tab_main);
		// Records the page before telling the subclass, so onTabSelected already sees the new
		// currentPage.
		topTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int howMuchToScroll, float fl, int i1) {
			}
			@Override
			public void onPageSelected(int whichPage) {
				currentPage = whichPage;
				onTabSelected(whichPage);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		setupTabStrip(topTabStrip, pager);

		ArrayList<View> parallaxHeaders = createParallaxHeaders(this.inflater);
		ArrayList<View> headers = createHeaders(this.inflater);
		// The in-list strip and the scroll listener are set up only when at least one header
		// exists. Otherwise tabStrip stays null.
		if(hasItems(parallaxHeaders) || hasItems(headers)) {
			if(hasItems(parallaxHeaders))
				for(View header : parallaxHeaders)
					getKKListView().addParallaxedHeaderView(header);

			if(hasItems(headers))
				for(View header : headers)
					getKKListView().addHeaderView(header);

			// The list is passed as parent for layout parameters only; addHeaderView attaches the
			// strip.
			tabStrip = (PagerSlidingTabStrip) inflater.inflate(R.layout.view_tab_strip, getKKListView(), false);
			setupTabStrip(tabStrip, pager);
			// Clicks on the in-list strip are forwarded to the top strip, so both drive the same
			// tab change.
			syncTabClicks(tabStrip, topTabStrip);

			getKKListView().addHeaderView(tabStrip);
			headerIndex = getKKListView().getHeaderViewsCount() - 1;

			// This listener takes the list's listener slot. Extra scroll handling belongs in
			// scrollListener, which is called after the tab is placed.
			getKKListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					updateTabPosition(view, firstVisibleItem);
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Only the idle state repositions, using the row the list stopped on.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						updateTabPosition(view, view.getFirstVisiblePosition());
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			});
		}

        // Placeholder title until setTitle replaces it.
        title = new SpannableString(getString(R.string.content_detail_load_data));
		return v;
	}

	/**
	 * Remembers the list's first visible row before a tab switch swaps the adapter.
	 */
	public void saveListViewPosition() {
		if (getKKListView() != null) {
			listViewPosition = getKKListView().getFirstVisiblePosition();
		}
	}

	public abstract ArrayList<View> createParallaxHeaders(LayoutInflater inflater);
	public abstract ArrayList<View> createHeaders(LayoutInflater inflater);

	public abstract String[] getTabNames();
	public abstract void onTabSelected(int tabIndex);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces headerHeight to be re-measured, because header heights can change with the new
        // configuration.
        headerHeight = 0;
        // Runs after 150 ms rather than at once, and reads the list's first visible row at that
        // moment.
        handler.postDelayed(updateTabRunnable, 150);
    }
	
    @Override
	public void onLoadUI(){
        super.onLoadUI();
        handler.postDelayed(updateTabRunnable, 150);
	}
    
	@Override
	public void onPause() {
		super.onPause();

        // Drops a pending layout pass so it does not run while the fragment is paused.
        handler.removeCallbacks(updateTabRunnable);
		currentPage = ((TabViewPager)tabLayout.findViewById(R.id.view_pager)).getCurrentItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		TabViewPager pager = (TabViewPager)tabLayout.findViewById(R.id.view_pager);
		// Puts the pager back on the tab saved in onPause or on selection.
		pager.setCurrentItem(currentPage);
	}

	public void updateTabColors(int whichPage) {
		// tabStrip is null when there were no headers, so there is nothing to colour.
		if(tabStrip == null) return;
		for(int i = 0; i < tabStrip.getChildCount(); i++) {
			View child = tabStrip.getChildAt(i);
			if(child instanceof TextView) {
				TextView tabView = (TextView) child;
				// Only TextView children are recoloured, and the child whose index equals
				// whichPage gets the selected colours.
				if (i == whichPage)
					tabView.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.text_tab_selected));
				else
					tabView.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.text_tab_unselected));
			}
		}
	}
	
	/**
	 * Pages carry no content of their own. Only the item count and the TabHeader titles feed the
	 * strips.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public ArrayList<Object> items;

		public TabPagerAdapter(FragmentManager fm, ArrayList<Object> items) {
			super(fm);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new empty Fragment.
			return new Fragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every item must be a TabHeader, or this cast throws.
			return ((TabHeader)items.get(position)).title;
		}
	}

	@Override
	public String getTitle2() {
		// Returns whatever title setTitle or onCreateView last stored.
		return title.toString();
	}

}
