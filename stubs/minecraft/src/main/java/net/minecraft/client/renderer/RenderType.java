// Stand-in for Minecraft's RenderType in 1.20.1's inner layout: composite types hold a CompositeState.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.List;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    /**
     * Supplies a null shader, where Minecraft's entity cutout and translucent types each have
     * their own shader.
     */
    private static final ShaderStateShard ENTITY_SHADER = new ShaderStateShard(() -> null);
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT = Util.m_143827_(
            texture -> entity("entity_cutout", texture, f_110134_));
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = Util.m_143827_(
            texture -> entity("entity_translucent", texture, f_110139_));
    /**
     * Holds only a null shader, while Minecraft's lines type also sets line width, layering,
     * output target and no culling.
     */
    private static final RenderType LINES = m_173215_("lines", DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES,
            256, false, false, CompositeState.m_110628_().m_173292_(ENTITY_SHADER).m_110691_(false));

    /**
     * Format, mode, buffer size and the crumbling and sorting flags are dropped here; Minecraft
     * keeps them on the type.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency) {
        return m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173292_(ENTITY_SHADER)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(transparency).m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_)
                        .m_110691_(true));
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return ENTITY_CUTOUT.apply(texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.apply(texture);
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /**
     * Only records the batch between set-up and clear; Minecraft ends the builder, sorts it if
     * asked, uploads and draws it.
     */
    public void m_276775_(BufferBuilder builder, VertexSorting sorting) {
        m_110185_();
        try {
            MultiBufferSource.BufferSource.record(this, builder.vertices());
        } finally {
            m_110188_();
        }
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + f_110133_ + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        private final EmptyTextureStateShard textureState;
        private final List<RenderStateShard> states;

        private CompositeState(EmptyTextureStateShard textureState, List<RenderStateShard> states) {
            this.textureState = textureState;
            this.states = states;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return states.toString();
        }

        public static final class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = f_110147_;
            private ShaderStateShard shaderState = new ShaderStateShard(() -> null);
            private RenderStateShard transparencyState = f_110134_;
            private RenderStateShard cullState = f_110158_;
            private RenderStateShard lightmapState = new LightmapStateShard(false);
            private RenderStateShard overlayState = new OverlayStateShard(false);

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard texture) {
                this.textureState = texture;
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                this.shaderState = shader;
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                this.transparencyState = transparency;
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard cull) {
                this.cullState = cull;
                return this;
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
                this.lightmapState = lightmap;
                return this;
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard overlay) {
                this.overlayState = overlay;
                return this;
            }

            /**
             * affectsOutline is ignored and only six shards are kept; Minecraft's state also
             * carries output, layering, depth, write mask and more.
             */
            public CompositeState m_110691_(boolean affectsOutline) {
                return new CompositeState(textureState, List.of(textureState, shaderState, transparencyState,
                        cullState, lightmapState, overlayState));
            }
        }
    }
}
