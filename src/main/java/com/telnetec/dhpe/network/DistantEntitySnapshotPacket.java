/*
 * Carries one numbered batch of non-player entity states from server to client. encode writes the
 * sequence, a count capped at 128, then each entity's fields in a fixed order. decode must read
 * the same fields in exactly that order, so any field that is added, removed or reordered has to
 * change in both methods together. handle is called on the network thread and queues the packet
 * for DistantEntityRenderState on the client's main thread. EntityState fills defaults for null
 * fields, so encode never meets a missing pose, list or tag.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.client.DistantEntityRenderState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DistantEntitySnapshotPacket(long sequence, List<DistantEntitySnapshotPacket.EntityState> entities) {
    /**
     * Both encode and decode clamp the entity count to this, so a packet built with 200 entities
     * puts only the first 128 on the wire.
     */
    private static final int MAX_ENTITIES = 128;
    /**
     * Every entity carries exactly this many stacks on the wire: encode pads a shorter list with
     * ItemStack.f_41583_ and ignores entries past index 5, and decode always reads six.
     */
    private static final int EQUIPMENT_SLOTS = 6;

    public DistantEntitySnapshotPacket {
        // A null list becomes empty; List.copyOf gives an unmodifiable list and throws
        // NullPointerException if any element is null.
        entities = entities == null ? List.of() : List.copyOf(entities);
    }

    public static void encode(DistantEntitySnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sequence);
        // The written count equals the number of loop passes, which keeps decode aligned with the
        // entity records that follow.
        int count = Math.min(MAX_ENTITIES, packet.entities.size());
        buffer.m_130130_(count);
        for (int index = 0; index < count; ++index) {
            EntityState entity = packet.entities.get(index);
            buffer.m_130130_(entity.entityId());
            buffer.m_130077_(entity.entityUuid());
            buffer.m_130085_(entity.entityType());
            buffer.writeDouble(entity.x());
            buffer.writeDouble(entity.y());
            buffer.writeDouble(entity.z());
            buffer.writeFloat(entity.yRot());
            buffer.writeFloat(entity.xRot());
            buffer.writeFloat(entity.bodyYRot());
            buffer.writeFloat(entity.headYRot());
            buffer.writeFloat(entity.velocityX());
            buffer.writeFloat(entity.velocityY());
            buffer.writeFloat(entity.velocityZ());
            buffer.m_130068_(entity.pose());
            buffer.m_130130_(entity.packedLight());
            buffer.writeBoolean(entity.onGround());
            buffer.writeBoolean(entity.invisible());
            buffer.writeBoolean(entity.baby());
            buffer.writeBoolean(entity.onFire());
            for (int slot = 0; slot < EQUIPMENT_SLOTS; ++slot) {
                ItemStack stack = slot < entity.equipment().size() ? entity.equipment().get(slot) : ItemStack.f_41583_;
                buffer.m_130055_(stack);
            }
            // This count is not capped here, but decode throws for any value above 255, so callers
            // must keep visualData at 255 entries or fewer.
            buffer.m_130130_(entity.visualData().size());
            for (SynchedEntityData.DataValue<?> value : entity.visualData()) {
                // decode reads one unsigned byte before handing the buffer to m_252860_, so
                // whatever m_252897_ writes must begin with that byte.
                value.m_252897_(buffer);
            }
            buffer.m_130079_(entity.vehicleState());
        }
    }

    public static DistantEntitySnapshotPacket decode(FriendlyByteBuf buffer) {
        long sequence = buffer.readLong();
        // Negative counts become 0 and large ones 128; for example, a read value of 500 gives 128
        // loop passes.
        int count = Math.min(MAX_ENTITIES, Math.max(0, buffer.m_130242_()));
        List<EntityState> entities = new ArrayList<>(count);
        for (int index = 0; index < count; ++index) {
            int entityId = buffer.m_130242_();
            UUID entityUuid = buffer.m_130259_();
            ResourceLocation entityType = buffer.m_130281_();
            double x = buffer.readDouble();
            double y = buffer.readDouble();
            double z = buffer.readDouble();
            float yRot = buffer.readFloat();
            float xRot = buffer.readFloat();
            float bodyYRot = buffer.readFloat();
            float headYRot = buffer.readFloat();
            float velocityX = buffer.readFloat();
            float velocityY = buffer.readFloat();
            float velocityZ = buffer.readFloat();
            Pose pose = buffer.m_130066_(Pose.class);
            int packedLight = buffer.m_130242_();
            boolean onGround = buffer.readBoolean();
            boolean invisible = buffer.readBoolean();
            boolean baby = buffer.readBoolean();
            boolean onFire = buffer.readBoolean();
            List<ItemStack> equipment = new ArrayList<>(EQUIPMENT_SLOTS);
            for (int slot = 0; slot < EQUIPMENT_SLOTS; ++slot) {
                equipment.add(buffer.m_130267_());
            }
            int dataCount = buffer.m_130242_();
            // The range check runs before the list is sized from dataCount, so a bad count fails
            // with IllegalArgumentException before any allocation.
            if (dataCount < 0 || dataCount > 255) {
                throw new IllegalArgumentException("Invalid vehicle data count");
            }
            List<SynchedEntityData.DataValue<?>> visualData = new ArrayList<>(dataCount);
            for (int dataIndex = 0; dataIndex < dataCount; ++dataIndex) {
                // The unsigned byte (0 to 255) is read first and passed to m_252860_ together with
                // the buffer for the rest of the value.
                visualData.add(SynchedEntityData.DataValue.m_252860_(buffer, buffer.readUnsignedByte()));
            }
            // Read last, matching its position at the end of each record in encode.
            CompoundTag vehicleState = buffer.m_130260_();
            entities.add(
                new EntityState(
                    entityId,
                    entityUuid,
                    entityType,
                    x,
                    y,
                    z,
                    yRot,
                    xRot,
                    bodyYRot,
                    headYRot,
                    velocityX,
                    velocityY,
                    velocityZ,
                    pose,
                    packedLight,
                    onGround,
                    invisible,
                    baby,
                    onFire,
                    equipment,
                    visualData,
                    vehicleState
                )
            );
        }
        return new DistantEntitySnapshotPacket(sequence, entities);
    }

    public static void handle(DistantEntitySnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // enqueueWork moves the hand-off from the network thread to the main thread, and
        // DistExecutor then calls DistantEntityRenderState.accept only when running on the client.
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(
            () -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> DistantEntityRenderState.accept(packet)
            )
        );
        context.setPacketHandled(true);
    }

    /**
     * One entity's visual state as it goes on the wire; equipment is read by slot index 0 to 5.
     */
    public record EntityState(
        int entityId,
        UUID entityUuid,
        ResourceLocation entityType,
        double x,
        double y,
        double z,
        float yRot,
        float xRot,
        float bodyYRot,
        float headYRot,
        float velocityX,
        float velocityY,
        float velocityZ,
        Pose pose,
        int packedLight,
        boolean onGround,
        boolean invisible,
        boolean baby,
        boolean onFire,
        List<ItemStack> equipment,
        List<SynchedEntityData.DataValue<?>> visualData,
        CompoundTag vehicleState
    ) {
        /**
         * Defaults: a null pose becomes Pose.STANDING, null lists become empty and a null
         * vehicleState becomes a new CompoundTag. Non-null equipment is mapped through m_41777_
         * into an unmodifiable list, and a non-null tag goes through m_6426_.
         */
        public EntityState {
            pose = pose == null ? Pose.STANDING : pose;
            equipment = equipment == null ? List.of() : equipment.stream().map(ItemStack::m_41777_).toList();
            visualData = visualData == null ? List.of() : List.copyOf(visualData);
            vehicleState = vehicleState == null ? new CompoundTag() : vehicleState.m_6426_();
        }
    }
}
