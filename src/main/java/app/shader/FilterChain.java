/*
 * Runs a fixed eight-pass GPU pipeline over one input texture. Each pass draws into its own render
 * target, and that target's texture is handed to later passes. onInit pairs every filter with a
 * new RenderTarget in list order, and process reads those pairs by position. The list must
 * therefore hold at least eight filters, and the classes at indexes 1 to 7 must match the casts in
 * process. The timing field, PRE by default, picks one of two constant sets for the last three
 * passes, and because the blur targets are written twice per call, the step order matters.
 */
package app.shader;

import android.util.Pair;

import java.util.List;

import app.filter.Filter;
import app.filter.FilterGroup;
import app.gl.RenderTarget;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glViewport;

public class FilterChain extends FilterGroup {

    /**
     * Read on every process call; both the public field and setTiming change it, and a change
     * takes effect on the next call.
     */
    public Timing timing;

    public FilterChain(List<Filter> filters) {
        super(filters);

        timing = Timing.PRE;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
    }

    @Override
    public void onInit() {
        // With no filter list nothing is added, so passes keeps its current contents, and process
        // returns its input unchanged if passes is empty.
        if (filters == null) {
            return;
        }

        // Entry i of passes pairs filter i with its own target; process depends on this one-to-one
        // positional match.
        for (Filter filter : filters) {
            filter.onInit();

            RenderTarget renderTarget = new RenderTarget();
            passes.add(new Pair<>(filter, renderTarget));
        }
    }

    public int process(int sourceTextureId) {
        // An empty chain is a pass-through: the caller gets back the same texture id.
        if (passes.isEmpty()) {
            return sourceTextureId;
        }

        // Slot 0 takes the first pass output and slot 1 the blurred copy of it; the pseudo-lines
        // pass reads both at once.
        int lineInputTextures[] = new int[2];
        {
            Filter filter = passes.get(0).first;
            RenderTarget renderTarget = passes.get(0).second;

            // Every pass repeats this setup: bind the target, fit the viewport to that target's
            // size, and clear to opaque black so nothing from the previous frame is left before
            // the filter draws.
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            filter.apply(sourceTextureId, renderTarget);
        }
        // baseTextureId is read again by passes 1, 2 and 5, so this target must not be rebound
        // until pass 5 is done.
        int baseTextureId = passes.get(0).second.getTexture();
        lineInputTextures[0] = baseTextureId;
        {
            // The Sobel pass reads the first pass output, not the raw source; its result is used
            // later only by PushLineFilter.
            SobelEdgeFilter filter = (SobelEdgeFilter) passes.get(1).first;
            RenderTarget renderTarget = passes.get(1).second;
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            filter.apply(baseTextureId, renderTarget);
        }
        int lineTextureId = passes.get(1).second.getTexture();
        {
            HorizontalBlurFilter filter = (HorizontalBlurFilter) passes.get(2).first;
            RenderTarget renderTarget = passes.get(2).second;

            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            // The horizontal blur also reads baseTextureId rather than the Sobel output; the
            // vertical pass then blurs this result, giving a two-step blur of the first pass
            // output.
            filter.apply(baseTextureId, renderTarget);
        }
        int blurTextureId = passes.get(2).second.getTexture();
        {
            VerticalBlurFilter filter = (VerticalBlurFilter) passes.get(3).first;
            RenderTarget renderTarget = passes.get(3).second;

            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            filter.apply(blurTextureId, renderTarget);
        }
        int filteredSourceTextureId = passes.get(3).second.getTexture();
        lineInputTextures[1] = filteredSourceTextureId;
        {
            PseudoLinesFilter filter = (PseudoLinesFilter) passes.get(4).first;
            RenderTarget renderTarget = passes.get(4).second;
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            filter.applyMulti(lineInputTextures, renderTarget);
        }
        int pseudoLineTextureId = passes.get(4).second.getTexture();

        // The blur passes are reused on the pseudo lines; their targets keep the same textures,
        // so filteredSourceTextureId holds the blurred pseudo lines afterwards.
        {
            // This overwrites the horizontal blur of baseTextureId, which passes 3 and 4 have
            // already consumed; the vertical pass next reads blurTextureId, now holding
            // horizontally blurred pseudo lines.
            HorizontalBlurFilter filter = (HorizontalBlurFilter) passes.get(2).first;
            RenderTarget renderTarget = passes.get(2).second;

            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            filter.apply(pseudoLineTextureId, renderTarget);
        }
        {
            VerticalBlurFilter filter = (VerticalBlurFilter) passes.get(3).first;
            RenderTarget renderTarget = passes.get(3).second;

            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            // lineInputTextures[1] names this same texture, so any use of that array after this
            // point would see pseudo lines, not the blurred base.
            filter.apply(blurTextureId, renderTarget);
        }

        int thinLineTextureId;
        {
            PushThinLineFilter filter = (PushThinLineFilter) passes.get(5).first;
            RenderTarget renderTarget = passes.get(5).second;
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            // PRE uses 1/6 and POST 1/3; the filter keeps whatever value was set last, so it is
            // set on each call.
            if (timing == Timing.PRE) {
                filter.setPushThinLineStrength(1.0f/6.0f);
            } else {
                filter.setPushThinLineStrength(1.0f/3.0f);
            }
            // Inputs, in order: first pass output, blurred pseudo lines, and the untouched source.
            filter.applyMulti(new int[]{baseTextureId, filteredSourceTextureId, sourceTextureId}, renderTarget);
            thinLineTextureId = renderTarget.getTexture();
        }
        int processedTextureId;
        {
            PushLineFilter filter = (PushLineFilter) passes.get(6).first;
            RenderTarget renderTarget = passes.get(6).second;
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            // PushLineFilter computes strength as clamp(p × this × 6, 0, 1). With POST's 10, any
            // probability at its 15/255 cutoff already gives 1. With PRE's 0.2, p = 0.5 gives 0.6.
            if (timing == Timing.PRE) {
                filter.setPushLineStrength(0.2f);
            } else {
                filter.setPushLineStrength(10.0f);
            }
            // Inputs, in order: Sobel edges, blurred pseudo lines, and the thin-line result.
            filter.applyMulti(new int[]{lineTextureId, filteredSourceTextureId, thinLineTextureId}, renderTarget);
            processedTextureId = renderTarget.getTexture();
        }
        {
            LineFxaaFilter filter = (LineFxaaFilter) passes.get(7).first;
            RenderTarget renderTarget = passes.get(7).second;
            renderTarget.bind();
            glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
            glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            glClear(GL_COLOR_BUFFER_BIT);
            // PRE's 1.0 leaves every pixel whose probability is below 1.0 untouched; POST's 1/17
            // (about 0.059) lets far more pixels through to the smoothing.
            if (timing == Timing.PRE) {
                filter.setLineDetectThreshold(1.0f);
            } else {
                filter.setLineDetectThreshold(1.0f/17.0f);
            }
            // Inputs, in order: thin-line result, blurred pseudo lines, and the pushed-line
            // result, which is smoothed and returned.
            filter.applyMulti(new int[]{thinLineTextureId, filteredSourceTextureId, processedTextureId}, renderTarget);
            processedTextureId = renderTarget.getTexture();
        }

        // The returned id is pass 7's target texture, which the next process call clears and
        // redraws.
        return processedTextureId;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    /**
     * Only the three constants set in passes 5 to 7 depend on this value.
     */
    public enum Timing {
        PRE,
        POST;
    }
}
