/*
 * Runs the distant rendering pass from Forge client events, using static fields that carry state
 * between the events. At the end of each client tick it ticks the depth bridge and the player,
 * entity and block-entity render states, or clears a state when its options are off. It also
 * closes the LOD depth capture and resets diagnostics when f_91073_ is null. In each frame,
 * AFTER_SKY starts frame bookkeeping, and AFTER_BLOCK_ENTITIES captures LOD depth and copies the
 * world matrices. AFTER_LEVEL then draws the three kinds with those copies and restores the render
 * state it changed, so the capture stage must come first in a frame. The post-render hooks mark
 * players and other living entities that vanilla drew inside its fog.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhPlayersEntitiesMod;
import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.telnetec.dhpe.client.dh.LodDepthCapture;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEvents {
    /**
     * Written at AFTER_BLOCK_ENTITIES and read back as a snapshot at AFTER_LEVEL; closed on any
     * tick without f_91073_.
     */
    private static final LodDepthCapture LOD_DEPTH = new LodDepthCapture();
    /**
     * The WORLD_* matrices are reused every frame and overwritten only at AFTER_BLOCK_ENTITIES
     * when some state has something to render; AFTER_LEVEL draws with them in place of the
     * matrices current after the level.
     */
    private static final PoseStack WORLD_POSE = new PoseStack();
    private static final Matrix4f WORLD_PROJECTION = new Matrix4f();
    private static final Matrix4f WORLD_MODEL_VIEW = new Matrix4f();

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so this work runs once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The capture and diagnostics are reset here, but the ticks below still run with no
        // f_91073_.
        if (minecraft.f_91073_ == null) {
            LOD_DEPTH.close();
            DistantRenderDiagnostics.reset();
        }
        DistantHorizonsDepthBridge.tick(minecraft);
        // Each state ticks only while the master switch and its own option are on; otherwise clear
        // empties it on the next tick. For entities and block entities, a maximum of 0 counts as
        // off.
        if (DhpeConfig.enabled() && DhpeConfig.renderPlayers()) {
            DistantPlayerRenderState.tick(minecraft);
        } else {
            DistantPlayerRenderState.clear();
        }
        if (DhpeConfig.enabled() && DhpeConfig.renderEntities() && DhpeConfig.maximumRenderedEntities() > 0) {
            DistantEntityRenderState.tick(minecraft);
        } else {
            DistantEntityRenderState.clear();
        }
        if (DhpeConfig.enabled() && DhpeConfig.renderBlockEntities()
                && DhpeConfig.maximumRenderedBlockEntities() > 0) {
            DistantBlockEntityRenderState.tick(minecraft);
        } else {
            DistantBlockEntityRenderState.clear();
        }
    }

    /**
     * LOWEST priority makes this run after other handlers of the same stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs before the enabled check, so frame bookkeeping starts every frame even while the
        // mod is off; the block-entity state gets no beginFrame call here.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            LOD_DEPTH.beginFrame();
            DistantRenderDiagnostics.beginFrame();
            DistantPlayerRenderState.beginFrame();
            DistantEntityRenderState.beginFrame();
            return;
        }

        if (!DhpeConfig.enabled()) {
            return;
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            // Remember the LOD depth and the world matrices for the distant pass after the level
            if (DistantPlayerRenderState.hasRenderablePlayers()
                    || DistantEntityRenderState.hasRenderableEntities()
                    || DistantBlockEntityRenderState.hasRenderableBlockEntities()) {
                // Depth is captured only when a state has something to draw, using this frame's
                // partial tick.
                LOD_DEPTH.capture(DistantHorizonsDepthBridge.depthSnapshot(event.getPartialTick()));
                // Both matrices of the last pose entry are copied by value, so later changes to
                // the event's pose stack do not reach WORLD_POSE.
                WORLD_POSE.m_85850_().m_252922_().set(event.getPoseStack().m_85850_().m_252922_());
                WORLD_POSE.m_85850_().m_252943_().set(event.getPoseStack().m_85850_().m_252943_());
                WORLD_PROJECTION.set(event.getProjectionMatrix());
                WORLD_MODEL_VIEW.set(RenderSystem.getModelViewMatrix());
            }
            return;
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The options are checked again here because the frame can arrive after the last tick;
        // unlike the other two, players have no maximum-count check.
        boolean renderPlayers = DhpeConfig.renderPlayers() && DistantPlayerRenderState.hasRenderablePlayers();
        boolean renderEntities = DhpeConfig.renderEntities()
                && DhpeConfig.maximumRenderedEntities() > 0
                && DistantEntityRenderState.hasRenderableEntities();
        boolean renderBlockEntities = DhpeConfig.renderBlockEntities()
                && DhpeConfig.maximumRenderedBlockEntities() > 0
                && DistantBlockEntityRenderState.hasRenderableBlockEntities();
        // Needs both f_91073_ and f_91074_; returning here comes before beginPass, so no
        // diagnostic pass is opened.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        DistantHorizonsDepthBridge.DepthSnapshot depth = LOD_DEPTH.snapshot();
        // From here on, every exit reaches endPass, either below or in finally, so each beginPass
        // has a matching end.
        DistantRenderDiagnostics.beginPass(depth.available());
        // Without usable LOD depth nothing is drawn, even when states hold renderable objects.
        if (!depth.available() || (!renderPlayers && !renderEntities && !renderBlockEntities)) {
            DistantRenderDiagnostics.endPass();
            return;
        }

        // The projection is copied and the shader colour array cloned, so the saved values survive
        // the changes below; the two framebuffer IDs are read before m_91385_ is called.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting previousSorting = RenderSystem.getVertexSorting();
        var previousColor = RenderSystem.getShaderColor().clone();
        int previousFramebuffer = GL30.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int previousReadFramebuffer = GL30.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);

        minecraft.m_91385_().m_83947_(false);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The stored projection is applied with the current vertex sorting. The m_85836_ call is
        // matched by m_85849_ in finally, and the stored model-view goes into the entry it
        // creates.
        RenderSystem.setProjectionMatrix(WORLD_PROJECTION, previousSorting);
        RenderSystem.getModelViewStack().m_85836_();
        RenderSystem.getModelViewStack().m_85850_().m_252922_().set(WORLD_MODEL_VIEW);
        RenderSystem.applyModelViewMatrix();

        // All three passes share the same pose, camera, partial tick, depth snapshot and occlusion
        // settings, and run in the order players, entities, block entities.
        try {
            if (renderPlayers) {
                DistantPlayerRenderState.render(
                        WORLD_POSE,
                        event.getCamera(),
                        event.getPartialTick(),
                        depth,
                        DhpeConfig.lodOcclusion(),
                        DhpeConfig.lodOcclusionBias());
            }
            if (renderEntities) {
                DistantEntityRenderState.render(
                        WORLD_POSE,
                        event.getCamera(),
                        event.getPartialTick(),
                        depth,
                        DhpeConfig.lodOcclusion(),
                        DhpeConfig.lodOcclusionBias());
            }
            if (renderBlockEntities) {
                DistantBlockEntityRenderState.render(
                        WORLD_POSE,
                        event.getCamera(),
                        event.getPartialTick(),
                        depth,
                        DhpeConfig.lodOcclusion(),
                        DhpeConfig.lodOcclusionBias());
            }
        } finally {
            // Restoring in finally keeps the saved projection, model-view, colour and both
            // framebuffer bindings even if a render throws; GL_FRAMEBUFFER_BINDING is the draw
            // binding, so it goes back to GL_DRAW_FRAMEBUFFER.
            RenderSystem.setProjectionMatrix(previousProjection, previousSorting);
            RenderSystem.getModelViewStack().m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setShaderColor(previousColor[0], previousColor[1], previousColor[2], previousColor[3]);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousFramebuffer);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
            DistantRenderDiagnostics.endPass();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerRendered(RenderPlayerEvent.Post event) {
        // Only players inside vanilla fog are marked, keyed by m_20148_, with the position from
        // m_20182_ deciding the fog test.
        if (!DistantRenderHandoff.beyondVanillaFog(event.getEntity().m_20182_())) {
            DistantPlayerRenderState.markVanillaRendered(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingRendered(RenderLivingEvent.Post<?, ?> event) {
        // Player instances are skipped here and marked by onPlayerRendered, so a player is never
        // recorded in the entity state.
        if (!(event.getEntity() instanceof Player)
                && !DistantRenderHandoff.beyondVanillaFog(event.getEntity().m_20182_())) {
            DistantEntityRenderState.markVanillaRendered(event.getEntity().m_20148_());
        }
    }
}
