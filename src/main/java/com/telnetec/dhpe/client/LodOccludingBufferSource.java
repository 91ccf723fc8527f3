/*
 * Reroutes every render type to the distant-model type for that type's texture, so all vertices
 * collect in one shared buffer that is drawn with the occluding shader. When
 * RenderTypeTextureResolver finds no texture for a type, the vertices go to a consumer that drops
 * them. Nothing is drawn until endBatches ends the shared buffer's batches.
 */
package com.telnetec.dhpe.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

final class LodOccludingBufferSource implements MultiBufferSource {
    // Types without a known texture cannot use the occluding shader; drawing them unoccluded
    // would show models through LOD terrain.
    private static final VertexConsumer DISCARD = new VertexConsumer() {
        // Each chained vertex call returns this, so callers can keep writing vertices, but no data
        // is kept.
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
        }

        @Override
        public void m_141991_() {
        }
    };

    // One shared builder: a BufferBuilder holds native memory that is never freed.
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(256));

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        // The texture lookup decides the path; for example, the test's RenderType.m_110504_()
        // resolves to no texture, so its vertices are dropped and nothing is drawn.
        Optional<ResourceLocation> texture = RenderTypeTextureResolver.texture(renderType);
        if (texture.isEmpty()) {
            return DISCARD;
        }
        return BUFFERS.m_6299_(DistantModelRenderTypes.forTexture(texture.get()));
    }

    /**
     * This must be called after the models are written, or their vertices stay in the shared
     * buffer undrawn.
     */
    void endBatches() {
        BUFFERS.m_109911_();
    }
}
