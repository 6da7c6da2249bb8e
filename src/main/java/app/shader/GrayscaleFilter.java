/*
 * Converts each pixel of the bound texture to gray by taking a weighted sum of its red, green and
 * blue channels. The result is written to all three output channels with alpha 1.0. The vertex
 * stage only passes position and texture coordinate through.
 */
package app.shader;

import app.filter.Filter;

public class GrayscaleFilter extends Filter {
    public GrayscaleFilter()
    {
        // The three weights sum to 1.0, so white stays 1.0 and pure red gives 0.299.
        super(
                "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +

                        "varying vec2 textureCoordinate;" +

                        "void main() { " +
                        "   gl_Position = aPosition;" +

                        "    textureCoordinate = aTextureCoord.xy;" +
                        "}",

                "precision highp float;" +
                        "uniform sampler2D sTexture;" +

                        "varying vec2 textureCoordinate;" +

                        "void main() {" +
                        "    vec3 rgb = texture2D(sTexture, textureCoordinate).xyz;" +
                        "    vec3 coeff = vec3(0.299, 0.587, 0.114);" +
                        "    float luma = dot(rgb, coeff);" +
                        "    gl_FragColor = vec4(luma, luma, luma, 1.0); " +
                        "}"
        );
    }
}
