/*
 * Builds and sends per-client player snapshots once every DhpeConfig.snapshotIntervalTicks server
 * ticks. For each client that has the channel, onServerTick picks up to DhpeConfig.maximumPlayers
 * other players whose m_9236_().m_46472_() matches the recipient's, ordered by m_20280_. It turns
 * each one into a PlayerState through snapshot and mount and sends one DistantPlayerSnapshotPacket
 * per client. Two maps keyed by recipient UUID hold the last selection and the last tick at which
 * equipment was included. publishedVisuals ensures that disabling the feature or running out of
 * subjects sends exactly one clearing packet.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.DhpeConfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.LightLayer;

public final class DistantPlayerSnapshotManager {
    /**
     * True once a snapshot round has run. A clearing packet is sent only while it is true, and
     * then it drops back to false.
     */
    private static boolean publishedVisuals;
    /**
     * This order sets slot indices 0 to 5 in the packet, which carries exactly six stacks.
     */
    private static final EquipmentSlot[] EQUIPMENT = {
        EquipmentSlot.MAINHAND,
        EquipmentSlot.OFFHAND,
        EquipmentSlot.FEET,
        EquipmentSlot.LEGS,
        EquipmentSlot.CHEST,
        EquipmentSlot.HEAD
    };
    /**
     * Maps a recipient UUID to the set of subject UUIDs it was sent last time; that set is
     * compared with the new one to decide whether to include equipment.
     */
    private static final Map<UUID, Set<UUID>> RECIPIENT_SUBJECTS = new HashMap<>();
    private static final Map<UUID, Integer> LAST_EQUIPMENT_TICK = new HashMap<>();

    private DistantPlayerSnapshotManager() {
    }

    public static void onServerTick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        int tick = server.m_129921_();
        if (!DhpeConfig.enabled()) {
            if (publishedVisuals) {
                sendClear(server, tick);
            }
            publishedVisuals = false;
            // Selections are forgotten, so when the feature is enabled again every recipient
            // starts with a full equipment snapshot.
            RECIPIENT_SUBJECTS.clear();
            LAST_EQUIPMENT_TICK.clear();
            return;
        }
        // Snapshots go out only on ticks that are multiples of the interval; with an interval of 5
        // that means ticks 0, 5, 10 and so on.
        if (tick % DhpeConfig.snapshotIntervalTicks() != 0) {
            return;
        }
        List<ServerPlayer> subjects = server.m_6846_().m_11314_().stream()
            .filter(player -> !player.m_5833_() && !player.m_21224_())
            .toList();
        // Unlike the disabled path, this one keeps the per-recipient maps; it only sends one
        // clearing packet and resets the flag.
        if (subjects.isEmpty()) {
            if (publishedVisuals) {
                sendClear(server, tick);
            }
            publishedVisuals = false;
            return;
        }
        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            if (!LongRangeVisualNetwork.isSupportedBy(recipient)) {
                continue;
            }
            // The recipient itself is excluded by UUID before sorting, and limit keeps at most
            // DhpeConfig.maximumPlayers subjects.
            List<ServerPlayer> selected = subjects.stream()
                .filter(subject -> subject.m_9236_().m_46472_().equals(recipient.m_9236_().m_46472_()))
                .filter(subject -> !subject.m_20148_().equals(recipient.m_20148_()))
                .sorted(Comparator.comparingDouble(recipient::m_20280_))
                .limit(DhpeConfig.maximumPlayers())
                .toList();
            Set<UUID> ids = selected.stream().map(Entity::m_20148_).collect(Collectors.toSet());
            // put returns the previous set, or null the first time a recipient is seen, which
            // forces equipment to be included.
            Set<UUID> previousIds = RECIPIENT_SUBJECTS.put(recipient.m_20148_(), ids);
            // Equipment is resent when the selection changes or at least every 20 ticks.
            boolean equipment = previousIds == null
                || !previousIds.equals(ids)
                || tick - LAST_EQUIPMENT_TICK.getOrDefault(recipient.m_20148_(), tick - 20) >= 20;
            // The 20-tick check runs only on snapshot ticks. With equipment sent at tick 98 and an
            // interval of 7, ticks 105 and 112 skip it and tick 119, 21 ticks later, includes it.
            // The getOrDefault fallback of tick - 20 makes a missing entry count as due.
            if (equipment) {
                LAST_EQUIPMENT_TICK.put(recipient.m_20148_(), tick);
            }
            // When equipment is false, each PlayerState gets an empty list and the packet flag
            // tells the encoder to write no stacks.
            List<DistantPlayerSnapshotPacket.PlayerState> states = selected.stream()
                .map(player -> snapshot(player, equipment))
                .toList();
            LongRangeVisualNetwork.send(recipient, new DistantPlayerSnapshotPacket(tick, equipment, states));
        }
        Set<UUID> online = server.m_6846_().m_11314_().stream()
            .map(Entity::m_20148_)
            .collect(Collectors.toSet());
        // Entries for players who have gone offline are dropped after every round, so the maps
        // hold only online UUIDs.
        RECIPIENT_SUBJECTS.keySet().retainAll(online);
        LAST_EQUIPMENT_TICK.keySet().retainAll(online);
        publishedVisuals = true;
    }

    public static void reset() {
        publishedVisuals = false;
        RECIPIENT_SUBJECTS.clear();
        LAST_EQUIPMENT_TICK.clear();
    }

    private static void sendClear(MinecraftServer server, long sequence) {
        DistantPlayerSnapshotPacket packet = new DistantPlayerSnapshotPacket(sequence, false, List.of());
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            LongRangeVisualNetwork.send(player, packet);
        }
    }

    private static DistantPlayerSnapshotPacket.PlayerState snapshot(ServerPlayer player, boolean equipment) {
        // Bitmask of enabled model parts: each part for which m_36170_ is true ORs its m_36445_
        // value into the byte.
        byte modelParts = 0;
        for (PlayerModelPart part : PlayerModelPart.values()) {
            if (player.m_36170_(part)) {
                modelParts |= part.m_36445_();
            }
        }
        BlockPos lightPosition = BlockPos.m_274446_(player.m_7371_(1.0F));
        int blockLight = player.m_9236_().m_45517_(LightLayer.BLOCK, lightPosition);
        int skyLight = player.m_9236_().m_45517_(LightLayer.SKY, lightPosition);
        // Block light is shifted left 4 and sky light left 20. For example, block 15 and sky 10
        // give 240 | 10485760 = 10486000.
        int packedLight = (blockLight << 4) | (skyLight << 20);
        return new DistantPlayerSnapshotPacket.PlayerState(
            player.m_20148_(),
            player.m_36316_().getName(),
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            player.m_146908_(),
            player.m_146909_(),
            player.f_20883_,
            player.f_20885_,
            (float) player.m_20184_().f_82479_,
            (float) player.m_20184_().f_82480_,
            (float) player.m_20184_().f_82481_,
            player.m_20089_(),
            player.m_5737_(),
            modelParts,
            packedLight,
            player.m_20096_(),
            player.m_20142_(),
            player.m_20145_(),
            equipment ? Arrays.stream(EQUIPMENT).map(player::m_6844_).toList() : List.of(),
            mount(player)
        );
    }

    private static CompoundTag mount(ServerPlayer player) {
        // Returns an empty tag when m_20202_ is null. Otherwise it fills fixed string keys, and
        // readers must look them up by the same names.
        CompoundTag tag = new CompoundTag();
        Entity vehicle = player.m_20202_();
        if (vehicle == null) {
            return tag;
        }
        tag.m_128362_("UUID", vehicle.m_20148_());
        tag.m_128405_("Id", vehicle.m_19879_());
        tag.m_128379_("Sit", vehicle.shouldRiderSit());
        tag.m_128359_("Type", BuiltInRegistries.f_256780_.m_7981_(vehicle.m_6095_()).toString());
        tag.m_128347_("X", vehicle.m_20185_());
        tag.m_128347_("Y", vehicle.m_20186_());
        tag.m_128347_("Z", vehicle.m_20189_());
        tag.m_128350_("Yaw", vehicle.m_146908_());
        tag.m_128350_("Pitch", vehicle.m_146909_());
        // Boat vehicles get six extra keys on top of the common ones.
        if (vehicle instanceof Boat boat) {
            tag.m_128359_("Variant", boat.m_28554_().m_38429_());
            tag.m_128379_("Left", boat.m_38313_(0));
            tag.m_128379_("Right", boat.m_38313_(1));
            tag.m_128405_("Hurt", boat.m_38385_());
            tag.m_128405_("HurtDir", boat.m_38386_());
            tag.m_128350_("Damage", boat.m_38384_());
        }
        return tag;
    }
}
