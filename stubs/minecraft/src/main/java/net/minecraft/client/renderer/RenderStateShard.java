// Stand-in for Minecraft's RenderStateShard and the shards render types are built from.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {
            });
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("no_texture", () -> {
            }, () -> {
            });
        }

        protected EmptyTextureStateShard(String name) {
            super(name, () -> {
            }, () -> {
            });
        }

        protected Optional<ResourceLocation> m_142706_() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;

        /**
         * Blur and mipmap are ignored and nothing binds the texture; Minecraft binds it as shader
         * texture 0 with those filter settings.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = Optional.of(texture);
        }

        @Override
        protected Optional<ResourceLocation> m_142706_() {
            return texture;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        /**
         * Set-up and clear are empty, where Minecraft's transparency shards enable and configure
         * blending.
         */
        public TransparencyStateShard(String name) {
            super(name, () -> {
            }, () -> {
            });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        /**
         * Face culling is never toggled here, unlike Minecraft.
         */
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", () -> {
            }, () -> {
            });
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        /**
         * The lightmap is never turned on or off here, unlike Minecraft.
         */
        public LightmapStateShard(boolean lightmap) {
            super(lightmap ? "lightmap" : "no_lightmap", () -> {
            }, () -> {
            });
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        /**
         * The overlay texture is never set up here, unlike Minecraft.
         */
        public OverlayStateShard(boolean overlay) {
            super(overlay ? "overlay" : "no_overlay", () -> {
            }, () -> {
            });
        }
    }
}
