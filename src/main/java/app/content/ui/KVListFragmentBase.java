package app.content.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.toolkit.app.KKListFragment;

/**
 * KVFragmentBase's load steps for a fragment built around a KKListView: initView finds the list
 * (kkListView) and the loading and error views. Its screens log their opening themselves, by
 * calling openFragment.
 */
public class KVListFragmentBase extends KKListFragment implements KVFragmentInterface, BackPressListener {

    protected final LoadingHelper loadingHelper = new LoadingHelper();

    private boolean fetchDataStarted = false;
    private boolean loaded = false;

    @Override
    public void initView(View view) {
        super.initView(view);
        loadingHelper.attach(view, this::resetFetchData);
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
}
