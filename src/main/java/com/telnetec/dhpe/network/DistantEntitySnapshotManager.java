/*
 * On a configured tick interval, sends each supporting player a snapshot of the nearest eligible
 * entities within the publish distance that lie beyond normal tracking range, capped by config. An
 * entity qualifies if VehicleVisualState supports it, it passes three state checks and its type
 * has a registry id. Each qualifying entity is turned into an EntityState holding position,
 * rotation, motion, light, flags, six equipment stacks and vehicle data. Types whose snapshot
 * throws are skipped for the session. Disabling publication after a send triggers one clearing
 * packet to all players.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.network.DistantEntitySnapshotPacket.EntityState;
import com.mojang.logging.LogUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;

public final class DistantEntitySnapshotManager {
    /**
     * True after a tick that sent entity snapshots, so disabling sends exactly one clearing
     * packet.
     */
    private static boolean publishedEntities;
    private static final Set<ResourceLocation> FAILED_TYPES = new HashSet<>();

    private DistantEntitySnapshotManager() {
    }

    public static void onServerTick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        int tick = server.m_129921_();
        if (!DhpeConfig.enabled() || !DhpeConfig.publishEntities()
                || DhpeConfig.maximumPublishedEntities() <= 0) {
            if (publishedEntities) {
                sendClear(server, tick);
            }
            publishedEntities = false;
            return;
        }
        if (tick % DhpeConfig.entitySnapshotIntervalTicks() != 0) {
            return;
        }

        // The bounding box is widened by this many blocks, then trimmed to a sphere by squared
        // distance; 256 blocks compares against 65,536.
        double distance = DhpeConfig.entityPublishDistanceBlocks();
        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            if (!LongRangeVisualNetwork.isSupportedBy(recipient)) {
                continue;
            }
            ServerLevel level = recipient.m_284548_();
            AABB search = recipient.m_20191_().m_82400_(distance);
            // The limit is applied before safeSnapshot, so entities whose type fails can leave the
            // packet with fewer than the maximum entries.
            List<EntityState> states = level.m_6249_(recipient, search,
                            DistantEntitySnapshotManager::eligible).stream()
                    .filter(entity -> entity.m_20280_(recipient) <= distance * distance)
                    .filter(entity -> outsideVanillaTrackingRange(entity, recipient))
                    .sorted(Comparator.comparingDouble(recipient::m_20280_))
                    .limit(DhpeConfig.maximumPublishedEntities())
                    .map(DistantEntitySnapshotManager::safeSnapshot)
                    .filter(Objects::nonNull)
                    .toList();
            LongRangeVisualNetwork.send(recipient, new DistantEntitySnapshotPacket(tick, states));
        }
        publishedEntities = true;
    }

    public static void reset() {
        publishedEntities = false;
        FAILED_TYPES.clear();
    }

    private static boolean eligible(Entity entity) {
        if (!VehicleVisualState.supported(entity)) {
            return false;
        }
        if (!entity.m_6084_() || entity.m_213877_() || entity.m_20145_()) {
            return false;
        }
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return type != null;
    }

    private static boolean outsideVanillaTrackingRange(Entity entity, ServerPlayer recipient) {
        // Non-living entities are never excluded by this range check.
        if (!(entity instanceof LivingEntity)) {
            return true;
        }
        // The range is sixteen times the type's m_20681_ value, but never under 32 blocks; a value
        // of 10 gives 160 blocks, compared against a squared distance of 25,600.
        double trackingBlocks = Math.max(32.0D, entity.m_6095_().m_20681_() * 16.0D);
        return entity.m_20280_(recipient) > trackingBlocks * trackingBlocks;
    }

    private static EntityState safeSnapshot(Entity entity) {
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // A failed type returns null before the try block, so its warning is logged only once
        // until reset.
        if (FAILED_TYPES.contains(type)) {
            return null;
        }
        try {
            return snapshot(entity);
        } catch (RuntimeException | LinkageError error) {
            FAILED_TYPES.add(type);
            LogUtils.getLogger().warn("DHPE cannot publish vehicle/entity visual state for {}", type, error);
            return null;
        }
    }

    static EntityState snapshot(Entity entity) {
        LivingEntity living = entity instanceof LivingEntity value ? value : null;
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        int blockLight = entity.m_9236_().m_45517_(LightLayer.BLOCK, entity.m_20183_());
        int skyLight = entity.m_9236_().m_45517_(LightLayer.SKY, entity.m_20183_());
        // Same packing as block entities: block light at bit 4 and sky light at bit 20.
        int packedLight = (blockLight << 4) | (skyLight << 20);
        // The slot order is main hand, off hand, feet, legs, chest, head; a receiver must read
        // stacks in this order, and non-living entities send an empty list.
        List<ItemStack> equipment = living == null ? List.of() : List.of(
                living.m_6844_(EquipmentSlot.MAINHAND).m_41777_(),
                living.m_6844_(EquipmentSlot.OFFHAND).m_41777_(),
                living.m_6844_(EquipmentSlot.FEET).m_41777_(),
                living.m_6844_(EquipmentSlot.LEGS).m_41777_(),
                living.m_6844_(EquipmentSlot.CHEST).m_41777_(),
                living.m_6844_(EquipmentSlot.HEAD).m_41777_());
        // For non-living entities, both living-only yaw fields repeat m_146908_.
        return new EntityState(entity.m_19879_(), entity.m_20148_(), type,
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_146908_(), entity.m_146909_(),
                living == null ? entity.m_146908_() : living.f_20883_,
                living == null ? entity.m_146908_() : living.f_20885_,
                (float) entity.m_20184_().f_82479_,
                (float) entity.m_20184_().f_82480_,
                (float) entity.m_20184_().f_82481_,
                entity.m_20089_(), packedLight, entity.m_20096_(),
                entity.m_20145_(),
                entity instanceof AgeableMob ageable && ageable.m_6162_(),
                entity.m_6060_(), equipment,
                VehicleVisualState.data(entity), VehicleVisualState.capture(entity));
    }

    /**
     * Goes to every online player, with the current tick as the sequence.
     */
    private static void sendClear(MinecraftServer server, long sequence) {
        DistantEntitySnapshotPacket packet =
                new DistantEntitySnapshotPacket(sequence, List.of());
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            LongRangeVisualNetwork.send(player, packet);
        }
    }
}
