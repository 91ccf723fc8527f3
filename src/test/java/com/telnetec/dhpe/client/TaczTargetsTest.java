/*
 * Drives a TestWorld through distant rendering of TACZ targets and checks the results. The first
 * test places an owned target at (300, 64, 0) and a target minecart, ticks, then reaches the
 * ticked target through the render state's private TRACKS map. It then checks the requested
 * textures, the LOD opacity and colour hooks, and the cache clears across two client levels. The
 * second test exercises TargetLodFilter.install on the culling CSV setting alone.
 */
package com.telnetec.dhpe.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.core.config.Config.Client.Advanced.Graphics.Culling;
import com.seibel.distanthorizons.core.config.types.ConfigEntry;
import com.seibel.distanthorizons.core.render.LodRenderProxy;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.BlockStateWrapper;
import com.tacz.guns.GunMod;
import com.tacz.guns.block.entity.TargetBlockEntity;
import com.telnetec.dhpe.TestWorld;
import com.telnetec.dhpe.client.dh.TargetLodFilter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class TaczTargetsTest {
    @Test
    void distantTargetsAreTickedDrawnAndHiddenFromLodsOncePerLevel() throws Exception {
        // Overrides must be allowed so the filter can append to this entry. Starting from one
        // existing id shows that the filter appends after a comma rather than replacing the list.
        Culling.ignoredRenderBlockCsv = new ConfigEntry<>("minecraft:barrier", true);
        TestWorld world = new TestWorld();
        GameProfile owner = world.local.m_36316_();
        BlockPos pos = new BlockPos(300, 64, 0);
        world.level.m_46597_(pos, GunMod.TARGET_BLOCK.m_49966_());
        ((TargetBlockEntity) world.level.m_7702_(pos)).setOwner(owner);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(world.level, pos, world.level.m_8055_(pos), world.local));
        world.spawn(GunMod.TARGET_MINECART.m_20615_(world.level), 260, 64, -30);
        world.tick(30);
        // TRACKS is a private static map keyed by BlockPos. Its track for pos keeps the ticked
        // TargetBlockEntity in a field named proxy.
        Field tracks = DistantBlockEntityRenderState.class.getDeclaredField("TRACKS");
        tracks.setAccessible(true);
        Object track = ((Map<?, ?>) tracks.get(null)).get(pos);
        Field proxy = track.getClass().getDeclaredField("proxy");
        proxy.setAccessible(true);
        TargetBlockEntity target = (TargetBlockEntity) proxy.get(track);
        // Setting rot by hand and ticking once shows that the track ticks this entity: oRot takes
        // the old 90 and rot moves on to 72.
        target.rot = 90;
        world.tick(1);
        assertEquals(List.of(90F, 72F), List.of(target.oRot, target.rot));
        // The block texture, the owner's default skin chosen from the profile UUID and the
        // minecart texture must all have been requested.
        assertTrue(world.distantTextures().containsAll(List.of("tacz:textures/block/target.png",
                DefaultPlayerSkin.m_118627_(UUIDUtil.m_235875_(owner)).toString(),
                "tacz:textures/entity/target_minecart.png")));

        LodRenderProxy dh = (LodRenderProxy) DhApi.Delayed.renderProxy;
        BlockStateWrapper lod = BlockStateWrapper.fromBlockState(GunMod.TARGET_BLOCK.m_49966_());
        BlockStateWrapper stone = BlockStateWrapper.fromBlockState(Blocks.f_50069_.m_49966_());
        // After the first level the cache has been cleared once. The target gets opacity 0 and
        // colour 0, while stone keeps opacity 16 and the default colour.
        assertEquals(List.of(1, 0, 0, 16, BlockStateWrapper.DEFAULT_COLOR), List.of(dh.getClearRenderDataCacheCount(),
                lod.getOpacity(), lod.getColor(), stone.getOpacity(), stone.getColor()));
        // A new client level must cause exactly one more clear. The CSV must still hold
        // tacz:target once, not twice.
        TestWorld.minecraft().f_91073_ = new ClientLevel(Level.f_46428_);
        world.tick(20);
        assertEquals(2, dh.getClearRenderDataCacheCount());
        assertEquals("minecraft:barrier,tacz:target", Culling.ignoredRenderBlockCsv.get());
    }

    @Test
    void lodFilterAddsTheTargetOnceAndRefusesASettingWithoutOverride() {
        Culling.ignoredRenderBlockCsv = new ConfigEntry<>("", false);
        assertThrows(IllegalStateException.class, TargetLodFilter::install);
        // A blank value yields just tacz:target with no stray comma, and the second install leaves
        // the value unchanged.
        Culling.ignoredRenderBlockCsv = new ConfigEntry<>(" ", true);
        TargetLodFilter.install();
        TargetLodFilter.install();
        assertEquals("tacz:target", Culling.ignoredRenderBlockCsv.get());
    }
}
