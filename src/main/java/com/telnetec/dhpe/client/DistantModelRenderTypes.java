/*
 * Supplies a RenderType for a given texture that draws entity models with DistantPlayerShader's
 * shader. TYPES wraps the factory with Util.m_143827_, and forTexture goes through it. Extending
 * RenderType makes its nested CompositeState and its shard constants usable without a prefix.
 */
package com.telnetec.dhpe.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class DistantModelRenderTypes extends RenderType {
    private static final Function<ResourceLocation, RenderType> TYPES = Util.m_143827_(
            texture -> {
                // Each type combines the shared shader, the texture with both flags false, and
                // four shard constants. It is then built with format f_85812_, QUADS, a buffer
                // hint of 256 and both flags true.
                CompositeState state = CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(DistantPlayerShader::shader))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true);
                return m_173215_("dhplayersentities_distant_model",
                        DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                        256, true, true, state);
            });

    private DistantModelRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
                                    int bufferSizeHint, boolean affectsCrumbling, boolean sortOnUpload,
                                    Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSizeHint, affectsCrumbling, sortOnUpload,
                setupState, clearState);
    }

    /**
     * Every texture gets a type under the same name, dhplayersentities_distant_model.
     */
    public static RenderType forTexture(ResourceLocation texture) {
        return TYPES.apply(texture);
    }
}
