/*
 * Keeps a track for each remote player listed in distant-player snapshot packets and draws up to
 * DhpeConfig.maximumRenderedPlayers() of the nearest through a RemotePlayer proxy. accept() makes
 * the packet's players, minus the local player, the tracked set, and moves each track's current
 * snapshot to previous. tick() drops tracks with no packet for 10 seconds, advances each proxy's
 * animation state and rebuilds the render selection through DistantRenderBudget. Each frame,
 * beginFrame() must come before markVanillaRendered(), and both before render(), which skips
 * players vanilla already drew and blends the rest between their two snapshots. All state is
 * static and is cleared when the client level changes or is gone.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.telnetec.dhpe.network.DistantPlayerInterpolation;
import com.telnetec.dhpe.network.DistantPlayerSnapshotPacket;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class DistantPlayerRenderState {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Ten seconds (10^10 ns) without a packet makes a track stale: tick() removes it, and render()
     * also skips it, because the selection it reads may be up to ten ticks old.
     */
    private static final long STALE_NANOS = 10_000_000_000L;
    /**
     * Counted in client ticks, not frames; a dirty flag forces an earlier rebuild.
     */
    private static final int SELECTION_REFRESH_TICKS = 10;
    /**
     * Index i of a snapshot's equipment list is put into EQUIPMENT[i], so this order must match
     * the order in which the packet lists equipment.
     */
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.FEET,
            EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };
    /**
     * One track per remote player id; RENDER_SELECTION holds some of these same Track objects, so
     * a removal must be applied to both.
     */
    private static final Map<UUID, Track> TRACKS = new HashMap<>();
    private static final List<Track> RENDER_SELECTION = new ArrayList<>();
    /**
     * Ids the vanilla renderer drew in the current frame; render() skips them so that a player is
     * not drawn twice.
     */
    private static final Set<UUID> VANILLA_RENDERED_THIS_FRAME = new HashSet<>();
    /**
     * Each proxy is built against this level, so a change of level clears every track.
     */
    private static ClientLevel trackedLevel;
    /**
     * Starts at the interval so that the first tick after a clear rebuilds the selection.
     */
    private static int selectionAgeTicks = SELECTION_REFRESH_TICKS;
    private static boolean selectionDirty = true;
    /**
     * Set once and never reset, not even by clear(), so only the first render failure of the
     * session is logged.
     */
    private static boolean renderFailureLogged;

    private DistantPlayerRenderState() {
    }

    /**
     * Each packet is treated as the full list: a tracked player missing from it is dropped at
     * once, not after STALE_NANOS.
     */
    public static void accept(DistantPlayerSnapshotPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            clear();
            return;
        }
        if (trackedLevel != level) {
            clear();
            trackedLevel = level;
        }

        long now = System.nanoTime();
        // With no local player the id is null, and no entry is excluded because equals(null) is
        // false for any UUID.
        UUID localPlayer = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_20148_();
        Set<UUID> present = new HashSet<>();
        for (DistantPlayerSnapshotPacket.PlayerState state : packet.players()) {
            if (!state.playerId().equals(localPlayer)) {
                present.add(state.playerId());
            }
        }
        // Removing through keySet() deletes the map entries; the selection is pruned only when
        // something went, and it is marked dirty so the next tick refills the freed slots.
        if (TRACKS.keySet().removeIf(id -> !present.contains(id))) {
            RENDER_SELECTION.removeIf(track -> !present.contains(track.playerId));
            selectionDirty = true;
        }

        for (DistantPlayerSnapshotPacket.PlayerState state : packet.players()) {
            if (!present.contains(state.playerId())) {
                continue;
            }
            Track track = TRACKS.get(state.playerId());
            if (track != null) {
                // An existing track keeps its place in the selection and only gets a new snapshot
                // pair for interpolate().
                track.update(state, now, packet.equipmentIncluded());
                continue;
            }
            // A new player can be drawn only after the rebuild that this dirty flag schedules for
            // the next tick.
            TRACKS.put(state.playerId(), new Track(level, state, now, packet.equipmentIncluded()));
            selectionDirty = true;
        }
    }

    /**
     * Must run at the start of every frame, before markVanillaRendered(); otherwise ids from the
     * last frame would keep hiding players.
     */
    public static void beginFrame() {
        VANILLA_RENDERED_THIS_FRAME.clear();
    }

    public static void markVanillaRendered(UUID playerId) {
        if (playerId != null) {
            VANILLA_RENDERED_THIS_FRAME.add(playerId);
        }
    }

    /**
     * Runs once per client tick; the level check mirrors the one in accept(), so either path
     * resets on a change of level.
     */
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
        // Example: a track whose last packet came 10.2 s ago gives now - receivedAtNanos =
        // 10_200_000_000, which is over STALE_NANOS, so the track is removed and the selection
        // marked dirty.
        if (TRACKS.values().removeIf(track -> now - track.receivedAtNanos > STALE_NANOS)) {
            selectionDirty = true;
        }
        // Every track advances, selected or not, so a player that re-enters the selection brings
        // an up-to-date animation state.
        TRACKS.values().forEach(Track::advanceAnimation);
        // Incremented before the test and zeroed by rebuildSelection(), so with no dirty marks a
        // rebuild falls on every tenth tick.
        selectionAgeTicks++;
        if (selectionDirty || selectionAgeTicks >= SELECTION_REFRESH_TICKS) {
            rebuildSelection(minecraft);
        }
    }

    public static boolean hasRenderablePlayers() {
        return !RENDER_SELECTION.isEmpty();
    }

    public static void render(PoseStack poseStack, Camera camera, float partialTick,
                              DistantHorizonsDepthBridge.DepthSnapshot dhDepth, boolean lodOcclusion, float depthBias) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || RENDER_SELECTION.isEmpty()) {
            return;
        }
        RenderTarget target = minecraft.m_91385_();
        // If DistantPlayerShader.prepare returns false, the pass ends before any buffer is made
        // and nothing is drawn.
        if (!DistantPlayerShader.prepare(dhDepth, target.f_83915_, target.f_83916_, lodOcclusion, depthBias)) {
            return;
        }

        LodOccludingBufferSource occludingBuffers = new LodOccludingBufferSource();
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        Vec3 cameraPosition = camera.m_90583_();
        Set<UUID> drawnMounts = new HashSet<>();
        long now = System.nanoTime();
        try {
            // Loops over a copy, so a change to RENDER_SELECTION during the loop cannot throw
            // ConcurrentModificationException.
            for (Track track : List.copyOf(RENDER_SELECTION)) {
                // Invisibility is read from the newest snapshot, since it may have changed after
                // the last selection rebuild.
                if (now - track.receivedAtNanos > STALE_NANOS
                        || VANILLA_RENDERED_THIS_FRAME.contains(track.playerId)
                        || track.current.invisible()) {
                    continue;
                }
                try {
                    // Blending uses System.nanoTime() against the packet arrival times, not
                    // partialTick, and its result is written into the proxy before anything is
                    // drawn.
                    InterpolatedState state = track.interpolate(now);
                    track.applyInterpolated(state);
                    track.mount.render(poseStack, cameraPosition, partialTick, occludingBuffers,
                            track.current.packedLight(), drawnMounts);
                    // The dispatcher gets camera-relative coordinates: a player at x = 1200.5 seen
                    // from a camera at x = 1000.0 is drawn at 200.5.
                    dispatcher.m_114384_(track.proxy, state.x - cameraPosition.f_82479_,
                            state.y - cameraPosition.f_82480_,
                            state.z - cameraPosition.f_82481_, state.yRot, partialTick, poseStack, occludingBuffers,
                            track.current.packedLight());
                } catch (RuntimeException | LinkageError exception) {
                    if (!renderFailureLogged) {
                        renderFailureLogged = true;
                        LOGGER.warn("Could not render distant player {}.", track.current.name(), exception);
                    }
                }
            }
        } finally {
            // In finally, so the batches of the occluding buffers are ended even when an error
            // that is not caught above leaves the loop.
            occludingBuffers.endBatches();
        }
    }

    /**
     * renderFailureLogged is left as it is; the age and dirty values force a rebuild on the next
     * tick.
     */
    public static void clear() {
        TRACKS.clear();
        RENDER_SELECTION.clear();
        VANILLA_RENDERED_THIS_FRAME.clear();
        trackedLevel = null;
        selectionAgeTicks = SELECTION_REFRESH_TICKS;
        selectionDirty = true;
    }

    /**
     * Ids shown before this rebuild are passed as retained, so DistantRenderBudget favours them
     * and a player near the cut-off does not swap in and out at each refresh.
     */
    private static void rebuildSelection(Minecraft minecraft) {
        Set<UUID> retained = new HashSet<>();
        for (Track track : RENDER_SELECTION) {
            retained.add(track.playerId);
        }
        RENDER_SELECTION.clear();
        // Age and dirty are reset even on the early return below, so a state with no tracks is not
        // rebuilt every tick.
        selectionAgeTicks = 0;
        selectionDirty = false;
        if (minecraft == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null || TRACKS.isEmpty()) {
            return;
        }
        // Distances are measured from the local player's position, not from the camera.
        Vec3 origin = minecraft.f_91074_.m_20182_();
        List<DistantRenderBudget.Candidate<Track>> candidates = new ArrayList<>(TRACKS.size());
        for (Track track : TRACKS.values()) {
            // Invisible players never take a slot in the budget.
            if (track.current.invisible()) {
                continue;
            }
            double distanceSquared = origin.m_82531_(track.current.x(), track.current.y(), track.current.z());
            candidates.add(new DistantRenderBudget.Candidate<>(
                    track, distanceSquared, retained.contains(track.playerId)));
        }
        // Only players within lodRenderDistanceBlocks() qualify; the bound is squared to match
        // distanceSquared, e.g. 512 blocks gives 262144.
        double maximumDistance = DistantHorizonsDepthBridge.lodRenderDistanceBlocks();
        RENDER_SELECTION.addAll(DistantRenderBudget.select(
                candidates, DhpeConfig.maximumRenderedPlayers(), maximumDistance * maximumDistance));
    }

    /**
     * Holds the last two snapshots of one player with their arrival times, plus the proxy entity
     * and mount state drawn for it.
     */
    private static final class Track {
        private final UUID playerId;
        private final PlayerProxy proxy;
        private final DistantMountState mount = new DistantMountState();
        private DistantPlayerSnapshotPacket.PlayerState previous;
        private DistantPlayerSnapshotPacket.PlayerState current;
        private long previousReceivedAtNanos;
        private long receivedAtNanos;

        /**
         * Both snapshots start as the first state, so until a second packet arrives any alpha
         * blends the state with itself and gives that same state.
         */
        private Track(ClientLevel level, DistantPlayerSnapshotPacket.PlayerState state, long now,
                      boolean equipmentIncluded) {
            this.playerId = state.playerId();
            this.proxy = new PlayerProxy(level, new GameProfile(state.playerId(), state.name()));
            this.previous = state;
            this.current = state;
            this.previousReceivedAtNanos = now;
            this.receivedAtNanos = now;
            applySnapshot(state, equipmentIncluded);
        }

        private void update(DistantPlayerSnapshotPacket.PlayerState state, long now, boolean equipmentIncluded) {
            previous = current;
            previousReceivedAtNanos = receivedAtNanos;
            current = state;
            receivedAtNanos = now;
            applySnapshot(state, equipmentIncluded);
        }

        private void applySnapshot(DistantPlayerSnapshotPacket.PlayerState state, boolean equipmentIncluded) {
            proxy.m_20124_(state.pose());
            proxy.m_36163_(state.mainArm());
            proxy.setModelParts(state.modelParts());
            proxy.m_6858_(state.sprinting());
            proxy.m_6842_(state.invisible());
            proxy.m_6853_(state.onGround());
            proxy.m_20334_(state.velocityX(), state.velocityY(), state.velocityZ());
            proxy.m_5618_(state.bodyYRot());
            proxy.m_5616_(state.headYRot());
            // Without equipment in the packet, the proxy keeps the items from the last packet that
            // carried them.
            if (!equipmentIncluded) {
                return;
            }
            for (int slot = 0; slot < EQUIPMENT.length; slot++) {
                // Slots past the end of the list get ItemStack.f_41583_, so a shorter list still
                // overwrites all six slots.
                ItemStack stack = slot < state.equipment().size()
                        ? state.equipment().get(slot).m_41777_()
                        : ItemStack.f_41583_;
                proxy.m_8061_(EQUIPMENT[slot], stack);
            }
        }

        private void advanceAnimation() {
            proxy.f_19797_++;
            // Only horizontal velocity counts. Example: velocity (0.12, y, 0.16) gives 0.2, times
            // 4 is 0.8; any horizontal speed of 0.25 or more clamps to 1.0.
            float horizontalSpeed = (float) Math.sqrt(current.velocityX() * current.velocityX()
                    + current.velocityZ() * current.velocityZ());
            proxy.f_267362_.m_267566_(Mth.m_14036_(horizontalSpeed * 4.0F, 0.0F, 1.0F), 0.35F);
        }

        private InterpolatedState interpolate(long now) {
            float alpha = DistantPlayerInterpolation.alpha(previousReceivedAtNanos, receivedAtNanos, now);
            // When shouldSnap returns true for the two positions, alpha is forced to 1.0 so that
            // every field takes the current snapshot's value.
            if (DistantPlayerInterpolation.shouldSnap(previous.x(), previous.y(), previous.z(),
                    current.x(), current.y(), current.z())) {
                alpha = 1.0F;
            }
            // Position and pitch use m_14139_ and m_14179_, the three yaw values m_14189_; alpha
            // is kept in the result for the mount.
            return new InterpolatedState(alpha,
                    Mth.m_14139_(alpha, previous.x(), current.x()),
                    Mth.m_14139_(alpha, previous.y(), current.y()),
                    Mth.m_14139_(alpha, previous.z(), current.z()),
                    Mth.m_14189_(alpha, previous.yRot(), current.yRot()),
                    Mth.m_14179_(alpha, previous.xRot(), current.xRot()),
                    Mth.m_14189_(alpha, previous.bodyYRot(), current.bodyYRot()),
                    Mth.m_14189_(alpha, previous.headYRot(), current.headYRot()));
        }

        private void applyInterpolated(InterpolatedState state) {
            // These fields take the proxy's values from before the setters below run, so they keep
            // what was set the last time this track was drawn while the setters put in this
            // frame's state.
            proxy.f_19854_ = proxy.m_20185_();
            proxy.f_19855_ = proxy.m_20186_();
            proxy.f_19856_ = proxy.m_20189_();
            proxy.f_19790_ = proxy.m_20185_();
            proxy.f_19791_ = proxy.m_20186_();
            proxy.f_19792_ = proxy.m_20189_();
            proxy.f_19859_ = proxy.m_146908_();
            proxy.f_19860_ = proxy.m_146909_();
            proxy.m_6034_(state.x, state.y, state.z);
            proxy.m_146922_(state.yRot);
            proxy.m_146926_(state.xRot);
            // Body and head rotation follow the same save-then-set order.
            proxy.f_20884_ = proxy.f_20883_;
            proxy.f_20886_ = proxy.f_20885_;
            proxy.m_5618_(state.bodyYRot);
            proxy.m_5616_(state.headYRot);
            // The mount blends the same two snapshots with the same alpha, so rider and mount stay
            // in step.
            mount.apply(proxy, previous.mount(), current.mount(), state.alpha);
        }
    }

    // Player's model-part accessor is protected, so only a subclass can set it.
    private static final class PlayerProxy extends RemotePlayer {
        private PlayerProxy(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        private void setModelParts(byte modelParts) {
            m_20088_().m_135381_(f_36089_, modelParts);
        }
    }

    private record InterpolatedState(float alpha, double x, double y, double z, float yRot,
                                     float xRot, float bodyYRot, float headYRot) {
    }
}
