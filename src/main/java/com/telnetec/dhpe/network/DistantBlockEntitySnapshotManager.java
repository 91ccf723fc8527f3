/*
 * Keeps a server-side cache of block-entity states for each dimension, and on a configured tick
 * interval sends every supporting player the closest ones as one snapshot packet. Chunk load
 * replaces that chunk's cached entries with fresh captures. Chunk unload captures once more so the
 * entries outlive the chunk. Block changes are queued in PENDING and recaptured at the start of
 * the next server tick. A type whose capture throws is skipped for the rest of the session. When
 * publishing is switched off after data was sent, one empty packet clears every player, and reset
 * drops all cached state.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.network.DistantBlockEntitySnapshotPacket.BlockEntityState;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;

public final class DistantBlockEntitySnapshotManager {
    /**
     * positions() evicts the oldest inserted entry once a dimension map exceeds this; re-putting
     * an existing key keeps its original insertion slot.
     */
    private static final int MAX_CACHED_PER_DIMENSION = 8_192;
    private static final Map<ResourceKey<Level>, Map<BlockPos, BlockEntityState>> TRACKED = new HashMap<>();
    /**
     * Positions changed since the last tick, grouped by dimension; the set collapses repeated
     * changes at one position into a single recapture.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> PENDING = new HashMap<>();
    /**
     * True after a tick that sent snapshots, so the clearing packet goes out only once, on the
     * switch to disabled.
     */
    private static boolean published;

    private DistantBlockEntitySnapshotManager() {
    }

    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        Map<BlockPos, BlockEntityState> positions = positions(level);
        // Drops every cached entry inside the loading chunk first, so block entities that vanished
        // while it was unloaded are not kept; this scans the whole dimension map, up to 8,192
        // entries.
        positions.keySet().removeIf(position -> new ChunkPos(position).equals(chunk.m_7697_()));
        for (BlockEntity blockEntity : chunk.m_62954_().values()) {
            track(level, blockEntity);
        }
    }

    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // Capture once more so the cache keeps the last state the server had.
        for (BlockEntity blockEntity : chunk.m_62954_().values()) {
            track(level, blockEntity);
        }
    }

    public static void onBlockChanged(LevelAccessor levelAccessor, BlockPos position) {
        if (!(levelAccessor instanceof ServerLevel level) || position == null) {
            return;
        }
        PENDING.computeIfAbsent(level.m_46472_(), ignored -> new HashSet<>()).add(position.m_7949_());
    }

    public static void onServerTick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        // Runs before the enabled check, so the cache keeps following block changes even while
        // publishing is off.
        applyPending(server);
        int tick = server.m_129921_();
        if (!DhpeConfig.enabled() || !DhpeConfig.publishBlockEntities()
                || DhpeConfig.maximumPublishedBlockEntities() <= 0) {
            if (published) {
                sendClear(server, tick);
            }
            published = false;
            return;
        }
        // With an interval of 20, snapshots go out on ticks 0, 20, 40 and so on.
        if (tick % DhpeConfig.blockEntitySnapshotIntervalTicks() != 0) {
            return;
        }

        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            if (!LongRangeVisualNetwork.isSupportedBy(recipient)) {
                continue;
            }
            ServerLevel level = recipient.m_284548_();
            // A dimension that was never tracked yields an empty list, and the player still gets
            // an empty packet.
            Map<BlockPos, BlockEntityState> positions = TRACKED.getOrDefault(level.m_46472_(), Map.of());
            List<BlockPos> candidates = new ArrayList<>(positions.keySet());
            // Sorts by ascending distance from the player's position, so the limit below keeps the
            // closest entries.
            candidates.sort(Comparator.comparingDouble(position -> position.m_203193_(recipient.m_20182_())));
            // The stream is lazy, so snapshot runs only until the limit is filled, and null
            // results are dropped before they count toward it; unloaded positions yield their
            // cached state.
            List<BlockEntityState> states = candidates.stream()
                    .map(position -> snapshot(level, position))
                    .filter(Objects::nonNull)
                    .limit(DhpeConfig.maximumPublishedBlockEntities())
                    .toList();
            LongRangeVisualNetwork.send(recipient, new DistantBlockEntitySnapshotPacket(tick, states));
        }
        published = true;
    }

    public static void reset() {
        TRACKED.clear();
        PENDING.clear();
        published = false;
        FAILED_TYPES.clear();
    }

    private static void applyPending(MinecraftServer server) {
        // Iterates a copy of the entries; positions in a level that no longer resolves, or that
        // are not loaded, are discarded by the clear below.
        for (Map.Entry<ResourceKey<Level>, Set<BlockPos>> entry : List.copyOf(PENDING.entrySet())) {
            ServerLevel level = server.m_129880_(entry.getKey());
            if (level == null) {
                continue;
            }
            for (BlockPos position : entry.getValue()) {
                // snapshot also removes a loaded position whose block entity is gone or whose type
                // is no longer supported.
                if (level.m_46749_(position)) {
                    snapshot(level, position);
                }
            }
        }
        PENDING.clear();
    }

    private static void track(ServerLevel level, BlockEntity blockEntity) {
        ResourceLocation type = typeOf(blockEntity);
        if (!DhpeConfig.supportsBlockEntityType(type)) {
            return;
        }
        capture(level, blockEntity, type);
    }

    private static Map<BlockPos, BlockEntityState> positions(ServerLevel level) {
        return TRACKED.computeIfAbsent(level.m_46472_(),
                ignored -> new LinkedHashMap<BlockPos, BlockEntityState>() {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<BlockPos, BlockEntityState> eldest) {
                        return size() > MAX_CACHED_PER_DIMENSION;
                    }
                });
    }

    private static ResourceLocation typeOf(BlockEntity blockEntity) {
        return blockEntity == null ? null : BuiltInRegistries.f_257049_.m_7981_(blockEntity.m_58903_());
    }

    private static BlockEntityState snapshot(ServerLevel level, BlockPos position) {
        Map<BlockPos, BlockEntityState> tracked = positions(level);
        // An unloaded position is served from the cache without re-reading the world, but only
        // while its type is still supported by the current config.
        if (!level.m_46749_(position)) {
            BlockEntityState cached = tracked.get(position);
            return cached != null && DhpeConfig.supportsBlockEntityType(cached.blockEntityType())
                    ? cached : null;
        }
        BlockEntity blockEntity = level.m_7702_(position);
        ResourceLocation type = typeOf(blockEntity);
        if (blockEntity == null || !DhpeConfig.supportsBlockEntityType(type)) {
            tracked.remove(position);
            return null;
        }
        return capture(level, blockEntity, type);
    }

    /**
     * Types whose capture threw during this session; reset empties it.
     */
    private static final Set<ResourceLocation> FAILED_TYPES = new HashSet<>();

    private static BlockEntityState capture(
            ServerLevel level, BlockEntity blockEntity, ResourceLocation type) {
        if (FAILED_TYPES.contains(type)) {
            return null;
        }
        try {
            return captureState(level, blockEntity, type);
        } catch (RuntimeException | LinkageError error) {
            // add returns true only for the first failure, so each type logs one warning per
            // session.
            if (FAILED_TYPES.add(type)) {
                LogUtils.getLogger().warn(
                        "Disabled unsupported distant block-entity snapshot {} for this server session.",
                        type, error);
            }
            // Only the failing position is removed; entries of that type cached earlier stay in
            // the map.
            positions(level).remove(blockEntity.m_58899_());
            return null;
        }
    }

    private static BlockEntityState captureState(
            ServerLevel level, BlockEntity blockEntity, ResourceLocation type) {
        BlockPos position = blockEntity.m_58899_();
        Map<BlockPos, BlockEntityState> tracked = positions(level);
        boolean loaded = level.m_46749_(position);
        // An unloading chunk reads as unloaded; its cached light is the last one the server had.
        BlockEntityState cached = tracked.get(position);
        // Unloaded reads fall back to block light 0 and sky light 15.
        int blockLight = loaded ? level.m_45517_(LightLayer.BLOCK, position) : 0;
        int skyLight = loaded ? level.m_45517_(LightLayer.SKY, position) : 15;
        // Packed light puts block light at bit 4 and sky light at bit 20: block 7 with sky 15
        // gives 112 | 15728640 = 15728752. When unloaded, an existing cached value is reused;
        // otherwise the result is 15728640.
        BlockEntityState state = new BlockEntityState(
                position,
                type,
                Block.m_49956_(blockEntity.m_58900_()),
                blockEntity.m_5995_(),
                loaded || cached == null ? (blockLight << 4) | (skyLight << 20) : cached.packedLight());
        tracked.put(position.m_7949_(), state);
        return state;
    }

    /**
     * The sequence is the current tick; unlike regular snapshots, this goes to every player
     * without the isSupportedBy check.
     */
    private static void sendClear(MinecraftServer server, long sequence) {
        DistantBlockEntitySnapshotPacket packet =
                new DistantBlockEntitySnapshotPacket(sequence, List.of());
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            LongRangeVisualNetwork.send(player, packet);
        }
    }
}
