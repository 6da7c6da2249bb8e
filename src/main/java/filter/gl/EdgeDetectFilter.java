/*
 * Runs a two-texture GLSL pass that, for each output pixel, reads eight taps from sTexture1 and
 * eight from sTexture2 around the texture coordinate, then interpolates a color along one axis or
 * blends the two axes. The axis is chosen from summed differences between neighboring taps. The
 * vertex shader works out all sixteen tap coordinates from texelWidth and texelHeight, so the
 * fragment shader only samples and combines them. setFrameSize derives those texel steps from the
 * frame size and onDraw pushes them to the shader, so the step used is whatever the last
 * setFrameSize call produced, or the 0.004 default before any call.
 */
package filter.gl;

import android.opengl.GLES20;

import app.filter.Filter;

/**
 * One axis wins only when its score beats the other by a 15% margin in 1 + score terms: D1 = 0.3
 * and D2 = 0.1 give 130 > 126.5, so only the vertical estimate is used. Otherwise the weights are
 * w1 = 1 + D2^5 and w2 = 1 + D1^5, normalised to sum to 1. For D1 = 0.2 and D2 = 0.1 neither test
 * passes and the weights come out near 0.49992 and 0.50008, so near ties average almost evenly.
 */
public class EdgeDetectFilter
  extends Filter
{
  /**
   * One texel in normalized texture units, used as the tap spacing; the default 0.004 equals
   * 1/250, so until setFrameSize runs the taps assume a 250-pixel-wide frame.
   */
  public float texelWidth = 0.004f;
  /**
   * Same as texelWidth but along y; the default likewise assumes a frame 250 pixels tall.
   */
  public float texelHeight = 0.004f;
  
  /**
   * The varying suffixes give the x then y offset in texels, with an underscore marking a negative
   * step: 1_1 is (x + texelWidth, y - texelHeight), _10 is (x - texelWidth, y) and 0_2 is two
   * texels back in y. The leftTop set is read from sTexture1 and the rightBottom set from
   * sTexture2.
   */
  public EdgeDetectFilter()
  {
    // sumD1 adds nine absolute differences between horizontally adjacent taps and sumD2 nine
    // between vertically adjacent ones. With colors in 0 to 1, each sum over r, g and b is at most
    // 27, so dividing by 27 gives a 0 to 1 score. edgeVertical and edgeHorizontal apply the (-1,
    // 9, 9, -1)/16 kernel to four taps in a line, estimating the value halfway between the two
    // middle taps. The negative lobes can push results outside 0 to 1, hence the final clamp, and
    // alpha is forced to 1.
    super("precision highp float;" +
                  "attribute vec4 aPosition;" +
                  "attribute vec4 aTextureCoord;" +
                  "uniform float texelWidth;" +
                  "uniform float texelHeight;" +
                  "" +
                  "varying vec2 leftTopTextureCoordinate20;" +
                  "varying vec2 leftTopTextureCoordinate1_1;" +
                  "varying vec2 leftTopTextureCoordinate10;" +
                  "varying vec2 leftTopTextureCoordinate11;" +
                  "varying vec2 leftTopTextureCoordinate0_1;" +
                  "varying vec2 leftTopTextureCoordinate00;" +
                  "varying vec2 leftTopTextureCoordinate01;" +
                  "varying vec2 leftTopTextureCoordinate_10;" +
                  "" +
                  "varying vec2 rightBottomTextureCoordinate1_1;" +
                  "varying vec2 rightBottomTextureCoordinate10;" +
                  "varying vec2 rightBottomTextureCoordinate0_2;" +
                  "varying vec2 rightBottomTextureCoordinate0_1;" +
                  "varying vec2 rightBottomTextureCoordinate00;" +
                  "varying vec2 rightBottomTextureCoordinate01;" +
                  "varying vec2 rightBottomTextureCoordinate_1_1;" +
                  "varying vec2 rightBottomTextureCoordinate_10;" +
                  "" +
                  "void main(){" +
                  "    gl_Position = aPosition;" +
                  "    " +
                  "    float twiceTexelWidth = 2.0 * texelWidth;" +
                  "    float twiceTexelHeight = 2.0 * texelHeight;" +
                  "    " +
                  "    leftTopTextureCoordinate20 = vec2(aTextureCoord.x + twiceTexelWidth, aTextureCoord.y);" +
                  "    leftTopTextureCoordinate1_1 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y - texelHeight);" +
                  "    leftTopTextureCoordinate10 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y);" +
                  "    leftTopTextureCoordinate11 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y + texelHeight);" +
                  "    leftTopTextureCoordinate0_1 = vec2(aTextureCoord.x, aTextureCoord.y - texelHeight);" +
                  "    leftTopTextureCoordinate00 = aTextureCoord.xy;" +
                  "    leftTopTextureCoordinate01 = vec2(aTextureCoord.x, aTextureCoord.y + texelHeight);" +
                  "    leftTopTextureCoordinate_10 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y);" +
                  "    " +
                  "    rightBottomTextureCoordinate1_1 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y - texelHeight);" +
                  "    rightBottomTextureCoordinate10 = vec2(aTextureCoord.x + texelWidth, aTextureCoord.y);" +
                  "    rightBottomTextureCoordinate0_2 = vec2(aTextureCoord.x, aTextureCoord.y - twiceTexelHeight);" +
                  "    rightBottomTextureCoordinate0_1 = vec2(aTextureCoord.x, aTextureCoord.y - texelHeight);" +
                  "    rightBottomTextureCoordinate00 = vec2(aTextureCoord.x, aTextureCoord.y);" +
                  "    rightBottomTextureCoordinate01 = vec2(aTextureCoord.x, aTextureCoord.y + texelHeight);" +
                  "    rightBottomTextureCoordinate_1_1 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y - texelHeight);" +
                  "    rightBottomTextureCoordinate_10 = vec2(aTextureCoord.x - texelWidth, aTextureCoord.y);" +
                  "}",
          "precision highp float;" +
                  "uniform sampler2D sTexture1;" +
                  "uniform sampler2D sTexture2;" +
                  "" +
                  "varying vec2 leftTopTextureCoordinate20;" +
                  "varying vec2 leftTopTextureCoordinate1_1;" +
                  "varying vec2 leftTopTextureCoordinate10;" +
                  "varying vec2 leftTopTextureCoordinate11;" +
                  "varying vec2 leftTopTextureCoordinate0_1;" +
                  "varying vec2 leftTopTextureCoordinate00;" +
                  "varying vec2 leftTopTextureCoordinate01;" +
                  "varying vec2 leftTopTextureCoordinate_10;" +
                  "" +
                  "varying vec2 rightBottomTextureCoordinate1_1;" +
                  "varying vec2 rightBottomTextureCoordinate10;" +
                  "varying vec2 rightBottomTextureCoordinate0_2;" +
                  "varying vec2 rightBottomTextureCoordinate0_1;" +
                  "varying vec2 rightBottomTextureCoordinate00;" +
                  "varying vec2 rightBottomTextureCoordinate01;" +
                  "varying vec2 rightBottomTextureCoordinate_1_1;" +
                  "varying vec2 rightBottomTextureCoordinate_10;" +
                  "" +
                  "void main(){" +
                  "    vec4 leftTopColor20 = texture2D(sTexture1, leftTopTextureCoordinate20);" +
                  "    vec4 leftTopColor1_1 = texture2D(sTexture1, leftTopTextureCoordinate1_1);" +
                  "    vec4 leftTopColor10 = texture2D(sTexture1, leftTopTextureCoordinate10);" +
                  "    vec4 leftTopColor11 = texture2D(sTexture1, leftTopTextureCoordinate11);" +
                  "    vec4 leftTopColor0_1 = texture2D(sTexture1, leftTopTextureCoordinate0_1);" +
                  "    vec4 leftTopColor00 = texture2D(sTexture1, leftTopTextureCoordinate00);" +
                  "    vec4 leftTopColor01 = texture2D(sTexture1, leftTopTextureCoordinate01);" +
                  "    vec4 leftTopColor_10 = texture2D(sTexture1, leftTopTextureCoordinate_10);" +
                  "    " +
                  "    vec4 rightBottomColor1_1 = texture2D(sTexture2, rightBottomTextureCoordinate1_1);" +
                  "    vec4 rightBottomColor10 = texture2D(sTexture2, rightBottomTextureCoordinate10);" +
                  "    vec4 rightBottomColor0_2 = texture2D(sTexture2, rightBottomTextureCoordinate0_2);" +
                  "    vec4 rightBottomColor0_1 = texture2D(sTexture2, rightBottomTextureCoordinate0_1);" +
                  "    vec4 rightBottomColor00 = texture2D(sTexture2, rightBottomTextureCoordinate00);" +
                  "    vec4 rightBottomColor01 = texture2D(sTexture2, rightBottomTextureCoordinate01);" +
                  "    vec4 rightBottomColor_1_1 = texture2D(sTexture2, rightBottomTextureCoordinate_1_1);" +
                  "    vec4 rightBottomColor_10 = texture2D(sTexture2, rightBottomTextureCoordinate_10);" +
                  "" +
                  "    vec4 sumD1 = vec4(0.0);" +
                  "    vec4 sumD2 = vec4(0.0);" +
                  "" +
                  "    sumD1 = abs(leftTopColor1_1 - leftTopColor0_1) +" +
                  "            abs(rightBottomColor1_1 - rightBottomColor0_1) +" +
                  "            abs(rightBottomColor0_1 - rightBottomColor_1_1) +" +
                  "            abs(leftTopColor20 - leftTopColor10) +" +
                  "            abs(leftTopColor10 - leftTopColor00) +" +
                  "            abs(leftTopColor00 - leftTopColor_10) +" +
                  "            abs(rightBottomColor10 - rightBottomColor00) +" +
                  "            abs(rightBottomColor00 - rightBottomColor_10) +" +
                  "            abs(leftTopColor11 - leftTopColor01);" +
                  "" +
                  "    sumD2 = abs(rightBottomColor1_1 - rightBottomColor10) +" +
                  "            abs(leftTopColor1_1 - leftTopColor10) +" +
                  "            abs(leftTopColor10 - leftTopColor11) +" +
                  "            abs(rightBottomColor0_2 - rightBottomColor0_1) +" +
                  "            abs(rightBottomColor0_1 - rightBottomColor00) +" +
                  "            abs(rightBottomColor00 - rightBottomColor01) +" +
                  "            abs(leftTopColor0_1 - leftTopColor00) +" +
                  "            abs(leftTopColor00 - leftTopColor01) +" +
                  "            abs(rightBottomColor_1_1 - rightBottomColor_10);" +
                  "" +
                  "    float normalizedD1 = float((sumD1.r + sumD1.g + sumD1.b) / 27.0);" +
                  "    float normalizedD2 = float((sumD2.r + sumD2.g + sumD2.b) / 27.0);" +
                  "" +
                  "    vec4 edgeVertical = (-rightBottomColor0_2 + vec4(9.0) * rightBottomColor0_1 + vec4(9.0) * rightBottomColor00 - rightBottomColor01) / vec4(16.0);" +
                  "    vec4 edgeHorizontal = (-leftTopColor20 + vec4(9.0) * leftTopColor10 + vec4(9.0) * leftTopColor00 - leftTopColor_10) / vec4(16.0);" +
                  "" +
                  "    float w1 = (1.0 + pow(normalizedD2, 5.0));" +
                  "    float w2 = (1.0 + pow(normalizedD1, 5.0));" +
                  "" +
                  "    vec4 weight1 = vec4(0.0);" +
                  "    vec4 weight2 = vec4(0.0);" +
                  "    if (100.0 * (1.0 + normalizedD1) > 115.0 * (1.0 + normalizedD2)) {" +
                  "        weight1 = vec4(1.0);" +
                  "    } else if (100.0 * (1.0 + normalizedD2) > 115.0 * (1.0 + normalizedD1)) {" +
                  "        weight2 = vec4(1.0);" +
                  "    } else {" +
                  "        weight1 = vec4(w1 / (w1 + w2));" +
                  "        weight2 = vec4(w2 / (w1 + w2));" +
                  "    }" +
                  "" +
                  "    vec4 result = clamp(weight1 * edgeVertical + weight2 * edgeHorizontal, 0.0, 1.0);" +
                  "    gl_FragColor = vec4(result.rgb, 1.0);" +
                  "}");
  }
  
  /**
   * The uniforms are set from the fields on every call, so a value written by setFrameSize is
   * picked up at the next onDraw without rebuilding the program.
   */
  @Override
  public void onDraw()
  {
    GLES20.glUniform1f(getHandle("texelWidth"), this.texelWidth);
    GLES20.glUniform1f(getHandle("texelHeight"), this.texelHeight);
  }
  
  @Override
  public void setFrameSize(int w, int h)
  {
    // A 1920 by 1080 frame gives texelWidth 1/1920 ≈ 0.00052 and texelHeight 1/1080 ≈ 0.00093, so
    // each tap lands one source pixel away. A w or h of 0 makes the float division yield Infinity
    // rather than throw.
    this.texelWidth = (1.0f / w);
    this.texelHeight = (1.0f / h);
  }
}
