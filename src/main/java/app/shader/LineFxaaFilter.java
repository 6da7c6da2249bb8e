/*
 * Smooths pixels flagged as lines with an FXAA-style blend that reads three textures. The alpha
 * channel of sTexture1 gives luma, the red channel of sTexture2 gives a line probability, and
 * sTexture3 gives the colour that is smoothed and written out. The fragment shader finds a
 * direction from the four diagonal luma samples and averages colour along it. It then mixes that
 * average with the centre colour by a strength that grows with the probability. Texel steps and
 * the probability cutoff live in fields that applyUniforms copies to the shader; onSizeChanged
 * sets the steps and setLineDetectThreshold sets the cutoff.
 */
package app.shader;

import android.opengl.GLES20;

import app.filter.Filter;

public class LineFxaaFilter extends Filter {

    /**
     * One texel in texture coordinates; the vertex shader adds or subtracts these to build the
     * eight neighbour coordinates, where "top" means a smaller y.
     */
    public float texelWidth;
    public float texelHeight;

    /**
     * Pixels whose probability p is below this are output as their sTexture3 colour with alpha 1.
     * Above it, strength is clamp(p × 2 × 6, 0, 1), so every p from 1/12 up blends fully; p = 0.05
     * gives 0.6, meaning 0.4 × centre + 0.6 × filtered colour.
     */
    public float lineDetectThreshold;

    public LineFxaaFilter() {
        // Only the centre and the four diagonal coordinates are sampled for luma. As an example,
        // with lumaNW = lumaNE = 1 and lumaSW = lumaSE = 0, dir = (-2, 0) and dirReduce = max(2 ×
        // 0.03125, 1/128) = 0.0625. Then rcpDirMin = 1/(0 + 0.0625) = 16, and dir × 16 = (-32, 0)
        // is clamped to (-4, 0) texels. rgbA averages the two colour samples at ±1/6 of dir, and
        // rgbB mixes in the two at ±1/2. rgbB is used unless its Rec. 601 luma falls outside the
        // min and max of the five alpha samples, in which case rgbA is used.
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
                        "uniform float texelWidth;" +
                        "uniform float texelHeight;" +
                        "uniform float lineDetectThreshold;" +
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
                        "float FXAA_REDUCE_MIN = (1.0 / 128.0);" +
                        "float FXAA_REDUCE_MUL = (1.0 / 8.0);" +
                        "float FXAA_SPAN_MAX = 4.0;" +
                        "    float lineDetectMulti = 6.0;" +
                        "    vec2 texelResolution = vec2(texelWidth, texelHeight);" +
                        "    float lineProbability = texture2D(sTexture2, textureCoordinate).x;" +
                        "    vec3 center = texture2D(sTexture3, textureCoordinate).xyz;" +
                        "    if (lineProbability < lineDetectThreshold) {" +
                        "        gl_FragColor = vec4(center, 1.0);" +
                        "        return;" +
                        "    }" +
                        "    float fxaaStrength = 2.0;" +
                        "    float strength = clamp(lineProbability * fxaaStrength * lineDetectMulti, 0.0, 1.0);" +
                        "    vec3 luma = vec3(0.299, 0.587, 0.114);" +
                        "    float lumaNW = texture2D(sTexture1, topLeftTextureCoordinate).a;" +
                        "    float lumaNE = texture2D(sTexture1, topRightTextureCoordinate).a;" +
                        "    float lumaSW = texture2D(sTexture1, bottomLeftTextureCoordinate).a;" +
                        "    float lumaSE = texture2D(sTexture1, bottomRightTextureCoordinate).a;" +
                        "    float lumaM = texture2D(sTexture1, textureCoordinate).a;" +
                        "    float lumaMin = min(lumaM, min(min(lumaNW, lumaNE), min(lumaSW, lumaSE)));" +
                        "    float lumaMax = max(lumaM, max(max(lumaNW, lumaNE), max(lumaSW, lumaSE)));" +
                        "    vec2 dir;" +
                        "    dir.x = -((lumaNW + lumaNE) - (lumaSW + lumaSE));" +
                        "    dir.y =  ((lumaNW + lumaSW) - (lumaNE + lumaSE));" +
                        "    float dirReduce = max((lumaNW + lumaNE + lumaSW + lumaSE) * (0.25 * FXAA_REDUCE_MUL)," +
                        "FXAA_REDUCE_MIN);" +
                        "    float rcpDirMin = 1.0 / (min(abs(dir.x), abs(dir.y)) + dirReduce);" +
                        "    dir = min(vec2(FXAA_SPAN_MAX, FXAA_SPAN_MAX), max(vec2(-FXAA_SPAN_MAX, -FXAA_SPAN_MAX), dir * rcpDirMin)) * texelResolution;" +
                        "    vec3 rgbA = 0.5 * (texture2D(sTexture3,   textureCoordinate + dir * (1.0 / 6.0)).xyz + " +
                        "                       texture2D(sTexture3,   textureCoordinate + dir * (-1.0 / 6.0)).xyz);" +
                        "    vec3 rgbB = rgbA * 0.5 + 0.25 * (texture2D(sTexture3,  textureCoordinate + dir * (-0.5)).xyz + " +
                        "                                     texture2D(sTexture3,  textureCoordinate + dir * 0.5).xyz);" +
                        "    vec3 final = texture2D(sTexture3, textureCoordinate).xyz;" +
                        "    float lumaB = dot(rgbB, luma);" +
                        "    if((lumaB < lumaMin) || (lumaB > lumaMax)) {" +
                        "        final = (1.0 - strength) * final + strength * rgbA;" +
                        "    } else {" +
                        "        final = (1.0 - strength) * final + strength * rgbB;" +
                        "    }" +
                        "    gl_FragColor = vec4(final, 1.0);" +
                        "}"
        );

        // Fallback step of 0.004 (1/250) used until onSizeChanged supplies the real size.
        texelWidth = 0.004f;
        texelHeight = 0.004f;

        // With this default, only a probability of at least 1.0 is smoothed.
        lineDetectThreshold = 1.0f;
    }

    /**
     * Uploads the current field values to the uniforms of the same names; changes made through the
     * setter reach the shader through this upload.
     */
    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("texelWidth"), texelWidth);
        GLES20.glUniform1f(getUniformLocation("texelHeight"), texelHeight);

        GLES20.glUniform1f(getUniformLocation("lineDetectThreshold"), lineDetectThreshold);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Float division, so a zero size yields Infinity rather than an exception; a width of 1920
        // gives a step of about 0.00052.
        texelWidth = 1.0f / width;
        texelHeight = 1.0f / height;
    }

    /**
     * FilterChain calls this before each draw, with 1.0 for PRE and 1/17 for POST.
     */
    public void setLineDetectThreshold(float lineDetectThreshold) {
        this.lineDetectThreshold = lineDetectThreshold;
    }
}
