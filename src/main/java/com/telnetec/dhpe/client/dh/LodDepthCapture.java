/*
 * Copies DH's depth texture into a texture owned by this object. capture blits the source through
 * two framebuffers, reallocates the copy when the size or format changes, and publishes a snapshot
 * that points at the copy with the source's planes and projection. beginFrame clears the published
 * snapshot. GL names are created lazily and freed by close, and every call needs the current GL
 * context.
 */
package com.telnetec.dhpe.client.dh;

import com.mojang.logging.LogUtils;

import org.lwjgl.opengl.GL33;

public final class LodDepthCapture {
	private int texture;
	private int readFramebuffer;
	private int drawFramebuffer;
	private int width;
	private int height;
	private int format;
	private boolean warned;
	/**
	 * Unavailable until a capture succeeds, and reset at the start of each capture, so a failed
	 * capture never leaves the previous copy published.
	 */
	private DistantHorizonsDepthBridge.DepthSnapshot snapshot = DistantHorizonsDepthBridge.DepthSnapshot.unavailable();

	public void beginFrame() {
		this.snapshot = DistantHorizonsDepthBridge.DepthSnapshot.unavailable();
	}

	public DistantHorizonsDepthBridge.DepthSnapshot snapshot() {
		return this.snapshot;
	}

	public void capture(DistantHorizonsDepthBridge.DepthSnapshot source) {
		this.beginFrame();
		if (!source.available()) return;
		// Saves the texture binding, both framebuffer bindings and the scissor state; the finally
		// block restores them on every exit, including the early returns.
		int oldTexture = GL33.glGetInteger(GL33.GL_TEXTURE_BINDING_2D);
		int oldRead = GL33.glGetInteger(GL33.GL_READ_FRAMEBUFFER_BINDING);
		int oldDraw = GL33.glGetInteger(GL33.GL_DRAW_FRAMEBUFFER_BINDING);
		boolean scissor = GL33.glIsEnabled(GL33.GL_SCISSOR_TEST);
		try {
			GL33.glBindTexture(GL33.GL_TEXTURE_2D, source.textureId());
			int captureWidth = GL33.glGetTexLevelParameteri(GL33.GL_TEXTURE_2D, 0, GL33.GL_TEXTURE_WIDTH);
			int captureHeight = GL33.glGetTexLevelParameteri(GL33.GL_TEXTURE_2D, 0, GL33.GL_TEXTURE_HEIGHT);
			int captureFormat = GL33.glGetTexLevelParameteri(GL33.GL_TEXTURE_2D, 0, GL33.GL_TEXTURE_INTERNAL_FORMAT);
			// A zero-sized level 0 leaves the snapshot unavailable.
			if (captureWidth <= 0 || captureHeight <= 0) return;
			// A texture of 0 means nothing has been created yet; all three names are created
			// together and freed together in close.
			if (this.texture == 0) {
				this.texture = GL33.glGenTextures();
				this.readFramebuffer = GL33.glGenFramebuffers();
				this.drawFramebuffer = GL33.glGenFramebuffers();
			}
			GL33.glBindTexture(GL33.GL_TEXTURE_2D, this.texture);
			// Reallocated only on a change. The internal format is copied because a depth blit
			// needs matching depth formats, and the 0L data pointer allocates storage without
			// uploading anything.
			if (this.width != captureWidth || this.height != captureHeight || this.format != captureFormat) {
				GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, captureFormat, captureWidth, captureHeight, 0,
						GL33.GL_DEPTH_COMPONENT, GL33.GL_FLOAT, 0L);
				GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_NEAREST);
				GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_NEAREST);
				GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
				GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
				this.width = captureWidth;
				this.height = captureHeight;
				this.format = captureFormat;
			}
			GL33.glBindFramebuffer(GL33.GL_READ_FRAMEBUFFER, this.readFramebuffer);
			GL33.glFramebufferTexture2D(GL33.GL_READ_FRAMEBUFFER, GL33.GL_DEPTH_ATTACHMENT,
					GL33.GL_TEXTURE_2D, source.textureId(), 0);
			// No color attachments exist, so the read and draw buffers are set to GL_NONE for the
			// framebuffers to be complete.
			GL33.glReadBuffer(GL33.GL_NONE);
			GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, this.drawFramebuffer);
			GL33.glFramebufferTexture2D(GL33.GL_DRAW_FRAMEBUFFER, GL33.GL_DEPTH_ATTACHMENT,
					GL33.GL_TEXTURE_2D, this.texture, 0);
			GL33.glDrawBuffer(GL33.GL_NONE);
			if (GL33.glCheckFramebufferStatus(GL33.GL_READ_FRAMEBUFFER) != GL33.GL_FRAMEBUFFER_COMPLETE
					|| GL33.glCheckFramebufferStatus(GL33.GL_DRAW_FRAMEBUFFER) != GL33.GL_FRAMEBUFFER_COMPLETE) {
				// Warns only once for each instance.
				if (!this.warned) LogUtils.getLogger()
						.warn("Cannot preserve DH opaque depth: incomplete framebuffer; distant models skipped.");
				this.warned = true;
				return;
			}
			// The scissor test clips blits, so it is turned off for the full-size copy and turned
			// back on in finally if it was enabled.
			GL33.glDisable(GL33.GL_SCISSOR_TEST);
			// Depth blits allow only GL_NEAREST filtering.
			GL33.glBlitFramebuffer(0, 0, captureWidth, captureHeight, 0, 0, captureWidth, captureHeight,
					GL33.GL_DEPTH_BUFFER_BIT, GL33.GL_NEAREST);
			this.snapshot = new DistantHorizonsDepthBridge.DepthSnapshot(true, this.texture,
					source.nearPlane(), source.farPlane(), source.projection(), source.reverseDepth(),
					source.zeroToOneDepthRange());
		} finally {
			if (scissor) GL33.glEnable(GL33.GL_SCISSOR_TEST);
			GL33.glBindFramebuffer(GL33.GL_READ_FRAMEBUFFER, oldRead);
			GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, oldDraw);
			GL33.glBindTexture(GL33.GL_TEXTURE_2D, oldTexture);
		}
	}

	public void close() {
		this.beginFrame();
		if (this.texture != 0) GL33.glDeleteTextures(this.texture);
		if (this.readFramebuffer != 0) GL33.glDeleteFramebuffers(this.readFramebuffer);
		if (this.drawFramebuffer != 0) GL33.glDeleteFramebuffers(this.drawFramebuffer);
		// Zeroing width, height and format makes the next capture create the names and allocate
		// storage again.
		this.texture = this.readFramebuffer = this.drawFramebuffer = this.width = this.height = this.format = 0;
	}
}
