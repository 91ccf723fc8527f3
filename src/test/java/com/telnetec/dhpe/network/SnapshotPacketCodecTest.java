package com.telnetec.dhpe.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData.DataValue;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class SnapshotPacketCodecTest {
    @Test
    void packetsRoundTripCappedAt128AndRejectTooMuchVehicleData() {
        CompoundTag mount = new CompoundTag();
        mount.m_128359_("Type", "minecraft:boat");
        var player = new DistantPlayerSnapshotPacket.PlayerState(UUID.randomUUID(), "P", 1, 2, 3, 4, 5, 6, 7, 8, 9,
                10, Pose.CROUCHING, HumanoidArm.LEFT, (byte) 3, 99, true, false, true,
                List.of(new ItemStack(Items.f_42388_)), mount);
        // 130 entries are encoded but only the first 128 decode; index 127 is the last one kept.
        var p = trip(new DistantPlayerSnapshotPacket(7, true, Collections.nCopies(130, player)),
                DistantPlayerSnapshotPacket::encode, DistantPlayerSnapshotPacket::decode).players();
        var q = p.get(127);
        // A one-item equipment list comes back as 6 entries with the item first, and the mount tag
        // round-trips equal.
        assertEquals(List.of(128, "P", 3.0, 10F, Pose.CROUCHING, HumanoidArm.LEFT, 99, true, mount, 6, Items.f_42388_),
                List.of(p.size(), q.name(), q.z(), q.velocityZ(), q.pose(), q.mainArm(), q.packedLight(), q.invisible(),
                        q.mount(), q.equipment().size(), q.equipment().get(0).m_41720_()));
        var block = new DistantBlockEntitySnapshotPacket.BlockEntityState(new BlockPos(1, 2, 3),
                new ResourceLocation("minecraft:sign"), 5, mount, 7);
        var b = trip(new DistantBlockEntitySnapshotPacket(1, Collections.nCopies(130, block)),
                DistantBlockEntitySnapshotPacket::encode, DistantBlockEntitySnapshotPacket::decode).blockEntities();
        assertEquals(List.of(128, block), List.of(b.size(), b.get(127)));
        // Entity lists are also capped at 128, and 255 data values per entity still pass.
        assertEquals(List.of(128, 255), List.of(entities(130, 0).size(), entities(1, 255).get(0).visualData().size()));
        // 256 data values make the round trip throw, so 255 is the limit.
        assertThrows(IllegalArgumentException.class, () -> entities(1, 256));
    }

    private static List<DistantEntitySnapshotPacket.EntityState> entities(int count, int data) {
        var state = new DistantEntitySnapshotPacket.EntityState(1, UUID.randomUUID(), new ResourceLocation("boat"),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Pose.STANDING, 0, false, false, false, false, List.of(),
                Collections.nCopies(data, new DataValue<>(0, EntityDataSerializers.f_135027_, (byte) 0)), null);
        return trip(new DistantEntitySnapshotPacket(1, Collections.nCopies(count, state)),
                DistantEntitySnapshotPacket::encode, DistantEntitySnapshotPacket::decode).entities();
    }

    /**
     * Encodes into a new buffer and decodes from that same buffer; its reader index is still 0, so
     * no reset is needed.
     */
    private static <T> T trip(T packet, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        encoder.accept(packet, buffer);
        return decoder.apply(buffer);
    }
}
