/*
 * Round-trips sample player and vehicle snapshot packets through their encode and decode methods
 * and logs whether identity, equipment, mount tags and synchronized data survive. verify builds
 * one player state with six equipment stacks and a filled mount tag. It sends that state through
 * roundTrip twice, once with the equipment flag set and once with it cleared, then runs
 * verifyVehiclePacket. A RuntimeException from either stage stops the checks and is logged as a
 * failure, not propagated to the caller.
 */
package com.telnetec.dhpe.network;

import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SnapshotCodecChecks {
    private SnapshotCodecChecks() {}

    /**
     * Checks stop at the first mismatch, and the vehicle check runs only after every player check
     * passes.
     */
    public static void verify() {
        try {
            ItemStack helmet = new ItemStack(Items.f_42472_);
            helmet.m_41784_().m_128359_("DhpeCodecTest", "armor-variant");
            // The middle three slots hold the same constant stack, so the slot-by-slot comparison
            // below also tests that positions are kept.
            List<ItemStack> equipment = List.of(new ItemStack(Items.f_42388_), ItemStack.f_41583_,
                    ItemStack.f_41583_, ItemStack.f_41583_, new ItemStack(Items.f_42469_), helmet);
            DistantPlayerSnapshotPacket.PlayerState state = new DistantPlayerSnapshotPacket.PlayerState(
                    UUID.randomUUID(), "CodecTest", 150.0D, 64.0D, 0.0D, 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, Pose.STANDING, HumanoidArm.RIGHT, (byte) 0x7F, 0x00F000F0,
                    true, false, false, equipment);
            // The mount tag is filled after the state is built but before encoding, so both
            // packets carry these five entries and the equality checks compare a nonempty tag.
            state.mount().m_128362_("UUID", UUID.randomUUID());
            state.mount().m_128359_("Type", "minecraft:boat");
            state.mount().m_128379_("Sit", true);
            state.mount().m_128359_("Variant", "spruce");
            state.mount().m_128347_("Y", 63.25D);
            DistantPlayerSnapshotPacket decoded =
                    roundTrip(new DistantPlayerSnapshotPacket(42L, true, List.of(state)));
            if (!decoded.equipmentIncluded()
                    || !decoded.players().get(0).playerId().equals(state.playerId())) {
                throw new IllegalStateException("Player identity or equipment flag was lost");
            }
            // If the decoded list has fewer than six entries, get throws, and the catch below logs
            // that as a failure.
            for (int slot = 0; slot < equipment.size(); slot++) {
                if (!ItemStack.m_41728_(equipment.get(slot),
                        decoded.players().get(0).equipment().get(slot))) {
                    throw new IllegalStateException("Equipment mismatch in slot " + slot);
                }
            }
            // This is the same state with the equipment flag false, so it tests that the mount tag
            // survives without equipment.
            DistantPlayerSnapshotPacket motion =
                    roundTrip(new DistantPlayerSnapshotPacket(43L, false, List.of(state)));
            if (!state.mount().equals(decoded.players().get(0).mount())
                    || !state.mount().equals(motion.players().get(0).mount())) {
                throw new IllegalStateException("Mount state was lost in a full or motion packet");
            }
            // A motion packet must decode with the flag cleared and an empty list, even though the
            // source state held six stacks.
            if (motion.equipmentIncluded() || !motion.players().get(0).equipment().isEmpty()) {
                throw new IllegalStateException("Motion packet unexpectedly contains equipment");
            }
            LogUtils.getLogger().info("DHPE player snapshot codec verified: equipment, identity, boat/passenger state and motion-only packets.");
            verifyVehiclePacket();
        } catch (RuntimeException error) {
            LogUtils.getLogger().error("DHPE player snapshot codec verification FAILED", error);
        }
    }

    private static void verifyVehiclePacket() {
        CompoundTag visual = new CompoundTag();
        visual.m_128350_("Roll", 27.5F);
        SynchedEntityData.DataValue<Float> data = new SynchedEntityData.DataValue<>(
                12, EntityDataSerializers.f_135029_, 4.5F);
        DistantEntitySnapshotPacket.EntityState vehicle =
                new DistantEntitySnapshotPacket.EntityState(
                        42, UUID.randomUUID(),
                        new ResourceLocation("minecraft", "chest_minecart"),
                        200.0D, 64.0D, 50.0D, 90.0F, 0.0F, 90.0F, 90.0F,
                        0.1F, 0.0F, 0.0F, Pose.STANDING, 0x00F000F0, true,
                        false, false, false, List.of(), List.of(data), visual);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            DistantEntitySnapshotPacket.encode(
                    new DistantEntitySnapshotPacket(44L, List.of(vehicle)), buffer);
            DistantEntitySnapshotPacket.EntityState result =
                    DistantEntitySnapshotPacket.decode(buffer).entities().get(0);
            // Leftover bytes mean encode wrote more than decode read; the tag must still hold the
            // single Roll of 27.5.
            if (buffer.readableBytes() != 0
                    || !result.visualData().equals(vehicle.visualData())
                    || !result.vehicleState().equals(visual)
                    || !result.entityUuid().equals(vehicle.entityUuid())) {
                throw new IllegalStateException("Vehicle metadata packet mismatch");
            }
            LogUtils.getLogger().info("DHPE vehicle snapshot codec verified: synchronized data and vehicle angles.");
        } finally {
            buffer.release();
        }
    }

    /**
     * Encodes into a fresh buffer and decodes from the same buffer, then demands zero readable
     * bytes, so encode and decode must agree on field count and order. The finally block releases
     * the buffer even when decode throws.
     */
    private static DistantPlayerSnapshotPacket roundTrip(DistantPlayerSnapshotPacket packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            DistantPlayerSnapshotPacket.encode(packet, buffer);
            DistantPlayerSnapshotPacket result = DistantPlayerSnapshotPacket.decode(buffer);
            if (buffer.readableBytes() != 0) throw new IllegalStateException("Trailing player packet bytes");
            return result;
        } finally {
            buffer.release();
        }
    }
}
