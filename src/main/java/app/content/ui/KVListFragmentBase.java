package app.content.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.WindowLayoutInfo;

import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.toolkit.app.KKListFragment;
import com.lanretix.android.raltenia.R;

/**
 * KVFragmentBase's load steps for a fragment built around a KKListView: initView finds the list
 * (kkListView) and the loading and error views. Its screens log their opening themselves, by
 * calling openFragment.
 */
public class KVListFragmentBase extends KKListFragment implements KVFragmentInterface, BackPressListener {

    protected final LoadingHelper loadingHelper = new LoadingHelper();

    private boolean fetchDataStarted = false;
    private boolean loaded = false;
    private boolean emptyViewEnabled = true;

    @Override
    public void initView(View view) {
        super.initView(view);
        loadingHelper.attach(view, this::resetFetchData);
        View emptyView = view.findViewById(R.id.view_empty);
        if (emptyViewEnabled && emptyView != null && getKKListView() != null) {
            getKKListView().setEmptyView(emptyView);
        }
    }

    /** Whether the list shows the layout's empty view (view_empty) while it has no rows. */
    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        if (!enabled && getKKListView() != null && getKKListView().getEmptyView() != null) {
            getKKListView().getEmptyView().setVisibility(View.GONE);
            getKKListView().setEmptyView(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loaded) {
            onLoadUI();
        } else if (!fetchDataStarted) {
            onLoadData();
        }
    }

    /** Logs the opening of the screen. */
    public void openFragment(Activity activity, KKFragment fragment) {
    }

    public void startFetchData() {
        fetchDataStarted = true;
        loadingHelper.showLoading();
    }

    public void finishFetchData() {
        markDataFetched();
        loadingHelper.hide();
        if (getView() != null) {
            onLoadUI();
        }
    }

    public void markDataFetched() {
        loaded = true;
    }

    public void fetchDataFailed() {
        fetchDataStarted = false;
        loadingHelper.showError();
    }

    public void resetFetchData() {
        reload();
        onLoadData();
    }

    public boolean isFetchDataStarted() {
        return fetchDataStarted;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void reload() {
        loaded = false;
        fetchDataStarted = false;
        loadingHelper.hide();
    }

    @Override
    public String getTitle2() {
        return "";
    }

    /** The title the host shows for this screen; none by default. */
    public String getScreenTitle() {
        return "";
    }

    /** Whether a failed fetch shows the error view with its retry action. */
    public void setErrorVisible(boolean visible) {
        loadingHelper.setErrorShown(visible);
    }

    /** The message the error view shows. */
    public void setErrorText(String text) {
        View root = getView();
        TextView label = root != null ? root.findViewById(R.id.label_error_description) : null;
        if (label != null) {
            label.setText(text);
        }
    }

    /** Called when the window's layout (size, fold) changes; screens laid out by width redo it. */
    public void onWindowLayoutChanged(WindowLayoutInfo info) {
    }
}
