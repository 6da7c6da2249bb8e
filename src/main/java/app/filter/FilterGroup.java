package app.filter;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import app.gl.RenderTarget;

/**
 * Filters run one after another, each drawing into its own render target (a pass). Subclasses
 * create the passes in onInit and chain them in their own process step.
 */
public class FilterGroup {
    protected final List<Filter> filters;
    protected final List<Pair<Filter, RenderTarget>> passes = new ArrayList<>();

    public FilterGroup(List<Filter> filters) {
        this.filters = filters;
    }

    public void onInit() {
        if (filters == null) return;
        for (Filter filter : filters) {
            filter.onInit();
            passes.add(new Pair<>(filter, new RenderTarget()));
        }
    }

    /** Sizes every pass's target to the output and tells each filter. */
    public void onSizeChanged(int width, int height) {
        for (Pair<Filter, RenderTarget> pass : passes) {
            pass.second.setup(width, height);
            pass.first.onSizeChanged(width, height);
            pass.first.onOutputSizeChanged(width, height);
            pass.first.setFrameSize(width, height);
        }
    }

    public void release() {
        for (Pair<Filter, RenderTarget> pass : passes) {
            pass.first.release();
            pass.second.release();
        }
        passes.clear();
    }
}
