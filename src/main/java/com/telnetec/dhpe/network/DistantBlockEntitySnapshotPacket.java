/*
 * Carries one tick's block-entity snapshots from server to client: the sequence is the server
 * tick, and each entry holds position, type id, block-state id, NBT data and packed light. encode
 * writes at most 128 entries in a fixed field order that decode reads back in the same order.
 * handle queues delivery to the client render state through enqueueWork.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.client.DistantBlockEntityRenderState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DistantBlockEntitySnapshotPacket(long sequence,
        List<DistantBlockEntitySnapshotPacket.BlockEntityState> blockEntities) {
    private static final int MAX_BLOCK_ENTITIES = 128;

    public DistantBlockEntitySnapshotPacket {
        // A null list becomes empty, and the list is copied, so later changes by the caller do not
        // alter the packet.
        blockEntities = blockEntities == null ? List.of() : List.copyOf(blockEntities);
    }

    public static void encode(DistantBlockEntitySnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sequence);
        // Entries beyond 128 are dropped silently, and the written count always matches the
        // entries that follow.
        int count = Math.min(MAX_BLOCK_ENTITIES, packet.blockEntities.size());
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            BlockEntityState state = packet.blockEntities.get(i);
            buffer.m_130064_(state.position());
            buffer.m_130085_(state.blockEntityType());
            buffer.m_130130_(state.blockStateId());
            buffer.m_130079_(state.data());
            buffer.m_130130_(state.packedLight());
        }
    }

    public static DistantBlockEntitySnapshotPacket decode(FriendlyByteBuf buffer) {
        long sequence = buffer.readLong();
        // A negative count becomes 0 and anything above 128 becomes 128, which bounds the
        // allocation.
        int count = Math.min(MAX_BLOCK_ENTITIES, Math.max(0, buffer.m_130242_()));
        List<BlockEntityState> states = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so this read order must match the write
            // order in encode field for field.
            states.add(new BlockEntityState(buffer.m_130135_(), buffer.m_130281_(),
                    buffer.m_130242_(), buffer.m_130260_(), buffer.m_130242_()));
        }
        return new DistantBlockEntitySnapshotPacket(sequence, states);
    }

    public static void handle(
            DistantBlockEntitySnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The client-only call runs only on the client distribution, so a dedicated server never
        // loads the client render class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DistantBlockEntityRenderState.accept(packet)));
        context.setPacketHandled(true);
    }

    public record BlockEntityState(BlockPos position, ResourceLocation blockEntityType,
            int blockStateId, CompoundTag data, int packedLight) {
        public BlockEntityState {
            // A null position becomes BlockPos.f_121853_ and null data becomes an empty tag, so
            // encode never sees nulls.
            position = position == null ? BlockPos.f_121853_ : position.m_7949_();
            data = data == null ? new CompoundTag() : data.m_6426_();
        }
    }
}
