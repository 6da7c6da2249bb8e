package app.content.ui;

import android.view.View;

import com.lanretix.android.raltenia.R;

/**
 * The loading and error views of a KVFragmentBase or KVListFragmentBase: the loading view
 * (R.id.layout_loading) shows while a fetch runs; the error view (R.id.error_view, whose
 * R.id.label_retry starts the fetch again) shows after a failed fetch, but only when the fragment
 * asked for it with setErrorShown(true).
 */
public class LoadingHelper {

    private View loadingView;
    private View errorView;
    private boolean errorShown = false;

    /** Finds the loading and error views in root; retry runs when the retry label is tapped. */
    public void attach(View root, final Runnable retry) {
        loadingView = root.findViewById(R.id.layout_loading);
        errorView = root.findViewById(R.id.error_view);
        if (errorView != null) {
            View retryView = errorView.findViewById(R.id.label_retry);
            (retryView != null ? retryView : errorView).setOnClickListener(v -> retry.run());
        }
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    public void setErrorShown(boolean errorShown) {
        this.errorShown = errorShown;
    }

    public void showLoading() {
        setVisible(loadingView, true);
        setVisible(errorView, false);
    }

    public void showError() {
        setVisible(loadingView, false);
        setVisible(errorView, errorShown);
    }

    public void hide() {
        setVisible(loadingView, false);
        setVisible(errorView, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
