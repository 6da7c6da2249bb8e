/*
 * Assembles one output image from four input textures laid out as a checkerboard. The parity of
 * each output pixel's column and row picks which texture is read. The read lands on the centre of
 * the input cell that covers that pixel. onOutputSizeChanged derives both cell sizes from the
 * output size and uploadUniforms passes them to the shader, so a resize must come before the next
 * upload for the uniforms to match.
 */
package filter.gl;

import android.opengl.GLES20;
import app.filter.Filter;

public class CheckerboardInterpolationFilter extends Filter {
    /**
     * Width of one input cell in texture coordinates; the shader snaps each fragment to the centre
     * of a cell of this width. Holds 4/1000 until onOutputSizeChanged replaces it.
     */
    public float textureTexelWidth = 4.0f / 1000.0f;
    public float textureTexelHeight = 4.0f / 1000.0f;
    /**
     * Width of one output pixel in texture coordinates; dividing x by it gives the output column,
     * and the column's parity helps select the texture.
     */
    public float texelWidth = 4.0f / 1000.0f;
    public float texelHeight = 4.0f / 1000.0f;

    /**
     * Parity cases: even column and even row read sTexture1, odd column and even row sTexture3,
     * even column and odd row sTexture4, and odd both ways sTexture2. For a 1000-row output, y =
     * 0.0012 gives 1.2, so row 1 (odd), and the anchor y is floor(0.6) * 0.002 + 0.001 = 0.001.
     */
    public CheckerboardInterpolationFilter() {
        // Sampling at the input texel centre returns that texel's own value under nearest or
        // linear filtering. For output width 1000, a fragment at x = 0.0035 is output column 3
        // (odd), and its anchor is 0.003, the centre of input texel 1.
        super(
                "attribute vec4 aPosition;" +
                "attribute vec4 aTextureCoord;" +
                "varying vec2 textureCoordinate;" +
                "void main(){" +
                "    gl_Position = aPosition;" +
                "    textureCoordinate = aTextureCoord.xy;" +
                "}",
                "" +
                "precision highp float;" +
                "uniform float texelWidth;" +
                "uniform float texelHeight;" +
                "uniform float textureTexelWidth;" +
                "uniform float textureTexelHeight;" +
                "uniform sampler2D sTexture1;" +
                "uniform sampler2D sTexture2;" +
                "uniform sampler2D sTexture3;" +
                "uniform sampler2D sTexture4;" +
                "varying vec2 textureCoordinate;" +
                "void main() {" +
                "    float renderTimesX = textureCoordinate.x / texelWidth;" +
                "    float renderTimesY = textureCoordinate.y / texelHeight;" +
                "    int anchorDimensionX = int(mod(renderTimesX, 2.0));" +
                "    int anchorDimensionY = int(mod(renderTimesY, 2.0));" +
                "" +
                "    vec4 interpolatePoint00 = vec4(0.0);" +
                "    float anchorX = floor(textureCoordinate.x / textureTexelWidth) * textureTexelWidth + textureTexelWidth / 2.0;" +
                "    float anchorY = floor(textureCoordinate.y / textureTexelHeight) * textureTexelHeight + textureTexelHeight / 2.0;" +
                "    vec2 anchor00 = vec2(anchorX, anchorY);" +
                "    if (anchorDimensionX == 0 && anchorDimensionY == 0) {" +
                "        interpolatePoint00 = texture2D(sTexture1, anchor00);" +
                "    } else if(anchorDimensionX == 1 && anchorDimensionY == 0) {" +
                "        interpolatePoint00 = texture2D(sTexture3, anchor00);" +
                "    } else if (anchorDimensionX == 0 && anchorDimensionY == 1) {" +
                "        interpolatePoint00 = texture2D(sTexture4, anchor00);" +
                "    } else {" +
                "        interpolatePoint00 = texture2D(sTexture2, anchor00);" +
                "    }" +
                "    " +
                "    gl_FragColor = vec4(interpolatePoint00.rgb, 1.0);" +
                "}"
        );
    }

    @Override
    public void uploadUniforms() {
        // Each name must match a uniform declared in the fragment shader source above.
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidth);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeight);
        GLES20.glUniform1f(getUniformLocation("textureTexelWidth"), textureTexelWidth);
        GLES20.glUniform1f(getUniformLocation("textureTexelHeight"), textureTexelHeight);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Cells span two output pixels, so a width of 1000 gives 0.002 here and 0.001 for
        // texelWidth. A zero size yields Infinity under float division rather than an exception.
        textureTexelWidth = 2f / width;
        textureTexelHeight = 2f / height;
        // the output is sampled at twice the input resolution
        texelWidth = 1f / width;
        texelHeight = 1f / height;
    }
}
