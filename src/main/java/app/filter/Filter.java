package app.filter;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import app.gl.RenderTarget;

/**
 * One shader pass over a full-screen quad. The vertex shader gets aPosition and aTextureCoord; the
 * input texture is sTexture, or sTexture1..sTexture4 for applyMulti. Subclasses set their own
 * uniforms in the uniform hooks and follow size changes in the size hooks.
 */
public class Filter {
    private static final float[] QUAD = {
            // x, y, u, v
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final String vertexShader;
    private final String fragmentShader;
    private final HashMap<String, Integer> locations = new HashMap<>();
    private FloatBuffer quad;
    private int program;

    public Filter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Compiles and links the shaders; needs a current GL context. */
    public void onInit() {
        program = glCreateProgram();
        glAttachShader(program, compile(GL_VERTEX_SHADER, vertexShader));
        glAttachShader(program, compile(GL_FRAGMENT_SHADER, fragmentShader));
        glLinkProgram(program);
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    private static int compile(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        return shader;
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void setFrameSize(int width, int height) {
    }

    public void setUniforms() {
    }

    public void applyUniforms() {
    }

    public void uploadUniforms() {
    }

    public void onDraw() {
    }

    public int getUniformLocation(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = glGetUniformLocation(program, name);
            locations.put(name, location);
        }
        return location;
    }

    public int getHandle(String name) {
        return getUniformLocation(name);
    }

    /** Draws the single input texture through this pass into the bound target. */
    public void apply(int textureId, RenderTarget target) {
        draw(new int[]{textureId}, new String[]{"sTexture"});
    }

    /** Draws up to four input textures, bound as sTexture1..sTexture4. */
    public void applyMulti(int[] textureIds, RenderTarget target) {
        String[] names = new String[textureIds.length];
        for (int i = 0; i < names.length; i++) names[i] = "sTexture" + (i + 1);
        draw(textureIds, names);
    }

    private void draw(int[] textureIds, String[] samplers) {
        glUseProgram(program);
        for (int i = 0; i < textureIds.length; i++) {
            glActiveTexture(GL_TEXTURE0 + i);
            glBindTexture(GL_TEXTURE_2D, textureIds[i]);
            glUniform1i(getUniformLocation(samplers[i]), i);
        }
        setUniforms();
        applyUniforms();
        uploadUniforms();
        onDraw();
        int position = glGetAttribLocation(program, "aPosition");
        int coord = glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        glVertexAttribPointer(position, 2, GL_FLOAT, false, 16, quad);
        glEnableVertexAttribArray(position);
        quad.position(2);
        glVertexAttribPointer(coord, 2, GL_FLOAT, false, 16, quad);
        glEnableVertexAttribArray(coord);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(position);
        glDisableVertexAttribArray(coord);
    }

    public void release() {
        if (program != 0) glDeleteProgram(program);
        program = 0;
        locations.clear();
    }
}
