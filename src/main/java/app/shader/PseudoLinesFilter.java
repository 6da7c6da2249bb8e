/*
 * Compares each pixel's red value in sTexture1 with the red value at the same coordinate in
 * sTexture2. It outputs gray that gets brighter the further the first falls below the second. Both
 * inputs are clamped to 0.001..0.999, which keeps the divisor above zero and the ratio finite.
 */
package app.shader;

import app.filter.Filter;

public class PseudoLinesFilter extends Filter {
    public PseudoLinesFilter()
    {
        // Example: 0.5 over 0.8 gives a ratio of 0.625, minus 0.05 is 0.575, and the inverted
        // output is 0.425. Equal values give a ratio of 1.0 and an output of 0.05, so uniform
        // areas come out near black.
        super(
                "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +

                        "varying vec2 textureCoordinate;" +

                        "void main() { " +
                        "   gl_Position = aPosition;" +

                        "    textureCoordinate = aTextureCoord.xy;" +
                        "}",

                "precision highp float;" +
                        "uniform sampler2D sTexture1;" +
                        "uniform sampler2D sTexture2;" +

                        "varying vec2 textureCoordinate;" +

                        "void main() {" +
                        "    float luminance = clamp(texture2D(sTexture1, textureCoordinate).x, 0.001, 0.999);" +
                        "    float luminance_gaussianed = clamp(texture2D(sTexture2, textureCoordinate).x, 0.001, 0.999);" +
                        "    float pseudoLines = 1.0;" +
                        "    if (luminance >= 1.0) {" +
                        "        pseudoLines = luminance;" +
                        "    } else {" +
                        "        pseudoLines = min(luminance / luminance_gaussianed, 1.0);" +
                        "    }" +
                        "    pseudoLines = 1.0 - clamp(pseudoLines - 0.05, 0.0, 1.0);" +
                        "    gl_FragColor = vec4(pseudoLines, pseudoLines, pseudoLines, 1.0);" +
                        "}"
        );
    }
}
