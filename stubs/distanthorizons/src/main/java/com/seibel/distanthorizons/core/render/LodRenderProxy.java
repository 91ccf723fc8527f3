// Stand-in for Distant Horizons' render proxy: owns a real GL depth texture sized like the main render target.
package com.seibel.distanthorizons.core.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiRenderingApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderProxy;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.BlockStateWrapper;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryUtil;

public final class LodRenderProxy implements IDhApiRenderProxy {
	private static final float VANILLA_NEAR_BLOCKS = 16.0F;

	private final IDhApiConfig config;
	private int depthTextureId;
	private int depthWidth;
	private int depthHeight;
	private volatile boolean deferTransparentRendering;
	private volatile int clearRenderDataCacheCount;

	public LodRenderProxy(IDhApiConfig config) {
		this.config = config;
	}

	@Override
	public EDhApiRenderingApi getRenderingApi() {
		return EDhApiRenderingApi.OPEN_GL;
	}

	@Override
	public DhApiResult<Integer> getDhDepthTextureId() {
		Minecraft minecraft = Minecraft.m_91087_();
		RenderTarget target = minecraft == null ? null : minecraft.m_91385_();
		if (target == null || target.f_83915_ <= 0 || target.f_83916_ <= 0) {
			return DhApiResult.createFail("no main render target yet");
		}
		// Unlike Distant Horizons, whose texture holds the depth of drawn LODs, this texture is
		// recreated on each size change and filled with 1.0. It therefore reads as if no LOD was
		// drawn.
		if (this.depthTextureId == 0 || this.depthWidth != target.f_83915_ || this.depthHeight != target.f_83916_) {
			this.createDepthTexture(target.f_83915_, target.f_83916_);
		}
		return DhApiResult.createSuccess(this.depthTextureId);
	}

	private void createDepthTexture(int width, int height) {
		if (this.depthTextureId != 0) GL33.glDeleteTextures(this.depthTextureId);
		int previous = GL33.glGetInteger(GL33.GL_TEXTURE_BINDING_2D);
		FloatBuffer farDepth = MemoryUtil.memAllocFloat(width * height);
		try {
			while (farDepth.hasRemaining()) farDepth.put(1.0F);
			farDepth.flip();
			this.depthTextureId = GL33.glGenTextures();
			GL33.glBindTexture(GL33.GL_TEXTURE_2D, this.depthTextureId);
			GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, GL33.GL_DEPTH_COMPONENT32F, width, height, 0,
					GL33.GL_DEPTH_COMPONENT, GL33.GL_FLOAT, farDepth);
			GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_NEAREST);
			GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_NEAREST);
			GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
			GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
		} finally {
			MemoryUtil.memFree(farDepth);
			GL33.glBindTexture(GL33.GL_TEXTURE_2D, previous);
		}
		this.depthWidth = width;
		this.depthHeight = height;
	}

	@Override
	public float getNearClipPlaneDistanceInBlocks(float partialTicks) {
		// LODs start about where vanilla terrain ends, but never past half the LOD distance.
		int lodChunks = this.config.graphics().chunkRenderDistance().getValue();
		return Math.max(0.1F, Math.min(VANILLA_NEAR_BLOCKS, lodChunks * 16.0F * 0.5F));
	}

	@Override
	public DhApiResult<Boolean> setDeferTransparentRendering(boolean deferTransparentRendering) {
		this.deferTransparentRendering = deferTransparentRendering;
		return DhApiResult.createSuccess(deferTransparentRendering);
	}

	public boolean getDeferTransparentRendering() {
		return this.deferTransparentRendering;
	}

	@Override
	public synchronized DhApiResult<Boolean> clearRenderDataCache() {
		BlockStateWrapper.clearCache();
		// The counter exists only in this stub, so tests can check how many clears happened.
		this.clearRenderDataCacheCount++;
		return DhApiResult.createSuccess(true);
	}

	public int getClearRenderDataCacheCount() {
		return this.clearRenderDataCacheCount;
	}
}
