/*
 * Loads the mod's distant_model core shader when shaders are registered, and feeds it depth data
 * before distant models are drawn. registerShaders runs on the mod event bus and stores the
 * instance through the event's callback. prepare reads that instance, binds the Distant Horizons
 * depth texture, and sets the screen size, four projection terms, two depth-convention flags, the
 * bias and the occlusion switch. A false result from prepare means there is no shader or no usable
 * depth, and no sampler or uniform was set.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhPlayersEntitiesMod;
import com.telnetec.dhpe.client.dh.DhProjectionTerms;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DistantPlayerShader {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Names shared with shaders/core/distant_model.json and its GLSL.
    private static final String DEPTH_SAMPLER = "DhDepthSampler";
    private static final String SCREEN_SIZE = "ScreenSize";
    private static final String PROJECTION = "DhProjection";
    private static final String REVERSE_DEPTH = "DhReverseDepth";
    private static final String ZERO_TO_ONE_DEPTH = "DhZeroToOneDepth";
    private static final String DEPTH_BIAS = "DhDepthBias";
    private static final String OCCLUSION = "DhOcclusion";
    /**
     * Null until the first load, and set back to null when a load fails; otherwise it is replaced
     * on each registration.
     */
    private static ShaderInstance shader;

    private DistantPlayerShader() {
    }

    /**
     * Returns whatever the last registration stored, which may be null.
     */
    public static ShaderInstance shader() {
        return shader;
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            // The instance is handed to the event, and the field is only set when the event runs
            // the callback with the loaded shader.
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation(DhPlayersEntitiesMod.MODID, "distant_model"), DefaultVertexFormat.f_85812_),
                    loaded -> shader = loaded);
        } catch (IOException exception) {
            // A reload closes the previous instance, so it must not be kept.
            shader = null;
            LOGGER.error("Could not load the distant model shader; distant models are not rendered.", exception);
        }
    }

    public static boolean prepare(DistantHorizonsDepthBridge.DepthSnapshot depth, int width, int height,
                                  boolean occlusion, float bias) {
        ShaderInstance instance = shader;
        // A missing shader, a null snapshot or a snapshot without depth all skip the setup and
        // return false.
        if (instance == null || depth == null || !depth.available()) {
            return false;
        }
        DhProjectionTerms projection = depth.projection();
        instance.m_173350_(DEPTH_SAMPLER, depth.textureId());
        uniform(instance, SCREEN_SIZE, uniform -> uniform.m_7971_(width, height));
        // Only m22, m23, m32 and m33 are sent, packed in that order into one four-component
        // uniform, which the GLSL must read in the same order.
        uniform(instance, PROJECTION, uniform -> uniform.m_5805_(
                projection.m22(), projection.m23(), projection.m32(), projection.m33()));
        // The flags go in as integers, 1 for true and 0 for false.
        uniform(instance, REVERSE_DEPTH, uniform -> uniform.m_142617_(depth.reverseDepth() ? 1 : 0));
        uniform(instance, ZERO_TO_ONE_DEPTH, uniform -> uniform.m_142617_(depth.zeroToOneDepthRange() ? 1 : 0));
        uniform(instance, DEPTH_BIAS, uniform -> uniform.m_5985_(bias));
        uniform(instance, OCCLUSION, uniform -> uniform.m_142617_(occlusion ? 1 : 0));
        return true;
    }

    /**
     * A uniform the shader does not declare yields null here and is skipped, so the shader may
     * leave out any of the optional uniforms.
     */
    private static void uniform(ShaderInstance instance, String name, Consumer<Uniform> setter) {
        Uniform uniform = instance.m_173348_(name);
        if (uniform != null) {
            setter.accept(uniform);
        }
    }
}
