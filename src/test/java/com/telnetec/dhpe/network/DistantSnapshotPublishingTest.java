/*
 * Runs a TestWorld through the server-side publishers of distant player, entity and block-entity
 * snapshots. Each test changes settings with TestWorld.config between tick runs, then encodes
 * every received packet as a short string. The expected lists therefore trace how publishing
 * reacts to a moved player, a placed or broken block, an unloaded chunk or a changed setting.
 * Rolling is a small entity whose getRoll can be made to throw; it serves both the failed-type
 * case and the VehicleVisualState check.
 */
package com.telnetec.dhpe.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.telnetec.dhpe.TestWorld;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;

class DistantSnapshotPublishingTest {
    static final EntityType<Rolling> BROKEN = Registry.m_122965_(BuiltInRegistries.f_256780_,
            new ResourceLocation("dhpetest", "broken"), new EntityType<Rolling>(Rolling::new, 1, 1, 8));

    @Test
    void nearestLivingSameDimensionPlayersWithEquipmentOnChangeOrEveryTwentyTicks() {
        TestWorld w = new TestWorld();
        // With a cap of two, the nearest eligible players A (x 100) and B (z 200) fit, and C at x
        // 300 does not. S, D and N never appear in any packet.
        TestWorld.config("MAX_PUBLISHED_PLAYERS", 2);
        w.join("A", 100, 64, 0).m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
        w.join("B", 0, 64, 200);
        var c = w.join("C", 300, 64, 0);
        w.join("S", 20, 64, 0).m_143403_(GameType.SPECTATOR);
        w.join("D", 30, 64, 0).m_21153_(0);
        w.server.m_6846_().m_11261_(new Connection(), new ServerPlayer(w.server,
                w.server.m_129880_(Level.f_46429_), new GameProfile(UUID.randomUUID(), "N")));
        // Twenty-five ticks give five packets, and only the first and fifth, twenty ticks apart,
        // carry equipment. The others send empty equipment lists, hence A0.
        w.tick(25);
        // Moving C to x 50 makes the set C then A, and the changed set sends equipment at once.
        // Disabling publishing later yields one empty packet and then nothing.
        c.m_6034_(50, 64, 0);
        w.tick(10);
        TestWorld.config("ENABLED", false);
        w.tick(10);
        List<DistantPlayerSnapshotPacket> got = w.received(DistantPlayerSnapshotPacket.class);
        assertEquals(List.of("true[A6, B6]", "false[A0, B0]", "false[A0, B0]", "false[A0, B0]", "true[A6, B6]",
                "true[C6, A6]", "false[C0, A0]", "false[]"), got.stream().map(p -> p.equipmentIncluded()
                + p.players().stream().map(s -> s.name() + s.equipment().size()).toList().toString()).toList());
        // Each player carries six entries, one per EquipmentSlot value, with the main-hand item
        // first.
        assertEquals(Items.f_42388_, got.get(0).players().get(0).equipment().get(0).m_41720_());
    }

    @Test
    void entitiesBeyondTrackingWithinDistanceAndBudgetAndFailedTypesSkipped() {
        TestWorld w = new TestWorld();
        var l = w.level;
        // The budget of three is taken by the boat, the calf and the failing Rolling, so the first
        // packet lists two entries and the cow at 400 is left out.
        TestWorld.config("MAX_PUBLISHED_ENTITIES", 3);
        // P stands at x 600, so the entities at 100 and 1100 are 500 blocks away and never appear.
        w.join("P", 600, 64, 0);
        w.spawn(EntityType.f_20501_.m_20615_(l), 100, 64, 0);
        w.spawn(new Boat(l, 0, 0, 0), 200, 64, 0).m_28464_(Boat.Type.SPRUCE);
        var cow = w.spawn(EntityType.f_20557_.m_20615_(l), 300, 64, 0);
        cow.m_6863_(true);
        cow.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
        Rolling r = w.spawn(BROKEN.m_20615_(l), 350, 64, 0);
        r.broken = true;
        w.spawn(EntityType.f_20557_.m_20615_(l), 400, 64, 0);
        w.spawn(EntityType.f_20557_.m_20615_(l), 1100, 64, 0);
        w.tick(10);
        // The second packet still lacks Rolling after broken is cleared, so a type that failed
        // once stays skipped.
        r.broken = false;
        TestWorld.config("MAX_PUBLISHED_ENTITIES", 64);
        w.tick(10);
        TestWorld.config("PUBLISH_ENTITIES", false);
        w.tick(20);
        List<DistantEntitySnapshotPacket> got = w.received(DistantEntitySnapshotPacket.class);
        assertEquals(List.of("[boat, cow]", "[boat, cow, cow]", "[]"), got.stream().map(p -> p.entities().stream()
                .map(e -> e.entityType().m_135815_()).toList().toString()).toList());
        // Loading the sent visual data into a fresh boat shows that the spruce type travelled.
        // Index 5 is HEAD in EquipmentSlot order.
        Boat boat = new Boat(l, 0, 0, 0);
        boat.m_20088_().m_135356_(got.get(0).entities().get(0).visualData());
        var calf = got.get(0).entities().get(1);
        assertTrue(boat.m_28554_() == Boat.Type.SPRUCE && calf.baby()
                && calf.equipment().get(5).m_41720_() == Items.f_42472_);
    }

