/*
 * Pulls the colour of line pixels toward one side of their 3×3 neighbourhood, per fragment, using
 * three textures. Colour comes from sTexture3, a value compared between neighbours from the red
 * channel of sTexture1, and a line probability from the red channel of sTexture2. Pixels below a
 * fixed probability of 15/255 are output as their colour with alpha 1. Other pixels test eight
 * fixed splits of the neighbourhood in order. At the first split where the lowest value on one
 * side exceeds the highest on the other (some splits also require it to exceed the centre), the
 * centre blends toward that side's mean colour. If no split matches, the colour stays as it is.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class PushLineFilter extends Filter {

    /**
     * Scales the blend: strength = clamp(p × pushLineStrength × 6, 0, 1). With the default 0.2 and
     * p = 0.5, strength is 0.6, giving 0.4 × centre + 0.6 × the side's mean colour; a value of 10
     * drives any p at or above 15/255 to 1.
     */
    public float pushLineStrength;

    /**
     * Texel size the vertex shader uses to place the eight neighbour samples; the fragment shader
     * never reads these uniforms.
     */
    public float texelWidth;
    public float texelHeight;

    public PushLineFilter() {
        // First match wins. The order is: top row against bottom row, both ways, with the higher
        // row also above the centre. Next come {mr, tc, tr} against {mc, ml, bc}, then {bl, ml,
        // bc} against {mc, mr, tc}. Then the right column against the left, both ways, with the
        // centre check. Last come {mr, br, bc} against {mc, ml, tc}, then {tc, ml, tl} against
        // {mc, mr, bc}. The diagonal splits put mc on the lower side, so beating the centre is
        // built in. Example: mc.a = 0.1, top row 0.5/0.6/0.7 and bottom row 0.2/0.3/0.1 give 0.5 >
        // 0.3 and 0.5 > 0.1, so the centre blends toward the top row.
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
                        "uniform sampler2D sTexture1;" +
                        "uniform sampler2D sTexture2;" +
                        "uniform sampler2D sTexture3;" +
                        "uniform float pushLineStrength;" +
                        "varying vec2 textureCoordinate;" +
                        "varying vec2 leftTextureCoordinate;" +
                        "varying vec2 rightTextureCoordinate;" +
                        "varying vec2 topTextureCoordinate;" +
                        "varying vec2 topLeftTextureCoordinate;" +
                        "varying vec2 topRightTextureCoordinate;" +
                        "varying vec2 bottomTextureCoordinate;" +
                        "varying vec2 bottomLeftTextureCoordinate;" +
                        "varying vec2 bottomRightTextureCoordinate;" +
                        "vec4 getAverage(vec4 center, vec4 a, vec4 b, vec4 c, float strength) {" +
                        "    vec4 blendLuminance = (1.0 - strength) * center + strength * (a + b + c) / 3.0;" +
                        "    return blendLuminance;" +
                        "}" +
                        "float max3Gradient(vec4 a, vec4 b, vec4 c) {" +
                        "    return max(max(a.a, b.a), c.a);" +
                        "}" +
                        "float min3Gradient(vec4 a, vec4 b, vec4 c) {" +
                        "    return min(min(a.a, b.a), c.a);" +
                        "}" +
                        "void main() {" +
                        "    float lineDetectMulti = 6.0;" +
                        "    float lineDetectThreshold = 15.0 / 255.0;" +
                        "    float lineProbability = texture2D(sTexture2, textureCoordinate).x;" +
                        "    vec3 center = texture2D(sTexture3, textureCoordinate).xyz;" +
                        "    if (lineProbability < lineDetectThreshold) {" +
                        "        gl_FragColor = vec4(center, 1.0);" +
                        "        return;" +
                        "    }" +
                        "    float strength = clamp(lineProbability * pushLineStrength * lineDetectMulti, 0.0, 1.0);" +
                        "    vec4 tl = vec4(texture2D(sTexture3, topLeftTextureCoordinate).xyz, texture2D(sTexture1, topLeftTextureCoordinate).x);" +
                        "    vec4 tc = vec4(texture2D(sTexture3, topTextureCoordinate).xyz, texture2D(sTexture1, topTextureCoordinate).x);" +
                        "    vec4 tr = vec4(texture2D(sTexture3, topRightTextureCoordinate).xyz, texture2D(sTexture1, topRightTextureCoordinate).x);" +
                        "    vec4 ml = vec4(texture2D(sTexture3, leftTextureCoordinate).xyz, texture2D(sTexture1, leftTextureCoordinate).x);" +
                        "    vec4 mc = vec4(texture2D(sTexture3, textureCoordinate).xyz, texture2D(sTexture1, textureCoordinate).x);" +
                        "    vec4 mr = vec4(texture2D(sTexture3, rightTextureCoordinate).xyz, texture2D(sTexture1, rightTextureCoordinate).x);" +
                        "    vec4 bl = vec4(texture2D(sTexture3, bottomLeftTextureCoordinate).xyz, texture2D(sTexture1, bottomLeftTextureCoordinate).x);" +
                        "    vec4 bc = vec4(texture2D(sTexture3, bottomTextureCoordinate).xyz, texture2D(sTexture1, bottomTextureCoordinate).x);" +
                        "    vec4 br = vec4(texture2D(sTexture3, bottomRightTextureCoordinate).xyz, texture2D(sTexture1, bottomRightTextureCoordinate).x);" +
                        "    vec4 blendColor = mc;" +

                        "    float maxDark = max3Gradient(br, bc, bl);" +
                        "    float minLight = min3Gradient(tr, tc, tl);" +
                        "    if (minLight > mc.a && minLight > maxDark) {" +
                        "        gl_FragColor = vec4(getAverage(mc, tl, tc, tr, strength).xyz, 1.0);" +
                        "        return;" +
                        "    } else {" +
                        "        maxDark = max3Gradient(tl, tc, tr);" +
                        "        minLight = min3Gradient(br, bc, bl);" +
                        "        if (minLight > mc.a && minLight > maxDark) {" +
                        "            gl_FragColor = vec4(getAverage(mc, br, bc, bl, strength).xyz, 1.0);" +
                        "            return;" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Gradient(mc, ml, bc);" +
                        "    minLight = min3Gradient(mr, tc, tr);" +
                        "    if (minLight > maxDark) {" +
                        "        gl_FragColor = vec4(getAverage(mc, mr, tc, tr, strength).xyz, 1.0);" +
                        "        return;" +
                        "    } else {" +
                        "        maxDark = max3Gradient(mc, mr, tc);" +
                        "        minLight = min3Gradient(bl, ml, bc);" +
                        "        if (minLight > maxDark) {" +
                        "            gl_FragColor = vec4(getAverage(mc, bl, ml, bc, strength).xyz, 1.0);" +
                        "            return;" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Gradient(ml, tl, bl);" +
                        "    minLight = min3Gradient(mr, br, tr);" +
                        "    if (minLight > mc.a && minLight > maxDark) {" +
                        "        gl_FragColor = vec4(getAverage(mc, mr, br, tr, strength).xyz, 1.0);" +
                        "        return;" +
                        "    } else {" +
                        "        maxDark = max3Gradient(mr, br, tr);" +
                        "        minLight = min3Gradient(ml, tl, bl);" +
                        "        if (minLight > mc.a && minLight > maxDark) {" +
                        "            gl_FragColor = vec4(getAverage(mc, ml, tl, bl, strength).xyz, 1.0);" +
                        "            return;" +
                        "        }" +
                        "    }" +

                        "    maxDark = max3Gradient(mc, ml, tc);" +
                        "    minLight = min3Gradient(mr, br, bc);" +
                        "    if (minLight > maxDark) {" +
                        "        gl_FragColor = vec4(getAverage(mc, mr, br, bc, strength).xyz, 1.0);" +
                        "        return;" +
                        "    } else {" +
                        "        maxDark = max3Gradient(mc, mr, bc);" +
                        "        minLight = min3Gradient(tc, ml, tl);" +
                        "        if (minLight > maxDark) {" +
                        "            gl_FragColor = vec4(getAverage(mc, tc, ml, tl, strength).xyz, 1.0);" +
                        "            return;" +
                        "        }" +
                        "    }" +

                        "    gl_FragColor = vec4(mc.xyz, 1.0);" +
                        "}"
        );

        // Fallback one-texel step of 0.004 until onSizeChanged runs.
        texelWidth = 0.004f;
        texelHeight = 0.004f;

        // Default strength, equal to the value FilterChain sets for PRE; FilterChain overwrites it
        // before each draw anyway.
        pushLineStrength = 0.2f;
    }

    /**
     * Copies the three fields into the uniforms of the same names; the blend uses whatever values
     * the fields hold when this runs.
     */
    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidth);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeight);

        GLES20.glUniform1f(getUniformLocation("pushLineStrength"), pushLineStrength);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Each step is one texel of the current surface, for example 1/720 ≈ 0.00139 for a
        // 720-pixel width; a zero size gives Infinity, since float division does not throw.
        texelWidth = 1.0f / width;
        texelHeight = 1.0f / height;
    }

    /**
     * There is no range check: 0 makes strength 0, so getAverage returns the centre and every
     * pixel keeps its colour, and negative values clamp to 0 the same way.
     */
    public void setPushLineStrength(float pushLineStrength) {
        this.pushLineStrength = pushLineStrength;
    }
}
