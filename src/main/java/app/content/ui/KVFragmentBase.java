package app.content.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.toolkit.dialog.KKServiceDialog;

/**
 * Base of the app's content fragments. Its load steps: onLoadData starts the fetch and calls
 * startFetchData (the loading view shows); the fetch ends in finishFetchData, which marks the data
 * fetched (markDataFetched) and shows it (onLoadUI), or in fetchDataFailed. A fragment whose view is
 * created again shows what it already fetched; reload drops it, so the next resume fetches anew.
 */
public class KVFragmentBase extends KKFragment implements KVFragmentInterface {

    /** What a host activity may be told by its fragments. */
    public interface FragmentListener {
        void shouldShowDefaultNetworkErrorDialog(boolean show);
    }

    protected final LoadingHelper loadingHelper = new LoadingHelper();
    /** The host activity when it is a FragmentListener; null otherwise. */
    protected FragmentListener fragmentListener;

    private boolean fetchDataStarted = false;
    private boolean loaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentListener = context instanceof FragmentListener ? (FragmentListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    /** Finds the loading and error views in the fragment's view. */
    public void initView(View view) {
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

    /** A fragment whose view shows nothing fetched and nothing fetching (reload dropped it) fetches again. */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null && !loaded && !fetchDataStarted) {
            onLoadData();
        }
        openFragment(getActivity(), this);
    }

    /** Called on each resume with the host and this fragment; screens log their opening here. */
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

    /** Shows the error view found in view; tapping its retry label runs retry. */
    public void showErrorView(View view, Runnable retry) {
        loadingHelper.attach(view, retry);
        loadingHelper.showError();
    }

    /** Shows dialog through the app's dialog queue. */
    public void showDialog(KKServiceDialog dialog) {
        KKService.getDialogNotificationManager().addDialog(dialog);
    }

    public void fetchDataFailed() {
        fetchDataStarted = false;
        loadingHelper.showError();
    }

    /** Drops what was fetched and fetches again. */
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

    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getView() != null;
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
