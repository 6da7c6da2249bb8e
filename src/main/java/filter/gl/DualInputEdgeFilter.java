/*
 * Fills each output pixel from two input textures by edge-directed interpolation. A cubic estimate
 * along y from sTexture1 and one along x from sTexture2 are weighed according to which axis shows
 * more colour change around the pixel. The vertex shader turns the step uniforms into fixed
 * neighbour coordinates. The fragment shader samples them, sums absolute differences per axis and
 * blends the two estimates. onOutputSizeChanged sets the step to one output pixel, and
 * uploadUniforms sends it before drawing.
 */
package filter.gl;

import android.opengl.GLES20;
import app.filter.Filter;

/**
 * 针对已经分为两路输入源的CheckerBoard进行边缘插值滤波
 */

public class DualInputEdgeFilter extends Filter {
    /**
     * Horizontal step between neighbour samples in texture coordinates: 1/width after
     * onOutputSizeChanged and 4/1000 before. The same step is used for both textures.
     */
    public float texelWidth = 4.0f / 1000.0f;
    /**
     * Vertical counterpart of texelWidth, also shared by both textures and doubled in the shader
     * to reach two rows down in sTexture1.
     */
    public float texelHeight = 4.0f / 1000.0f;

    /**
     * Neighbour names give the x offset then the y offset in steps, with an underscore marking a
     * negative: 0_1 is (0, -1), _20 is (-2, 0) and 02 is (0, +2). The vertex shader adds the
     * offsets once per vertex; because they are constant shifts, interpolation still hands each
     * fragment its own coordinate plus the offset. In the fragment shader, sumD1 adds nine
     * absolute differences between horizontally adjacent samples and sumD2 adds nine between
     * vertically adjacent ones, mixing both textures. Dividing the r+g+b total by 27, nine terms
     * times three channels, keeps each in 0 to 1 for colours in that range.
     */
    public DualInputEdgeFilter() {
        // edgeVertical applies taps -1, 9, 9, -1 over 16 to rows -1, 0, 1 and 2 of sTexture1, and
        // edgeHorizontal applies the same taps to columns 1, 0, -1 and -2 of sTexture2. If 1+D1
        // exceeds 1.15 times 1+D2, only edgeVertical is kept; the mirrored test keeps only
        // edgeHorizontal; otherwise the weights w1/(w1+w2) and w2/(w1+w2) sum to 1. For example,
        // D1 0.3 and D2 0.1 give 130 > 126.5, so the result is vertical only, while D1 0.2 and D2
        // 0.1 blend at about 0.4999 and 0.5001. Overshoot, such as samples 0, 1, 1, 0 giving
        // 18/16, is clamped to 1, and alpha is forced to 1.
        super(
                "precision highp float;" +
                        "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +
                        "uniform float texelWidth;" +
                        "uniform float texelHeight;" +
                        ""+
                        "varying vec2 leftTopTextureCoordinate0_1;" +
                        "varying vec2 leftTopTextureCoordinate_10;" +
                        "varying vec2 leftTopTextureCoordinate00;" +
                        "varying vec2 leftTopTextureCoordinate10;" +
                        "varying vec2 leftTopTextureCoordinate_11;" +
                        "varying vec2 leftTopTextureCoordinate01;" +
                        "varying vec2 leftTopTextureCoordinate11;" +
                        "varying vec2 leftTopTextureCoordinate02;" +
                        ""+
                        "varying vec2 rightBottomTextureCoordinate_1_1;" +
                        "varying vec2 rightBottomTextureCoordinate0_1;" +
                        "varying vec2 rightBottomTextureCoordinate_20;" +
                        "varying vec2 rightBottomTextureCoordinate_10;" +
                        "varying vec2 rightBottomTextureCoordinate00;" +
                        "varying vec2 rightBottomTextureCoordinate10;" +
                        "varying vec2 rightBottomTextureCoordinate_11;" +
                        "varying vec2 rightBottomTextureCoordinate01;" +
                        ""+
                        "void main(){" +
                        "    gl_Position = aPosition;" +
                        "    " +
                        "    float twiceTexelWidth = 2.0 * texelWidth;" +
                        "    float twiceTexelHeight = 2.0 * texelHeight;" +
                        "    " +
                        "    leftTopTextureCoordinate0_1 = vec2(aTextureCoord.x, aTextureCoord.y - texelHeight);" +
                        "    leftTopTextureCoordinate_10 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y);" +
                        "    leftTopTextureCoordinate00 = aTextureCoord.xy;" +
                        "    leftTopTextureCoordinate10 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y);" +
                        "    leftTopTextureCoordinate_11 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y + texelHeight);" +
                        "    leftTopTextureCoordinate01 = vec2(aTextureCoord.x, aTextureCoord.y + texelHeight);" +
                        "    leftTopTextureCoordinate11 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y + texelHeight);" +
                        "    leftTopTextureCoordinate02 = vec2(aTextureCoord.x, aTextureCoord.y + twiceTexelHeight);" +
                        "    " +
                        "    rightBottomTextureCoordinate_1_1 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y - texelHeight);" +
                        "    rightBottomTextureCoordinate0_1 = vec2(aTextureCoord.x, aTextureCoord.y - texelHeight);" +
                        "    rightBottomTextureCoordinate_20 = vec2(aTextureCoord.x - twiceTexelWidth, aTextureCoord.y);" +
                        "    rightBottomTextureCoordinate_10 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y);" +
                        "    rightBottomTextureCoordinate00 = vec2(aTextureCoord.x, aTextureCoord.y);" +
                        "    rightBottomTextureCoordinate10 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y);" +
                        "    rightBottomTextureCoordinate_11 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y + texelHeight);" +
                        "    rightBottomTextureCoordinate01 = vec2(aTextureCoord.x, aTextureCoord.y + texelHeight);" +
                        "}",

                "precision highp float;" +
                        "uniform sampler2D sTexture1;" +
                        "uniform sampler2D sTexture2;" +
                        ""+
                        "varying vec2 leftTopTextureCoordinate0_1;" +
                        "varying vec2 leftTopTextureCoordinate_10;" +
                        "varying vec2 leftTopTextureCoordinate00;" +
                        "varying vec2 leftTopTextureCoordinate10;" +
                        "varying vec2 leftTopTextureCoordinate_11;" +
                        "varying vec2 leftTopTextureCoordinate01;" +
                        "varying vec2 leftTopTextureCoordinate11;" +
                        "varying vec2 leftTopTextureCoordinate02;" +
                        ""+
                        "varying vec2 rightBottomTextureCoordinate_1_1;" +
                        "varying vec2 rightBottomTextureCoordinate0_1;" +
                        "varying vec2 rightBottomTextureCoordinate_20;" +
                        "varying vec2 rightBottomTextureCoordinate_10;" +
                        "varying vec2 rightBottomTextureCoordinate00;" +
                        "varying vec2 rightBottomTextureCoordinate10;" +
                        "varying vec2 rightBottomTextureCoordinate_11;" +
                        "varying vec2 rightBottomTextureCoordinate01;" +
                        ""+
                        "void main(){" +
                        "    vec4 leftTopColor0_1 = texture2D(sTexture1, leftTopTextureCoordinate0_1);" +
                        "    vec4 leftTopColor_10 = texture2D(sTexture1, leftTopTextureCoordinate_10);" +
                        "    vec4 leftTopColor00 = texture2D(sTexture1, leftTopTextureCoordinate00);" +
                        "    vec4 leftTopColor10 = texture2D(sTexture1, leftTopTextureCoordinate10);" +
                        "    vec4 leftTopColor_11 = texture2D(sTexture1, leftTopTextureCoordinate_11);" +
                        "    vec4 leftTopColor01 = texture2D(sTexture1, leftTopTextureCoordinate01);" +
                        "    vec4 leftTopColor11 = texture2D(sTexture1, leftTopTextureCoordinate11);" +
                        "    vec4 leftTopColor02 = texture2D(sTexture1, leftTopTextureCoordinate02);" +
                        "    " +
                        "    vec4 rightBottomColor_1_1 = texture2D(sTexture2, rightBottomTextureCoordinate_1_1);" +
                        "    vec4 rightBottomColor0_1 = texture2D(sTexture2, rightBottomTextureCoordinate0_1);" +
                        "    vec4 rightBottomColor_20 = texture2D(sTexture2, rightBottomTextureCoordinate_20);" +
                        "    vec4 rightBottomColor_10 = texture2D(sTexture2, rightBottomTextureCoordinate_10);" +
                        "    vec4 rightBottomColor00 = texture2D(sTexture2, rightBottomTextureCoordinate00);" +
                        "    vec4 rightBottomColor10 = texture2D(sTexture2, rightBottomTextureCoordinate10);" +
                        "    vec4 rightBottomColor_11 = texture2D(sTexture2, rightBottomTextureCoordinate_11);" +
                        "    vec4 rightBottomColor01 = texture2D(sTexture2, rightBottomTextureCoordinate01);" +
                        "" +
                        "    vec4 sumD1 = vec4(0.0);" +
                        "    vec4 sumD2 = vec4(0.0);" +
                        "    "+
                        "    sumD1 = abs(rightBottomColor_1_1 - rightBottomColor0_1) +" +
                        "            abs(leftTopColor10 - leftTopColor00) +" +
                        "            abs(leftTopColor00 - leftTopColor_10) +" +
                        "            abs(rightBottomColor10 - rightBottomColor00) +" +
                        "            abs(rightBottomColor00 - rightBottomColor_10) +" +
                        "            abs(rightBottomColor_10 - rightBottomColor_20) +" +
                        "            abs(leftTopColor11 - leftTopColor01) +" +
                        "            abs(leftTopColor01 - leftTopColor_11) +" +
                        "            abs(rightBottomColor01 - rightBottomColor_11);"+
                        "    "+
                        "    sumD2 = abs(leftTopColor10 - leftTopColor11) +" +
                        "            abs(rightBottomColor0_1 - rightBottomColor00) +" +
                        "            abs(rightBottomColor00 - rightBottomColor01) +" +
                        "            abs(leftTopColor0_1 - leftTopColor00) +" +
                        "            abs(leftTopColor00 - leftTopColor01) +" +
                        "            abs(leftTopColor01 - leftTopColor02) +" +
                        "            abs(rightBottomColor_1_1 - rightBottomColor_10) +" +
                        "            abs(rightBottomColor_10 - rightBottomColor_11) +" +
                        "            abs(leftTopColor_10 - leftTopColor_11);"+
                        "    "+
                        "    float normalizedD1 = float((sumD1.r + sumD1.g + sumD1.b) / 27.0);" +
                        "    float normalizedD2 = float((sumD2.r + sumD2.g + sumD2.b) / 27.0);" +
                        "    "+
                        "    vec4 edgeVertical = (-leftTopColor0_1 + vec4(9.0) * leftTopColor00 + vec4(9.0) * leftTopColor01 - leftTopColor02) / vec4(16.0);" +
                        "    vec4 edgeHorizontal = (-rightBottomColor10 + vec4(9.0) * rightBottomColor00 + vec4(9.0) * rightBottomColor_10 - rightBottomColor_20) / vec4(16.0);" +
                        "    "+
                        "    float w1 = (1.0 + pow(normalizedD2, 5.0));" +
                        "    float w2 = (1.0 + pow(normalizedD1, 5.0));" +
                        "    "+
                        "    vec4 weight1 = vec4(0.0);" +
                        "    vec4 weight2 = vec4(0.0);"+
                        "    "+
                        "    if (100.0 * (1.0 + normalizedD1) > 115.0 * (1.0 + normalizedD2)) {" +
                        "        weight1 = vec4(1.0);" +
                        "    } else if (100.0 * (1.0 + normalizedD2) > 115.0 * (1.0 + normalizedD1)) {" +
                        "        weight2 = vec4(1.0);" +
                        "    } else {" +
                        "        weight1 = vec4(w1 / (w1 + w2));" +
                        "        weight2 = vec4(w2 / (w1 + w2));" +
                        "    }"+
                        ""+
                        "    vec4 result = clamp(weight1 * edgeVertical + weight2 * edgeHorizontal, 0.0, 1.0);" +
                        "    " +
                        "    gl_FragColor = vec4(result.rgb, 1.0);" +
                        "}"
        );
    }

    /**
     * Sends the step sizes set by onOutputSizeChanged, or the 4/1000 defaults if it has not run.
     * The strings must match the uniform names in the vertex shader, since that is where the
     * offsets are built.
     */
    @Override
    public void uploadUniforms() {
        // This value shifts every x offset, including the doubled -2 column read from sTexture2.
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidth);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeight);
    }

    /**
     * Sets one-pixel steps for the new output size; an output 1080 wide gives about 0.000926. A
     * zero dimension yields Infinity, since this is float division.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Both textures are stepped by the output size rather than by their own sizes, so
        // neighbours are one output pixel apart in each.
        texelWidth = 1f / width;
        texelHeight = 1f / height;
    }
}
