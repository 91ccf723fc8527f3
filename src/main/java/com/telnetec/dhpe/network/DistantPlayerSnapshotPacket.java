/*
 * Carries one numbered batch of player states from server to client, with a packet-wide flag that
 * says whether each player's six equipment stacks follow. encode writes the sequence, the flag and
 * a count capped at 128. For each player it then writes the fields, the mount tag and, only when
 * the flag is set, six stacks. decode reads in the same order and must branch on the same flag,
 * because otherwise the stacks are absent from the bytes. handle queues the packet for
 * DistantPlayerRenderState on the client's main thread. PlayerState fills defaults for null
 * fields, and a second constructor builds one without a mount.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.client.DistantPlayerRenderState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * equipmentIncluded applies to every player in the packet; there is no per-player flag on the
 * wire.
 */
public record DistantPlayerSnapshotPacket(long sequence, boolean equipmentIncluded,
        List<DistantPlayerSnapshotPacket.PlayerState> players) {
    /**
     * Caps the player count in both encode and decode; players beyond the first 128 are not
     * written.
     */
    private static final int MAX_PLAYERS = 128;
    private static final int EQUIPMENT_SLOTS = 6;

    public DistantPlayerSnapshotPacket {
        // A null list becomes empty; List.copyOf throws NullPointerException on a null element.
        players = players == null ? List.of() : List.copyOf(players);
    }

    public static void encode(DistantPlayerSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.sequence);
        // Written before the count because decode needs it to know whether each player record ends
        // with stacks.
        buffer.writeBoolean(packet.equipmentIncluded);
        int count = Math.min(MAX_PLAYERS, packet.players.size());
        buffer.m_130130_(count);
        for (int index = 0; index < count; ++index) {
            PlayerState player = packet.players.get(index);
            buffer.m_130077_(player.playerId());
            // Both sides pass 64 as the string limit, so the two values must change together.
            buffer.m_130072_(player.name(), 64);
            buffer.writeDouble(player.x());
            buffer.writeDouble(player.y());
            buffer.writeDouble(player.z());
            buffer.writeFloat(player.yRot());
            buffer.writeFloat(player.xRot());
            buffer.writeFloat(player.bodyYRot());
            buffer.writeFloat(player.headYRot());
            buffer.writeFloat(player.velocityX());
            buffer.writeFloat(player.velocityY());
            buffer.writeFloat(player.velocityZ());
            // Pose and then main arm are read back by enum class in decode, in this same order.
            buffer.m_130068_(player.pose());
            buffer.m_130068_(player.mainArm());
            // modelParts is a bitmask byte, and writeByte keeps its low eight bits.
            buffer.writeByte(player.modelParts());
            buffer.m_130130_(player.packedLight());
            buffer.writeBoolean(player.onGround());
            buffer.writeBoolean(player.sprinting());
            buffer.writeBoolean(player.invisible());
            // The mount tag is written for every player and always comes ahead of the equipment,
            // whatever the flag says.
            buffer.m_130079_(player.mount());
            if (packet.equipmentIncluded) {
                for (int slot = 0; slot < EQUIPMENT_SLOTS; ++slot) {
                    // Shorter equipment lists are padded with ItemStack.f_41583_ and entries past
                    // index 5 are ignored, so exactly six stacks follow.
                    ItemStack stack = slot < player.equipment().size() ? player.equipment().get(slot) : ItemStack.f_41583_;
                    buffer.m_130055_(stack);
                }
            }
        }
    }

    public static DistantPlayerSnapshotPacket decode(FriendlyByteBuf buffer) {
        long sequence = buffer.readLong();
        boolean equipmentIncluded = buffer.readBoolean();
        // Negative counts become 0 and counts over 128 become 128, so a value of 300 decodes 128
        // players.
        int count = Math.min(MAX_PLAYERS, Math.max(0, buffer.m_130242_()));
        List<PlayerState> players = new ArrayList<>(count);
        for (int index = 0; index < count; ++index) {
            UUID playerId = buffer.m_130259_();
            String name = buffer.m_130136_(64);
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
            HumanoidArm mainArm = buffer.m_130066_(HumanoidArm.class);
            byte modelParts = buffer.readByte();
            int packedLight = buffer.m_130242_();
            boolean onGround = buffer.readBoolean();
            boolean sprinting = buffer.readBoolean();
            boolean invisible = buffer.readBoolean();
            CompoundTag mount = buffer.m_130260_();
            // Left empty when the flag is off, so PlayerState stores an empty list. If it were
            // sent again with equipment on, encode would pad it to six empty stacks.
            List<ItemStack> equipment = new ArrayList<>(EQUIPMENT_SLOTS);
            if (equipmentIncluded) {
                for (int slot = 0; slot < EQUIPMENT_SLOTS; ++slot) {
                    equipment.add(buffer.m_130267_());
                }
            }
            players.add(
                new PlayerState(
                    playerId,
                    name,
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
                    mainArm,
                    modelParts,
                    packedLight,
                    onGround,
                    sprinting,
                    invisible,
                    equipment,
                    mount
                )
            );
        }
        return new DistantPlayerSnapshotPacket(sequence, equipmentIncluded, players);
    }

    public static void handle(DistantPlayerSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler is called on the network thread, so the work is queued to the main thread
        // and DistExecutor runs DistantPlayerRenderState.accept only on the client.
        context.enqueueWork(
            () -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> DistantPlayerRenderState.accept(packet)
            )
        );
        context.setPacketHandled(true);
    }

    /**
     * One player's visual state; equipment follows the sender's slot order and is empty when the
     * packet carried no stacks.
     */
    public record PlayerState(
        UUID playerId,
        String name,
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
        HumanoidArm mainArm,
        byte modelParts,
        int packedLight,
        boolean onGround,
        boolean sprinting,
        boolean invisible,
        List<ItemStack> equipment,
        CompoundTag mount
    ) {
        /**
         * Convenience constructor without a mount; it passes null, which the compact constructor
         * turns into an empty CompoundTag.
         */
        public PlayerState(
            UUID playerId,
            String name,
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
            HumanoidArm mainArm,
            byte modelParts,
            int packedLight,
            boolean onGround,
            boolean sprinting,
            boolean invisible,
            List<ItemStack> equipment
        ) {
            this(
                playerId,
                name,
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
                mainArm,
                modelParts,
                packedLight,
                onGround,
                sprinting,
                invisible,
                equipment,
                null
            );
        }

        /**
         * Defaults: a null mount becomes a new CompoundTag, while a non-null one goes through
         * m_6426_. A null name becomes an empty string, a null pose becomes Pose.STANDING and a
         * null mainArm becomes HumanoidArm.RIGHT. Non-null equipment is mapped through m_41777_
         * into an unmodifiable list.
         */
        public PlayerState {
            mount = mount == null ? new CompoundTag() : mount.m_6426_();
            name = name == null ? "" : name;
            pose = pose == null ? Pose.STANDING : pose;
            mainArm = mainArm == null ? HumanoidArm.RIGHT : mainArm;
            equipment = equipment == null ? List.of() : equipment.stream().map(ItemStack::m_41777_).toList();
        }
    }
}
