/*
 * End-to-end rendering tests on a TestWorld. Far players, entities and block entities are placed a
 * few hundred blocks from the local player, the world is ticked, one frame is rendered, and
 * vertices are counted per texture drawn through the distant-model render type. Other tests switch
 * config values and Distant Horizons settings to check when drawing stops, which uniforms the
 * occluding shader gets, and that distant state is cleared on leaving the world. The rest check
 * the pure helpers for interpolation, render budget, fog cutoff, the occluding buffer and
 * projection.
 */
package com.telnetec.dhpe.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.core.render.LodRenderProxy;
import com.tacz.guns.GunMod;
import com.tacz.guns.block.entity.TargetBlockEntity;
import com.telnetec.dhpe.TestWorld;
import com.telnetec.dhpe.client.DistantRenderBudget.Candidate;
import com.telnetec.dhpe.client.dh.DhProjectionTerms;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.telnetec.dhpe.network.DistantPlayerInterpolation;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Batch;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class DistantRenderingTest {
    /**
     * A custom entity type under a test namespace, built from Cow::new and spawned once in the
     * entity test.
     */
    private static final EntityType<Cow> GHOST = Registry.m_122965_(BuiltInRegistries.f_256780_,
            new ResourceLocation("dhpetest", "ghost"), new EntityType<Cow>(Cow::new, 0.9F, 1.4F, 10));

    @Test
    void farPlayersAreDrawnWithTheirSkinAndBoatUnlessVanillaDrewThem() {
        TestWorld w = new TestWorld();
        TestWorld.config("RENDER_ENTITIES", false);
        ServerPlayer far = w.join("Far", 400, 64, 0);
        ServerPlayer near = w.join("Near", 300, 64, 0);
        Boat boat = w.spawn(new Boat(w.level, 0, 0, 0), 600, 63.5, 100);
        w.join("A", 600, 64, 100).m_7998_(boat, true);
        w.join("B", 600, 64, 100).m_7998_(boat, true);
        w.spawn(new RemotePlayer(w.clientLevel, near.m_36316_()), 0, 64, 5);
        w.tick(10);
        List<Batch> frame = w.frame();
        assertTrue(drawn(frame, DefaultPlayerSkin.m_118627_(far.m_20148_()).toString()) > 0, frame::toString);
        assertEquals(72, drawn(frame, "minecraft:textures/entity/player/"));
        assertEquals(24, drawn(frame, "minecraft:textures/entity/boat"));
    }

    @Test
    void distantModelsGoThroughTheOccludingShaderOnlyWithDhDepth() {
        TestWorld w = new TestWorld();
        w.join("Far", 400, 64, 0);
        w.spawn(EntityType.f_20557_.m_20615_(w.level), 300, 64, 0);
        w.tick(10);
        List<Batch> frame = w.frame();
        ShaderInstance shader = DistantPlayerShader.shader();
        int depth = (Integer) shader.sampler("DhDepthSampler");
        assertTrue(frame.size() == 2 && frame.stream().allMatch(b -> b.type().toString().contains("distant_model")
                && "dhplayersentities:distant_model".equals(b.shader())), frame::toString);
        assertTrue(depth > 0 && depth != DistantHorizonsDepthBridge.depthSnapshot(1).textureId());
        assertEquals(1, shader.m_173348_("DhOcclusion").intValue());
        assertEquals(320, shader.m_173348_("ScreenSize").floats()[0]);
        TestWorld.config("LOD_OCCLUSION", false);
        w.frame();
        assertEquals(0, shader.m_173348_("DhOcclusion").intValue());
        DhApi.Delayed.configs.graphics().renderingEnabled().setValue(false);
        w.tick(10);
        assertEquals(List.of(), w.frame());
        assertFalse(DistantHorizonsDepthBridge.depthSnapshot(1).available());
        assertEquals(0, DistantHorizonsDepthBridge.lodRenderDistanceBlocks());
    }

    @Test
    void distantEntitiesAreDrawnUnlessVanillaOrTheNormalRendererDrawsThem() {
        TestWorld w = new TestWorld();
        Entity cow = w.spawn(EntityType.f_20557_.m_20615_(w.level), 300, 64, 0);
        Entity zombie = w.spawn(EntityType.f_20501_.m_20615_(w.level), 320, 64, 0);
        Entity boat = w.spawn(new Boat(w.level, 0, 0, 0), 340, 64, 0);
        w.spawn(GHOST.m_20615_(w.level), 250, 64, 0);
        w.spawn(EntityType.f_20557_.m_20615_(w.clientLevel), 0, 64, 5).m_20084_(cow.m_20148_());
        w.spawn(new Boat(w.clientLevel, 0, 0, 0), 2, 64, 8).m_20084_(boat.m_20148_());
        w.tick(10);
        List<Batch> frame = w.frame();
        assertEquals(24, drawn(frame, "minecraft:textures/entity/zombie"), frame::toString);
        assertEquals(0, drawn(frame, "minecraft:textures/entity/cow") + drawn(frame, "minecraft:textures/entity/boat"));
        List.of(cow, zombie, boat).forEach(Entity::m_146870_);
        w.tick(10);
        assertFalse(DistantEntityRenderState.hasRenderableEntities());
    }

    @Test
    void distantBlockEntitiesPreferTheLoadedOneAndKeepTheirDistance() {
        TestWorld w = new TestWorld();
        BlockPos target = new BlockPos(290, 64, 0);
        w.level.m_46597_(new BlockPos(300, 64, 0), Blocks.f_50087_.m_49966_());
        w.level.m_46597_(target, GunMod.TARGET_BLOCK.m_49966_());
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(w.level.m_6325_(18, 0), w.level));
        w.clientLevel.m_46597_(target, GunMod.TARGET_BLOCK.m_49966_());
        UUID owner = UUID.randomUUID();
        ((TargetBlockEntity) w.clientLevel.m_7702_(target)).setOwner(new GameProfile(owner, "Owner"));
        w.tick(5);
        List<Batch> frame = w.frame();
        assertTrue(drawn(frame, "minecraft:textures/entity/chest") > 0, frame::toString);
        assertTrue(drawn(frame, DefaultPlayerSkin.m_118627_(owner).toString()) > 0, frame::toString);
        DhApi.Delayed.configs.graphics().chunkRenderDistance().setValue(16);
        w.tick(10);
        assertEquals(List.of(), w.frame());
        DhApi.Delayed.configs.graphics().chunkRenderDistance().setValue(256);
        TestWorld.config("MAX_BLOCK_ENTITY_DISTANCE", 295);
        w.tick(10);
        assertEquals(0, drawn(w.frame(), "minecraft:textures/entity/chest"));
        assertTrue(DistantBlockEntityRenderState.hasRenderableBlockEntities());
    }

    @Test
    void switchesAndLeavingTheWorldClearDistantState() {
        TestWorld w = new TestWorld();
        w.join("Far", 400, 64, 0);
        w.spawn(EntityType.f_20557_.m_20615_(w.level), 300, 64, 0);
        w.level.m_46597_(new BlockPos(300, 64, 0), Blocks.f_50087_.m_49966_());
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(w.level.m_6325_(18, 0), w.level));
        w.tick(10);
        w.frame();
        int depth = (Integer) DistantPlayerShader.shader().sampler("DhDepthSampler");
        LodRenderProxy proxy = (LodRenderProxy) DhApi.Delayed.renderProxy;
        assertTrue(DistantEntityRenderState.hasRenderableEntities() && proxy.getDeferTransparentRendering()
                && GL11.glIsTexture(depth));
        TestWorld.config("RENDER_ENTITIES", false);
        w.tick(1);
        assertFalse(DistantEntityRenderState.hasRenderableEntities());
        assertTrue(DistantPlayerRenderState.hasRenderablePlayers()
                && DistantBlockEntityRenderState.hasRenderableBlockEntities());
        TestWorld.minecraft().f_91073_ = null;
        TestWorld.minecraft().m_91398_();
        assertFalse(DistantPlayerRenderState.hasRenderablePlayers() || GL11.glIsTexture(depth)
                || DistantBlockEntityRenderState.hasRenderableBlockEntities() || proxy.getDeferTransparentRendering());
    }

    @Test
    void interpolationAndBudgetRules() {
        assertEquals(1, DistantPlayerInterpolation.alpha(5, 5, 9));
        assertEquals(0.5F, DistantPlayerInterpolation.alpha(0, 100, 150));
        assertEquals(1, DistantPlayerInterpolation.alpha(0, 100, 900));
        assertEquals(0, DistantPlayerInterpolation.alpha(0, 100, 50));
        assertTrue(DistantPlayerInterpolation.shouldSnap(0, 0, 0, 40, 40, 40));
        assertFalse(DistantPlayerInterpolation.shouldSnap(0, 0, 0, 30, 30, 30));
        List<Candidate<String>> all = List.of(new Candidate<>("b", 400, false), new Candidate<>("cut", 1700, true),
                new Candidate<>("a", 100, false));
        assertEquals(List.of("a", "b"), DistantRenderBudget.select(all, 5, 1600));
        assertEquals(List.of("a"), DistantRenderBudget.select(all, 1, 1600));
        assertEquals(List.of("kept"), DistantRenderBudget.select(List.of(new Candidate<>("new", 100, false),
                new Candidate<>("kept", 110, true)), 1, 1600));
    }

    @Test
    void fogAndOccludingBufferRules() {
        Vec3 c = TestWorld.minecraft().f_91063_.m_109153_().m_90583_();
        assertFalse(DistantRenderHandoff.beyondVanillaFog(new Vec3(c.f_82479_ + 191, c.f_82480_, c.f_82481_)));
        assertTrue(DistantRenderHandoff.beyondVanillaFog(new Vec3(c.f_82479_, c.f_82480_, c.f_82481_ - 193)));
        BufferSource.DRAWN.clear();
        LodOccludingBufferSource buffers = new LodOccludingBufferSource();
        buffers.m_6299_(RenderType.m_110504_()).m_5483_(0, 0, 0).m_5752_();
        buffers.endBatches();
        assertEquals(List.of(), BufferSource.DRAWN);
    }

    @Test
    void forwardAndReverseProjectionsMapNearAndFar() {
        DhProjectionTerms forward = DhProjectionTerms.forward(1, 100);
        DhProjectionTerms reverse = DhProjectionTerms.reverse(1, 100);
        assertEquals(0, forward.projectViewDepth(1, false), 1e-5F);
        assertEquals(-1, forward.projectViewDepth(1, true), 1e-5F);
        assertEquals(1, forward.projectViewDepth(100, false), 1e-5F);
        assertEquals(1, reverse.projectViewDepth(1, true), 1e-5F);
        assertEquals(0, reverse.projectViewDepth(100, true), 1e-5F);
    }

    /**
     * The texture is matched as a prefix inside the render type's string, so
     * "minecraft:textures/entity/player/" sums the vertices of every player skin in that folder.
     */
    private static int drawn(List<Batch> frame, String texture) {
        return frame.stream().filter(b -> b.type().toString().contains("distant_model:[texture[" + texture))
                .mapToInt(Batch::vertices).sum();
    }
}
