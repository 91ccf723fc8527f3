// Stand-in for blaze3d's RenderTarget: a real GL framebuffer with a colour and a depth texture.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL33;

public class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    private int framebuffer;
    private int colorTexture;
    private int depthTexture;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        framebuffer = GL33.glGenFramebuffers();
        colorTexture = texture(GL33.GL_RGBA8, GL33.GL_RGBA, GL33.GL_UNSIGNED_BYTE);
        depthTexture = texture(GL33.GL_DEPTH_COMPONENT32F, GL33.GL_DEPTH_COMPONENT, GL33.GL_FLOAT);
        GL33.glBindFramebuffer(GL33.GL_FRAMEBUFFER, framebuffer);
        GL33.glFramebufferTexture2D(GL33.GL_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT0, GL33.GL_TEXTURE_2D, colorTexture, 0);
        GL33.glFramebufferTexture2D(GL33.GL_FRAMEBUFFER, GL33.GL_DEPTH_ATTACHMENT, GL33.GL_TEXTURE_2D, depthTexture, 0);
        GL33.glBindFramebuffer(GL33.GL_FRAMEBUFFER, 0);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL33.glGenTextures();
        GL33.glBindTexture(GL33.GL_TEXTURE_2D, id);
        GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, internalFormat, f_83915_, f_83916_, 0, format, type, 0L);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_NEAREST);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_NEAREST);
        GL33.glBindTexture(GL33.GL_TEXTURE_2D, 0);
        return id;
    }

    /**
     * Binds at once on the calling thread, whereas Minecraft's version defers the call to the
     * render thread when it is called from another thread.
     */
    public void m_83947_(boolean setViewport) {
        GL33.glBindFramebuffer(GL33.GL_FRAMEBUFFER, framebuffer);
        if (setViewport) {
            GL33.glViewport(0, 0, f_83915_, f_83916_);
        }
    }
}
