/*
 * Detects edges with a 3x3 Sobel operator on the red channel of the bound texture. It writes the
 * inverted gradient magnitude as gray, so edges come out dark on white. The Sobel kernels give the
 * center zero weight, so only the eight neighbor coordinates computed in the vertex stage are
 * sampled. onSizeChanged derives the texel steps from the target size and setUniforms uploads
 * them.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class SobelEdgeFilter extends Filter {
    /**
     * The defaults equal one texel of a 250x250 texture until onSizeChanged runs.
     */
    public float texelWidthOffset = 0.004f;
    public float texelHeightOffset = 0.004f;

    public SobelEdgeFilter()
    {
        // x_grad weights the right column minus the left column by 1, 2, 1, and y_grad does the
        // same for the bottom row minus the top row. A vertical edge with 0 on the left and 1 on
        // the right gives x_grad 4 and y_grad 0, a magnitude clamped to 1, and an output of 0
        // (black). A flat area gives zero gradient and an output of 1 (white). Because of the
        // clamp, every magnitude of 1 or more draws the same black.
        super(
                "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +

                        "uniform float texelWidth;" +
                        "uniform float texelHeight;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 leftTextureCoordinate;" +
                        "varying vec2 rightTextureCoordinate;" +

                        "varying vec2 topTextureCoordinate;" +
                        "varying vec2 topLeftTextureCoordinate;" +
                        "varying vec2 topRightTextureCoordinate;" +

                        "varying vec2 bottomTextureCoordinate;" +
                        "varying vec2 bottomLeftTextureCoordinate;" +
                        "varying vec2 bottomRightTextureCoordinate;" +

                        "void main() {" +
                        "    gl_Position = aPosition;" +

                        "    vec2 widthStep = vec2(texelWidth, 0.0);" +
                        "    vec2 heightStep = vec2(0.0, texelHeight);" +
                        "    vec2 widthHeightStep = vec2(texelWidth, texelHeight);" +
                        "    vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);" +

                        "    textureCoordinate = aTextureCoord.xy;" +
                        "    leftTextureCoordinate = aTextureCoord.xy - widthStep;" +
                        "    rightTextureCoordinate = aTextureCoord.xy + widthStep;" +

                        "    topTextureCoordinate = aTextureCoord.xy - heightStep;" +
                        "    topLeftTextureCoordinate = aTextureCoord.xy - widthHeightStep;" +
                        "    topRightTextureCoordinate = aTextureCoord.xy + widthNegativeHeightStep;" +

                        "    bottomTextureCoordinate = aTextureCoord.xy + heightStep;" +
                        "    bottomLeftTextureCoordinate = aTextureCoord.xy - widthNegativeHeightStep;" +
                        "    bottomRightTextureCoordinate = aTextureCoord.xy + widthHeightStep;" +
                        "}",

                "precision highp float;" +

                        "uniform sampler2D sTexture;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 leftTextureCoordinate;" +
                        "varying vec2 rightTextureCoordinate;" +

                        "varying vec2 topTextureCoordinate;" +
                        "varying vec2 topLeftTextureCoordinate;" +
                        "varying vec2 topRightTextureCoordinate;" +

                        "varying vec2 bottomTextureCoordinate;" +
                        "varying vec2 bottomLeftTextureCoordinate;" +
                        "varying vec2 bottomRightTextureCoordinate;" +

                        "void main() {" +
                        "    float tl = texture2D(sTexture, topLeftTextureCoordinate).x;" +
                        "    float tc = texture2D(sTexture, topTextureCoordinate).x;" +
                        "    float tr = texture2D(sTexture, topRightTextureCoordinate).x;" +

                        "    float ml = texture2D(sTexture, leftTextureCoordinate).x;" +
                        "    float mr = texture2D(sTexture, rightTextureCoordinate).x;" +

                        "    float bl = texture2D(sTexture, bottomLeftTextureCoordinate).x;" +
                        "    float bc = texture2D(sTexture, bottomTextureCoordinate).x;" +
                        "    float br = texture2D(sTexture, bottomRightTextureCoordinate).x;" +

                        "    float x_grad = tr - tl + 2.0 * (mr - ml) + br - bl;" +
                        "    float y_grad = bl - tl + 2.0 * (bc - tc) + br - tr;" +

                        "    float grad = 1.0 - clamp(sqrt(x_grad * x_grad + y_grad * y_grad), 0.0, 1.0);" +

                        "    gl_FragColor = vec4(grad, grad, grad, 1.0);" +
                        "}"
        );
    }

    @Override
    public void setUniforms()
    {
        // Both steps are needed because the diagonal taps in the vertex stage are offset in both x
        // and y.
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidthOffset);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeightOffset);
    }
    @Override
    public void onSizeChanged(int _width, int _height)
    {
        // A 1080x1920 target gives about 0.000926 and 0.000521. A zero dimension gives Infinity
        // under float division.
        texelWidthOffset = (1.f / (float)_width);
        texelHeightOffset = (1.f / (float)_height);
    }
}
