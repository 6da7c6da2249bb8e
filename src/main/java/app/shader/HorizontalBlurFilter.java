/*
 * Blurs the red channel of the bound texture along x with a five-tap kernel and writes the result
 * as gray with alpha 1.0. The vertex stage computes the coordinates one and two texels to the left
 * and right, so the fragment stage only samples and weights them. onSizeChanged sets the texel
 * width from the target width and setUniforms uploads it. A size change therefore reaches the
 * shader only after setUniforms next runs.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class HorizontalBlurFilter extends Filter {
    /**
     * Horizontal step between taps in texture coordinates. The default 0.004 equals one texel of a
     * 250-pixel-wide texture until onSizeChanged replaces it.
     */
    public float texelWidthOffset = 0.004f;

    public HorizontalBlurFilter()
    {
        // The weights are 1000, 1098, 1132, 1098 and 1000, which sum to 5328. Dividing by 5328
        // normalizes them, so a uniform input of 0.5 stays 0.5 and only variation along x is
        // smoothed.
        super(
                "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +

                        "uniform float texelWidth;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 texelPositionPositive1;" +
                        "varying vec2 texelPositionPositive2;" +
                        "varying vec2 texelPositionNegative1;" +
                        "varying vec2 texelPositionNegative2;" +

                        "void main() {" +
                        "    gl_Position = aPosition;" +

                        "    float doubleTexelWidth = 2.0 * texelWidth;" +

                        "    textureCoordinate = aTextureCoord.xy;" +
                        "    texelPositionPositive1 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y);" +
                        "    texelPositionPositive2 = vec2(aTextureCoord.x + doubleTexelWidth, aTextureCoord.y);" +
                        "    texelPositionNegative1 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y);" +
                        "    texelPositionNegative2 = vec2(aTextureCoord.x - doubleTexelWidth, aTextureCoord.y);" +
                        "}",

                "precision highp float;" +

                        "uniform sampler2D sTexture;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 texelPositionPositive1;" +
                        "varying vec2 texelPositionPositive2;" +
                        "varying vec2 texelPositionPositive3;" +
                        "varying vec2 texelPositionNegative1;" +
                        "varying vec2 texelPositionNegative2;" +
                        "varying vec2 texelPositionNegative3;" +

                        "void main() {" +
                        "    float texelPositive1 = texture2D(sTexture, texelPositionPositive1).x;" +
                        "    float texelPositive2 = texture2D(sTexture, texelPositionPositive2).x;" +

                        "    float texelNegative1 = texture2D(sTexture, texelPositionNegative1).x;" +
                        "    float texelNegative2 = texture2D(sTexture, texelPositionNegative2).x;" +

                        "    float texelCenter = texture2D(sTexture, textureCoordinate).x;" +

                        "    float gaussianed = ((texelPositive2 + texelNegative2) * 1000.0 + (texelPositive1 + texelNegative1) * 1098.0 + texelCenter * 1132.0) / 5328.0;" +

                        "    gl_FragColor = vec4(gaussianed, gaussianed, gaussianed, 1.0);" +
                        "}"
        );
    }

    @Override
    public void setUniforms()
    {
        // Uploads the current step, which the vertex stage doubles for the outer taps.
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidthOffset);
    }
    @Override
    public void onSizeChanged(int _width, int _height)
    {
        // One texel in normalized coordinates: a 720-pixel width gives 1/720 ≈ 0.00139. A width of
        // 0 gives Infinity under float division.
        texelWidthOffset = (1.f / (float)_width);
    }
}
