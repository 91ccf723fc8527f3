// Stand-in for Minecraft's MultiBufferSource: counts vertices per render type and reports each batch drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Ignores the given builder, where Minecraft's immediate source draws through it for types
     * without their own buffer.
     */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        public static final List<Batch> DRAWN = new ArrayList<>();
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type, ignored -> new BufferBuilder(256));
        }

        public void m_109911_() {
            for (RenderType type : List.copyOf(builders.keySet())) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.remove(type);
            if (builder != null && builder.vertices() > 0) {
                type.m_276775_(builder, RenderSystem.getVertexSorting());
            }
        }

        /**
         * Drawing only records the type, vertex count and shader name in DRAWN; nothing reaches
         * the GPU.
         */
        static void record(RenderType type, int vertices) {
            ShaderInstance shader = RenderSystem.getShader();
            DRAWN.add(new Batch(type, vertices, shader == null ? null : shader.m_173365_()));
        }

        public record Batch(RenderType type, int vertices, String shader) {
        }
    }
}
