/*
 * Owns one GL texture and framebuffer pair, and setup and release need a current GL context;
 * before setup, getTexture returns 0 and bind selects the default framebuffer.
 */
package app.gl;

import static android.opengl.GLES20.*;

/**
 * An offscreen framebuffer with one RGBA texture that a filter pass draws into and the next pass
 * reads from. It is (re)allocated by setup and freed by release.
 */
public class RenderTarget {
    private int width;
    private int height;
    private int framebuffer;
    private int texture;

    public void setup(int width, int height) {
        // Freeing first lets setup run again on a resize without leaking the previous texture and
        // framebuffer.
        release();
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        glGenTextures(1, ids, 0);
        texture = ids[0];
        glBindTexture(GL_TEXTURE_2D, texture);
        // Null data only allocates storage, so the contents are undefined until a pass draws into
        // it.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0);
        // Restores the default framebuffer so that setup leaves later drawing where it was.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
    }

    public void release() {
        if (framebuffer != 0) glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        if (texture != 0) glDeleteTextures(1, new int[]{texture}, 0);
        // Zeroing the names keeps a second release, or the one inside setup, from deleting them
        // again.
        framebuffer = 0;
        texture = 0;
    }

    public int getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
