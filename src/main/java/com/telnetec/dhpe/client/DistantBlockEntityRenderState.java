/*
 * Keeps client-side proxy block entities built from snapshot packets and draws a bounded subset of
 * them through a dedicated shader and buffer source. accept treats each packet as the full set of
 * positions, creating a Track per new position or type and updating the rest in place. tick
 * expires tracks that no packet has refreshed for ten seconds, advances supported previews and
 * rebuilds RENDER_SELECTION when it is dirty or old. render draws that selection. All state is
 * static and cleared when the client level changes or disappears. Any failure disables the whole
 * block-entity type; DISABLED_TYPES survives clear.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.telnetec.dhpe.network.DistantBlockEntitySnapshotPacket;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class DistantBlockEntityRenderState {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Ten seconds in nanoseconds: the staleness limit for tracks and also the spacing between
     * diagnostic log lines.
     */
    private static final long STALE_NANOS = 10_000_000_000L;
    private static final int SELECTION_REFRESH_TICKS = 10;
    /**
     * Keyed by block position, so a position holds at most one track, whatever its type.
     */
    private static final Map<BlockPos, Track> TRACKS = new HashMap<>();
    /**
     * Filled only by rebuildSelection, so between rebuilds it can hold tracks that have gone stale
     * or whose type has been disabled; render checks both again.
     */
    private static final List<Track> RENDER_SELECTION = new ArrayList<>();
    /**
     * Never emptied by clear, so a disabled type stays off across level changes.
     */
    private static final Set<ResourceLocation> DISABLED_TYPES = new HashSet<>();
    private static ClientLevel trackedLevel;
    /**
     * Starts at the refresh threshold so that the first tick rebuilds the selection.
     */
    private static int selectionAgeTicks = SELECTION_REFRESH_TICKS;
    private static boolean selectionDirty = true;
    /**
     * Together with diagnosticCount this limits logging to 30 lines, spaced at least STALE_NANOS
     * apart; clear resets both.
     */
    private static long nextDiagnostic;
    private static int diagnosticCount;

    private DistantBlockEntityRenderState() {
    }

    public static void accept(DistantBlockEntitySnapshotPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            clear();
            return;
        }
        // A different level object means a new world, so tracks from the previous one are dropped
        // before any are added.
        if (trackedLevel != level) {
            clear();
            trackedLevel = level;
        }

        long now = System.nanoTime();
        Set<BlockPos> present = new HashSet<>();
        for (DistantBlockEntitySnapshotPacket.BlockEntityState state : packet.blockEntities()) {
            present.add(state.position());
        }
        // Positions missing from this packet lose their track at once. For example, tracks at A
        // and B and a packet listing only B leave only B.
        if (TRACKS.keySet().removeIf(position -> !present.contains(position))) {
            selectionDirty = true;
        }
        for (DistantBlockEntitySnapshotPacket.BlockEntityState state : packet.blockEntities()) {
            if (DISABLED_TYPES.contains(state.blockEntityType())) {
                continue;
            }
            Track track = TRACKS.get(state.position());
            // A new position or a changed type builds a fresh proxy. create returns null for an
            // unknown type or state id or a failed construction, and then nothing is stored.
            if (track == null || !track.type.equals(state.blockEntityType())) {
                track = Track.create(level, state, now);
                if (track != null) {
                    TRACKS.put(state.position(), track);
                    selectionDirty = true;
                }
                continue;
            }
            // A failed update disables the entire type, which also removes every track of that
            // type.
            try {
                track.update(state, now);
            } catch (RuntimeException | LinkageError exception) {
                disableType(track.type, exception);
            }
        }
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft == null || minecraft.f_91073_ == null) {
            clear();
            return;
        }
        if (trackedLevel != minecraft.f_91073_) {
            clear();
            trackedLevel = minecraft.f_91073_;
        }

        long now = System.nanoTime();
        // A track counts as stale once more than ten seconds pass since its last packet. Received
        // at 0 and checked at 10_000_000_001 ns, it is removed.
        if (TRACKS.values().removeIf(track -> now - track.receivedAtNanos > STALE_NANOS)) {
            selectionDirty = true;
        }
        // Iterates over a copy because disableType removes entries from TRACKS while this loop
        // runs.
        for (Track track : List.copyOf(TRACKS.values())) {
            if (!TaczTargetPreview.supports(track.proxy)) {
                continue;
            }
            try {
                TaczTargetPreview.tick(track.proxy);
            } catch (RuntimeException | LinkageError exception) {
                disableType(track.type, exception);
            }
        }
        // When selectionDirty is true the counter is not incremented, and rebuildSelection sets it
        // back to 0. Otherwise the selection is rebuilt on every tenth tick.
        if (selectionDirty || ++selectionAgeTicks >= SELECTION_REFRESH_TICKS) {
            rebuildSelection(minecraft);
        }
        if (!RENDER_SELECTION.isEmpty()) {
            TargetLodSetup.refreshCacheIfNeeded();
        }
    }

    public static boolean hasRenderableBlockEntities() {
        return !RENDER_SELECTION.isEmpty();
    }

    /**
     * Returns without drawing when nothing is selected or DistantPlayerShader.prepare fails. Each
     * track is translated to its block corner relative to the camera and drawn into one
     * LodOccludingBufferSource.
     */
    public static void render(PoseStack poseStack, Camera camera, float partialTick,
            DistantHorizonsDepthBridge.DepthSnapshot dhDepth, boolean lodOcclusion, float depthBias) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || RENDER_SELECTION.isEmpty()) {
            return;
        }
        RenderTarget mainTarget = minecraft.m_91385_();
        if (!DistantPlayerShader.prepare(dhDepth, mainTarget.f_83915_, mainTarget.f_83916_, lodOcclusion, depthBias)) {
            return;
        }

        LodOccludingBufferSource buffers = new LodOccludingBufferSource();
        Vec3 cameraPosition = camera.m_90583_();
        long now = System.nanoTime();
        int submitted = 0;
        double farthest = 0.0D;
        try {
            for (Track track : List.copyOf(RENDER_SELECTION)) {
                // The selection is only rebuilt in tick, so staleness and disabled types are
                // checked again per frame.
                if (now - track.receivedAtNanos > STALE_NANOS || DISABLED_TYPES.contains(track.type)) {
                    continue;
                }
                // Prefer the loaded block entity when its type matches the proxy.
                BlockEntity vanilla = minecraft.f_91073_.m_7702_(track.position);
                BlockEntity visual = vanilla != null && vanilla.m_58903_() == track.proxy.m_58903_()
                        ? vanilla : track.proxy;
                // The push here and the pop in finally keep the pose stack balanced even when a
                // renderer throws.
                poseStack.m_85836_();
                try {
                    poseStack.m_85837_(
                            track.position.m_123341_() - cameraPosition.f_82479_,
                            track.position.m_123342_() - cameraPosition.f_82480_,
                            track.position.m_123343_() - cameraPosition.f_82481_);
                    renderProxy(minecraft, track, visual, partialTick, poseStack, buffers);
                    submitted++;
                    // farthest only feeds the diagnostic log line.
                    farthest = Math.max(farthest, cameraPosition.m_82554_(
                            Vec3.m_82512_(track.position)));
                } catch (RuntimeException | LinkageError exception) {
                    disableType(track.type, exception);
                } finally {
                    poseStack.m_85849_();
                }
            }
        } finally {
            // Ending the batches in finally flushes what was already submitted even if the loop
            // fails.
            buffers.endBatches();
            if (diagnosticCount < 30 && now >= nextDiagnostic) {
                LOGGER.info("DHPE block entities: tracked={}, selected={}, submitted={}, farthest={}, lodRadius={}, dedicatedBuffer=true, vanillaCulling=false",
                        TRACKS.size(), RENDER_SELECTION.size(), submitted, Math.round(farthest),
                        DistantHorizonsDepthBridge.lodRenderDistanceBlocks());
                diagnosticCount++;
                nextDiagnostic = now + STALE_NANOS;
            }
        }
    }

    /**
     * Resets the counters so the next tick rebuilds the selection and diagnostics start again,
     * while DISABLED_TYPES is kept.
     */
    public static void clear() {
        TRACKS.clear();
        RENDER_SELECTION.clear();
        trackedLevel = null;
        selectionAgeTicks = SELECTION_REFRESH_TICKS;
        selectionDirty = true;
        nextDiagnostic = 0L;
        diagnosticCount = 0;
    }

    /**
     * Looks up the renderer from the proxy but draws visual. render picks the loaded entity only
     * when its m_58903_ equals the proxy's. A type without a renderer is skipped without error.
     */
    private static void renderProxy(Minecraft minecraft, Track track, BlockEntity visual, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers) {
        if (TaczTargetPreview.supports(visual)) {
            TaczTargetPreview.render(visual, partialTick, poseStack, buffers, track.packedLight);
            return;
        }
        BlockEntityRenderer<BlockEntity> renderer = minecraft.m_167982_().m_112265_(track.proxy);
        if (renderer == null) {
            return;
        }
        renderer.m_6922_(visual, partialTick, poseStack, buffers, track.packedLight, OverlayTexture.f_118083_);
    }

    /**
     * Records which positions were selected before, so each candidate carries a retained flag into
     * DistantRenderBudget.select. The counters are reset even on early return, so an empty result
     * waits ten ticks unless something marks the selection dirty.
     */
    private static void rebuildSelection(Minecraft minecraft) {
        Set<BlockPos> retained = new HashSet<>();
        for (Track track : RENDER_SELECTION) {
            retained.add(track.position);
        }
        RENDER_SELECTION.clear();
        selectionAgeTicks = 0;
        selectionDirty = false;
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        Vec3 origin = minecraft.f_91074_.m_20182_();
        List<DistantRenderBudget.Candidate<Track>> candidates = new ArrayList<>(TRACKS.size());
        // Only tracks that have a renderer become candidates, keyed by their distance value from
        // the f_91074_ position.
        for (Track track : TRACKS.values()) {
            if (minecraft.m_167982_().m_112265_(track.proxy) == null) {
                continue;
            }
            candidates.add(new DistantRenderBudget.Candidate<>(track,
                    origin.m_82557_(Vec3.m_82512_(track.position)),
                    retained.contains(track.position)));
        }
        // The LOD render distance is capped by the configured maximum only when that maximum is
        // positive. For example, 512 capped by 256 gives 256, which is passed squared as 65536.
        double distance = DistantHorizonsDepthBridge.lodRenderDistanceBlocks();
        int configuredDistance = DhpeConfig.maximumBlockEntityDistanceBlocks();
        if (configuredDistance > 0) {
            distance = Math.min(distance, configuredDistance);
        }
        RENDER_SELECTION.addAll(DistantRenderBudget.select(candidates,
                DhpeConfig.maximumRenderedBlockEntities(), distance * distance));
    }

    /**
     * Acts only on the first failure of a type. Later calls return early, so each type logs one
     * warning.
     */
    private static void disableType(ResourceLocation type, Throwable exception) {
        if (!DISABLED_TYPES.add(type)) {
            return;
        }
        TRACKS.values().removeIf(track -> track.type.equals(type));
        selectionDirty = true;
        LOGGER.warn("Disabled unsupported distant block-entity renderer {} for this client session.", type, exception);
    }

    /**
     * One proxy BlockEntity per track is reused across packets. The block state id, timestamp and
     * light change in place.
     */
    private static final class Track {
        private final BlockPos position;
        private final ResourceLocation type;
        private int blockStateId;
        private final BlockEntity proxy;
        private long receivedAtNanos;
        private int packedLight;

        private Track(BlockPos position, ResourceLocation type, int blockStateId, BlockEntity proxy,
                long receivedAtNanos, int packedLight) {
            this.position = position;
            this.type = type;
            this.blockStateId = blockStateId;
            this.proxy = proxy;
            this.receivedAtNanos = receivedAtNanos;
            this.packedLight = packedLight;
        }

        /**
         * Returns null when the type is not registered, the state id resolves to null, or
         * construction fails. A construction failure also disables the type.
         */
        private static Track create(ClientLevel level, DistantBlockEntitySnapshotPacket.BlockEntityState state,
                long now) {
            BlockEntityType<?> rawType = BuiltInRegistries.f_257049_
                    .m_6612_(state.blockEntityType()).orElse(null);
            BlockState blockState = Block.m_49803_(state.blockStateId());
            if (rawType == null || blockState == null) {
                return null;
            }
            BlockEntity proxy;
            try {
                proxy = rawType.m_155264_(state.position(), blockState);
                if (proxy == null) {
                    return null;
                }
                // The level is set before the data is loaded.
                proxy.m_142339_(level);
                proxy.m_142466_(state.data());
            } catch (RuntimeException | LinkageError exception) {
                disableType(state.blockEntityType(), exception);
                return null;
            }
            return new Track(state.position(), state.blockEntityType(), state.blockStateId(),
                    proxy, now, state.packedLight());
        }

        /**
         * Sets a new block state on the proxy only when the id differs. Refreshing receivedAtNanos
         * keeps the track from expiring.
         */
        private void update(DistantBlockEntitySnapshotPacket.BlockEntityState state, long now) {
            if (blockStateId != state.blockStateId()) {
                blockStateId = state.blockStateId();
                proxy.m_155250_(Block.m_49803_(blockStateId));
            }
            receivedAtNanos = now;
            packedLight = state.packedLight();
            proxy.m_142466_(state.data());
        }
    }
}