    @Test
    void blockEntitiesTrackedRefreshedAndCachedWhileUnloaded() {
        TestWorld w = new TestWorld();
        var l = w.level;
        // Chunk 31,31 spans blocks 496 to 511 on both axes, so every position used here lies in
        // it.
        var chunk = l.m_6325_(31, 31);
        BlockPos chest = new BlockPos(506, 64, 500);
        BlockPos sign = new BlockPos(502, 64, 500);
        BlockPos placed = new BlockPos(504, 64, 500);
        l.m_46597_(new BlockPos(500, 64, 500), Blocks.f_50087_.m_49966_());
        l.m_46597_(chest, Blocks.f_50087_.m_49966_());
        l.m_46597_(sign, Blocks.f_50095_.m_49966_());
        ((SignBlockEntity) l.m_7702_(sign)).setText("A");
        l.blockLight.put(sign, 7);
        // The load event finds the chests and the first sign, and the place event adds the sign at
        // 504.
        post(new ChunkEvent.Load(chunk, l));
        l.m_46597_(placed, Blocks.f_50095_.m_49966_());
        ((SignBlockEntity) l.m_7702_(placed)).setText("P");
        post(new BlockEvent.EntityPlaceEvent(l, placed, l.m_8055_(placed), w.local));
        w.tick(5);
        var state = l.m_8055_(chest);
        // Breaking the chest at 506 and posting BreakEvent drops it from the next packet.
        l.m_46961_(chest, false);
        post(new BlockEvent.BreakEvent(l, chest, state, w.local));
        w.tick(1);
        ((SignBlockEntity) l.m_7702_(sign)).setText("B");
        // Forge posts Unload once the chunk already reads as unloaded.
        l.unloadChunk(chunk.m_7697_());
        // The packet sent after the unload still shows text B and the chest at 500. This means the
        // unloaded chunk's entries were cached with the latest data.
        post(new ChunkEvent.Unload(chunk, l));
        w.tick(4);
        // With discovery off and only signs supported, the cached chest drops out while the cached
        // signs stay.
        TestWorld.config("DISCOVER_BLOCK_ENTITIES", false);
        TestWorld.config("SUPPORTED_BLOCK_ENTITY_TYPES", List.of("minecraft:sign"));
        w.tick(5);
        TestWorld.config("PUBLISH_BLOCK_ENTITIES", false);
        w.tick(10);
        var packets = w.received(DistantBlockEntitySnapshotPacket.class);
        // 7 << 4 | 15 << 20 is 15728752: block light 7 sits in the low field and sky light 15 in
        // the high one, for the sign at 502 in the second packet.
        assertEquals(7 << 4 | 15 << 20, packets.get(1).blockEntities().get(1).packedLight());
        assertEquals(List.of("[chest500, signA502, signP504, chest506]", "[chest500, signB502, signP504]",
                "[signB502, signP504]", "[]"), packets.stream()
                .map(p -> p.blockEntities().stream().map(s -> s.blockEntityType().m_135815_()
                + s.data().m_128461_("front_text") + s.position().m_123341_()).toList().toString()).toList());
    }

    @Test
    void serverStopResetsTheThreePublishers() {
        TestWorld w = new TestWorld();
        w.level.m_46597_(new BlockPos(500, 64, 500), Blocks.f_50087_.m_49966_());
        post(new ChunkEvent.Load(w.level.m_6325_(31, 31), w.level));
        w.tick(10);
        // The second TestWorld starts from scratch. Its first enabled packet is empty, so the
        // chest from the first world was not carried over.
        w = new TestWorld();
        TestWorld.config("ENABLED", false);
        w.tick(1);
        assertEquals(List.of(), w.connection.received);
        TestWorld.config("ENABLED", true);
        w.tick(4);
        assertEquals(List.of(List.of()), w.received(DistantBlockEntitySnapshotPacket.class).stream()
                .map(DistantBlockEntitySnapshotPacket::blockEntities).toList());
    }

    @Test
    void vehicleAnglesAreCapturedAndAppliedWithThePreviousRoll() {
        // Capture reads roll 30, and apply writes it to both roll and prevRoll.
        Rolling from = new Rolling(BROKEN, null);
        from.roll = 30;
        Rolling to = new Rolling(BROKEN, null);
        VehicleVisualState.apply(to, VehicleVisualState.capture(from));
        assertEquals(List.of(30F, 30F), List.of(to.roll, to.prevRoll));
    }

    private static void post(net.minecraftforge.eventbus.api.Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * Gives the vehicle-state code getRoll, setRoll and setPrevRoll. Setting broken makes getRoll
     * throw, so capturing this entity fails.
     */
    static class Rolling extends Entity {
        boolean broken;
        float roll;
        float prevRoll;

        Rolling(EntityType<?> type, Level level) {
            super(type, level);
        }

        public float getRoll() {
            if (broken) throw new IllegalStateException("broken");
            return roll;
        }

        public void setRoll(float value) {
            roll = value;
        }

        public void setPrevRoll(float value) {
            prevRoll = value;
        }
    }
}
