/*
 * Pulls pixels of a color image toward lighter neighbors along line-like luminance edges, using
 * three textures. sTexture3 supplies color, sTexture1 supplies a luminance placed in the alpha
 * slot of each sampled vec4, and sTexture2 gates the effect per pixel. Pixels whose sTexture2 red
 * value is under 15/255 (about 0.059) keep their sTexture3 color with alpha 1.0. Other pixels
 * sample the 3x3 neighborhood and test four pairs of opposite three-pixel groups, blending toward
 * a group that is uniformly lighter. setUniforms uploads texel size and strength, which
 * onSizeChanged and setPushThinLineStrength update between draws.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class PushThinLineFilter extends Filter {
    /**
     * Texel steps for the 3x3 neighborhood. The 0.004 defaults hold until onSizeChanged sets
     * 1/width and 1/height.
     */
    public float texelWidthOffset = 0.004f;
    public float texelHeightOffset = 0.004f;
    /**
     * Blend weight for the lighter group; 1/6 keeps five sixths of the center. With a center
     * luminance of 0.2 and a group mean of 0.8, the blended luminance is 5/6*0.2 + 1/6*0.8 = 0.3.
     */
    public float pushThinLineStrength = 1.0f / 6.f;

    /**
     * getLargest mixes the center with the mean of three neighbors by strength. It replaces the
     * running result only when the blend's alpha, the sTexture1 luminance, is strictly greater.
     * Among all tests that pass, the blend with the highest luminance therefore wins. The output
     * alpha is that luminance rather than 1.0, including when no test passes and mc is returned
     * unchanged.
     */
    public PushThinLineFilter()
    {
        // Top neighbors subtract texelHeight from y and bottom neighbors add it, so topRight is
        // (x+w, y-h) and bottomLeft is (x-w, y+h). Each of the four tests tries one direction and
        // tries the opposite one only if the first fails. Tests one and three compare top against
        // bottom rows and left against right columns, and also require the light group to exceed
        // the center. Tests two and four compare diagonal corners and put mc in the dark group, so
        // exceeding maxDark already implies exceeding the center.
        super(
                /* Vertex Shader */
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
                /* Fragment Shader */
                "precision highp float;" +

                        "uniform sampler2D sTexture1;" +
                        "uniform sampler2D sTexture2;" +
                        "uniform sampler2D sTexture3;" +

                        "uniform float pushThinLineStrength;" +

                        "varying vec2 textureCoordinate;" +
                        "varying vec2 leftTextureCoordinate;" +
                        "varying vec2 rightTextureCoordinate;" +

                        "varying vec2 topTextureCoordinate;" +
                        "varying vec2 topLeftTextureCoordinate;" +
                        "varying vec2 topRightTextureCoordinate;" +

                        "varying vec2 bottomTextureCoordinate;" +
                        "varying vec2 bottomLeftTextureCoordinate;" +
                        "varying vec2 bottomRightTextureCoordinate;" +

                        "vec4 getLargest(vec4 center, vec4 largest, vec4 a, vec4 b, vec4 c, float strength) {" +
                        "    vec4 blend = (1.0 - strength) * center + strength * (a + b + c) / 3.0;" +

                        "    if (blend.a > largest.a) {" +
                        "        return blend;" +
                        "    } else {" +
                        "        return largest;" +
                        "    }" +
                        "}" +

                        "float max3Luminance(vec4 a, vec4 b, vec4 c) {" +
                        "    return max(max(a.a, b.a), c.a);" +
                        "}" +

                        "float min3Luminance(vec4 a, vec4 b, vec4 c) {" +
                        "    return min(min(a.a, b.a), c.a);" +
                        "}" +

                        "void main() {" +
                        "    float lineDetectThreshold = 15.0 / 255.0;" +

                        "    float lineProbability = texture2D(sTexture2, textureCoordinate).x;" +
                        "    vec3 center = texture2D(sTexture3, textureCoordinate).xyz;" +

                        "    if (lineProbability < lineDetectThreshold) {" +
                        "        gl_FragColor = vec4(center, 1.0);" +
                        "        return;" +
                        "    }" +

                        "    float strength = pushThinLineStrength;" +

                        "    vec4 tl = vec4(texture2D(sTexture3, topLeftTextureCoordinate).xyz, texture2D(sTexture1, topLeftTextureCoordinate).x);" +
                        "    vec4 tc = vec4(texture2D(sTexture3, topTextureCoordinate).xyz, texture2D(sTexture1, topTextureCoordinate).x);" +
                        "    vec4 tr = vec4(texture2D(sTexture3, topRightTextureCoordinate).xyz, texture2D(sTexture1, topRightTextureCoordinate).x);" +

                        "    vec4 ml = vec4(texture2D(sTexture3, leftTextureCoordinate).xyz, texture2D(sTexture1, leftTextureCoordinate).x);" +
                        "    vec4 mc = vec4(texture2D(sTexture3, textureCoordinate).xyz, texture2D(sTexture1, textureCoordinate).x);" +
                        "    vec4 mr = vec4(texture2D(sTexture3, rightTextureCoordinate).xyz, texture2D(sTexture1, rightTextureCoordinate).x);" +

                        "    vec4 bl = vec4(texture2D(sTexture3, bottomLeftTextureCoordinate).xyz, texture2D(sTexture1, bottomLeftTextureCoordinate).x);" +
                        "    vec4 bc = vec4(texture2D(sTexture3, bottomTextureCoordinate).xyz, texture2D(sTexture1, bottomTextureCoordinate).x);" +
                        "    vec4 br = vec4(texture2D(sTexture3, bottomRightTextureCoordinate).xyz, texture2D(sTexture1, bottomRightTextureCoordinate).x);" +

                        "    vec4 lightest = mc;" +

                        "    float maxDark = max3Luminance(br, bc, bl);" +
                        "    float minLight = min3Luminance(tr, tc, tl);" +

                        "    if (minLight > mc.a && minLight > maxDark) {" +
                        "        lightest = getLargest(mc, lightest, tl, tc, tr, strength);" +
                        "    } else {" +
                        "        maxDark = max3Luminance(tl, tc, tr);" +
                        "        minLight = min3Luminance(br, bc, bl);" +

                        "        if (minLight > mc.a && minLight > maxDark) {" +
                        "            lightest = getLargest(mc, lightest, br, bc, bl, strength);" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Luminance(mc, ml, bc);" +
                        "    minLight = min3Luminance(mr, tc, tr);" +

                        "    if (minLight > maxDark) {" +
                        "        lightest = getLargest(mc, lightest, mr, tc, tr, strength);" +
                        "    } else {" +
                        "        maxDark = max3Luminance(mc, mr, tc);" +
                        "        minLight = min3Luminance(bl, ml, bc);" +

                        "        if (minLight > maxDark) {" +
                        "            lightest = getLargest(mc, lightest, bl, ml, bc, strength);" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Luminance(ml, tl, bl);" +
                        "    minLight = min3Luminance(mr, br, tr);" +

                        "    if (minLight > mc.a && minLight > maxDark) {" +
                        "        lightest = getLargest(mc, lightest, mr, br, tr, strength);" +
                        "    } else {" +
                        "        maxDark = max3Luminance(mr, br, tr);" +
                        "        minLight = min3Luminance(ml, tl, bl);" +

                        "        if (minLight > mc.a && minLight > maxDark) {" +
                        "            lightest = getLargest(mc, lightest, ml, tl, bl, strength);" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Luminance(mc, ml, tc);" +
                        "    minLight = min3Luminance(mr, br, bc);" +

                        "    if (minLight > maxDark) {" +
                        "        lightest = getLargest(mc, lightest, mr, br, bc, strength);" +
                        "    } else {" +
                        "        maxDark = max3Luminance(mc, mr, bc);" +
                        "        minLight = min3Luminance(tc, ml, tl);" +

                        "        if (minLight > maxDark) {" +
                        "            lightest = getLargest(mc, lightest, tc, ml, tl, strength);" +
                        "        }" +
                        "    }" +

                        "    gl_FragColor = lightest;" +
                        "}"
        );
    }

    /**
     * Uploads all three fields: the vertex stage reads the two texel sizes and the fragment stage
     * reads the strength.
     */
    @Override
    public void setUniforms()
    {
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidthOffset);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeightOffset);
        GLES20.glUniform1f(getUniformLocation("pushThinLineStrength"), pushThinLineStrength);
    }
    @Override
    public void onSizeChanged(int _width, int _height)
    {
        // Width and height are inverted separately, so non-square targets get distinct steps;
        // 1280x720 gives about 0.00078 and 0.00139.
        texelWidthOffset = (1.f / (float)_width);
        texelHeightOffset = (1.f / (float)_height);
    }

    /**
     * Stores the value for the next setUniforms call, with no range enforced. A value of 0 makes
     * every blend equal to the center, so getLargest never replaces the center.
     */
    public void setPushThinLineStrength(float _value)
    {
        pushThinLineStrength = _value;
    }
}
