package app.lorvivel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

import app.content.ui.KVFragmentBase;
import app.mypage.sections.MyPageSectionList;
import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.adapter.sectionList.SectionAdapterBase;
import com.lanretix.android.raltenia.customUI.KKScrollView;

/**
 * A page of sections in one scroll view: a header view on top (createHeaderView), then one row
 * per section that the adapter of the fetched list (createDataLoader, createAdapter) builds, then a
 * footer. headers are the sections the list split out for the header (banners, notices).
 */
public abstract class ScrolledSectionFragment extends KVFragmentBase {

    public MyPageSectionList sectionsAPI;
    public SectionAdapterBase sectionAdapter;
    public KKScrollView scrollView;
    public View footerView;
    public ViewGroup footerLayout;
    public ArrayList<Object> sections = new ArrayList<>();

    /**
     * The watch progress of the page's videos by video id, drawn on their rows (null: none
     * known); the section adapter takes it under this name.
     */
    public Map<Integer, VideoProgress> isDarkMode;

    /** Whether the page was last made visible (setMenuVisibility). */
    public boolean _isVisible = false;

    private LinearLayout contentLayout;
    private int headerCount = 0;

    public abstract MyPageSectionList createDataLoader();

    public abstract SectionAdapterBase createAdapter(ArrayList<Object> list);

    public View createHeaderView(LayoutInflater inflater) {
        return null;
    }

    /** Called each time the fetched section list is shown. */
    public void onDataLoaded(MyPageSectionList sectionsAPI) {
    }

    public ArrayList<Object> getHeaders() {
        return sectionsAPI != null ? sectionsAPI.getSections() : new ArrayList<>();
    }


    /** The sections the page shows as rows: the fetched list's items. */
    public ArrayList<Object> getDataItems() {
        return sectionsAPI != null ? new ArrayList<>(sectionsAPI.getItems()) : new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scrolled_section, container, false);
        scrollView = view.findViewById(R.id.scroll_view);
        contentLayout = view.findViewById(R.id.layout_sections);
        footerLayout = view.findViewById(R.id.layout_footer);
        headerCount = 0;
        View header = createHeaderView(inflater);
        if (header != null) {
            contentLayout.addView(header, 0);
            headerCount = 1;
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        contentLayout = null;
        footerLayout = null;
    }

    @Override
    public void onLoadUI() {
        if (sectionsAPI != null) {
            onDataLoaded(sectionsAPI);
        }
        sections = getDataItems();
        refreshLayout(1);
        showSections(sections);
        super.onLoadUI();
    }

    /** Adds one row per section below the rows kept by refreshLayout. */
    public void showSections(ArrayList<Object> list) {
        LinearLayout layout = contentLayout;
        if (layout == null) return;
        SectionAdapterBase adapter = createAdapter(list);
        sectionAdapter = adapter;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            layout.addView(adapter.getView(i, null, layout));
        }
    }

    /** Drops the section rows, keeping the first keep rows of the page (1: the header). */
    public void refreshLayout(int keep) {
        LinearLayout layout = contentLayout;
        if (layout == null) return;
        int kept = Math.min(keep, headerCount);
        while (layout.getChildCount() > kept) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }
    }

    @Override
    public void reload() {
        super.reload();
        sections = new ArrayList<>();
        sectionAdapter = null;
        refreshLayout(1);
    }
}
