/*
 * Blurs the red channel of the bound texture along y with the same five-tap kernel that
 * HorizontalBlurFilter uses along x, writing gray with alpha 1.0. Applying both passes in sequence
 * gives a separable 5x5 blur with five samples per pass instead of twenty-five. The vertex stage
 * computes the taps one and two texels above and below. onSizeChanged sets the step from the
 * height, and setUniforms uploads it.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class VerticalBlurFilter extends Filter {
    /**
     * Vertical step in texture coordinates; 0.004 is one texel of a 250-pixel-high texture until
     * onSizeChanged runs.
     */
    public float texelHeightOffset = 0.004f;

    public VerticalBlurFilter()
    {
        // The normalized weights are about 0.188 for the far taps, 0.206 for the near taps and
        // 0.212 for the center. A single texel of 1.0 therefore spreads to about 0.188, 0.206,
        // 0.212, 0.206 and 0.188 down its column.
        super(
                "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +

                        "uniform float texelHeight;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 texelPositionPositive1;" +
                        "varying vec2 texelPositionPositive2;" +
                        "varying vec2 texelPositionNegative1;" +
                        "varying vec2 texelPositionNegative2;" +

                        "void main() {" +
                        "    gl_Position = aPosition;" +

                        "    float doubleTexelHeight = 2.0 * texelHeight;" +

                        "    textureCoordinate = aTextureCoord.xy;" +
                        "    texelPositionPositive1 = vec2(aTextureCoord.x, aTextureCoord.y + texelHeight);" +
                        "    texelPositionPositive2 = vec2(aTextureCoord.x, aTextureCoord.y + doubleTexelHeight);" +
                        "    texelPositionNegative1 = vec2(aTextureCoord.x, aTextureCoord.y - texelHeight);" +
                        "    texelPositionNegative2 = vec2(aTextureCoord.x, aTextureCoord.y - doubleTexelHeight);" +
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
        // Only the height step is uploaded, because the taps move along y alone.
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeightOffset);
    }
    @Override
    public void onSizeChanged(int _width, int _height)
    {
        // Only the height matters for a vertical pass; 1/1920 ≈ 0.000521. A zero height gives
        // Infinity.
        texelHeightOffset = (1.f / (float)_height);
    }
}
