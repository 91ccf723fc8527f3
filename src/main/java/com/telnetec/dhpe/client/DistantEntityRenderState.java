/*
 * Keeps a table of proxy entities, keyed by UUID and built from server snapshot packets, and draws
 * a distance-limited subset of them each frame. accept() treats each packet as the full set of
 * entities: it drops tracks missing from it, updates tracks of the same type and creates proxies
 * for new ones. tick() drops tracks with no snapshot for ten seconds, advances their animation and
 * rebuilds RENDER_SELECTION when it is dirty or ten ticks old. render() moves each selected proxy
 * to a point between its last two snapshots and draws it, unless the normal renderer or a vehicle
 * handoff already owns it. All state is static and is reset when the client level changes or goes
 * away, except the set of disabled types. For the vanilla skip to work, a frame must call
 * beginFrame first, then markVanillaRendered, then render.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhpeConfig;
import com.telnetec.dhpe.client.dh.DistantHorizonsDepthBridge;
import com.telnetec.dhpe.network.DistantEntitySnapshotPacket;
import com.telnetec.dhpe.network.DistantPlayerInterpolation;
import com.telnetec.dhpe.network.VehicleVisualState;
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
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class DistantEntityRenderState {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * 10_000_000_000 ns is ten seconds; a track whose latest snapshot is older than this is
     * removed in tick and skipped in render.
     */
    private static final long STALE_NANOS = 10_000_000_000L;
    /**
     * Without a dirty flag, the selection is rebuilt once every this many ticks.
     */
    private static final int SELECTION_REFRESH_TICKS = 10;
    /**
     * Index i of a snapshot's equipment list goes to EQUIPMENT[i]: 0 is main hand and 5 is head.
     */
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.FEET,
            EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };
    private static final Map<UUID, Track> TRACKS = new HashMap<>();
    private static final List<Track> RENDER_SELECTION = new ArrayList<>();
    /**
     * clear() never empties this set, so a disabled type stays disabled across level changes.
     */
    private static final Set<ResourceLocation> DISABLED_TYPES = new HashSet<>();
    private static final Set<UUID> VANILLA_RENDERED_THIS_FRAME = new HashSet<>();
    /**
     * The level is compared by identity, so a switch to another level throws away proxies made for
     * the old one.
     */
    private static ClientLevel trackedLevel;
    /**
     * Starts at the refresh interval so the first tick after a reset rebuilds the selection.
     */
    private static int selectionAgeTicks = SELECTION_REFRESH_TICKS;
    private static boolean selectionDirty = true;

    private DistantEntityRenderState() {
    }

    /**
     * Any tracked UUID that is missing from the packet is dropped. Entries of disabled types get
     * no track.
     */
    public static void accept(DistantEntitySnapshotPacket packet) {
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
        Set<UUID> present = new HashSet<>();
        for (DistantEntitySnapshotPacket.EntityState state : packet.entities()) {
            present.add(state.entityUuid());
        }
        // Removing through keySet also removes from the map. The selection is pruned at once so
        // render stops drawing removed entities before the next rebuild.
        if (TRACKS.keySet().removeIf(id -> !present.contains(id))) {
            RENDER_SELECTION.removeIf(track -> !present.contains(track.entityUuid));
            selectionDirty = true;
        }

        for (DistantEntitySnapshotPacket.EntityState state : packet.entities()) {
            if (DISABLED_TYPES.contains(state.entityType())) {
                continue;
            }
            Track track = TRACKS.get(state.entityUuid());
            // A proxy is reused only if the entity type is unchanged; if the type changed, a new
            // proxy is built and replaces the map entry.
            if (track != null && track.current.entityType().equals(state.entityType())) {
                track.update(state, now);
                continue;
            }
            track = Track.create(level, state, now);
            if (track != null) {
                TRACKS.put(state.entityUuid(), track);
                selectionDirty = true;
            }
        }
    }

    public static void beginFrame() {
        VANILLA_RENDERED_THIS_FRAME.clear();
    }

    public static void markVanillaRendered(UUID entityId) {
        if (entityId != null) {
            VANILLA_RENDERED_THIS_FRAME.add(entityId);
        }
    }

    /**
     * Runs once per client tick; a null client or level wipes all tracks.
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
        // Staleness is measured from the arrival of the most recent snapshot, not from the
        // previous one.
        if (TRACKS.values().removeIf(track -> now - track.receivedAtNanos > STALE_NANOS)) {
            selectionDirty = true;
        }
        TRACKS.values().forEach(Track::advanceAnimation);
        // Example: a rebuild sets the age to 0, and the tenth tick after that brings it to 10,
        // which triggers the next rebuild.
        selectionAgeTicks++;
        if (selectionDirty || selectionAgeTicks >= SELECTION_REFRESH_TICKS) {
            rebuildSelection(minecraft);
        }
    }

    public static boolean hasRenderableEntities() {
        return !RENDER_SELECTION.isEmpty();
    }

    /**
     * dhDepth, lodOcclusion and depthBias are passed only to DistantPlayerShader.prepare; if it
     * refuses, nothing is drawn.
     */
    public static void render(PoseStack poseStack, Camera camera, float partialTick,
                              DistantHorizonsDepthBridge.DepthSnapshot dhDepth, boolean lodOcclusion, float depthBias) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || RENDER_SELECTION.isEmpty()) {
            return;
        }
        RenderTarget target = minecraft.m_91385_();
        if (!DistantPlayerShader.prepare(dhDepth, target.f_83915_, target.f_83916_, lodOcclusion, depthBias)) {
            return;
        }

        LodOccludingBufferSource occludingBuffers = new LodOccludingBufferSource();
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        Vec3 cameraPosition = camera.m_90583_();
        long now = System.nanoTime();
        try {
            // Loops over a copy, so changes to the live selection during drawing do not disturb
            // the iteration.
            for (Track track : List.copyOf(RENDER_SELECTION)) {
                // The checks are repeated here because the selection can be up to ten ticks old.
                if (now - track.receivedAtNanos > STALE_NANOS
                        || VANILLA_RENDERED_THIS_FRAME.contains(track.entityUuid)
                        || track.current.invisible()
                        || DISABLED_TYPES.contains(track.current.entityType())
                        || VehicleRenderHandoff.normalRendererOwns(track.entityUuid)) {
                    continue;
                }
                InterpolatedState state = track.interpolate(now);
                // Positions the proxy before the dispatcher reads it.
                track.applyInterpolated(state);
                try {
                    if (TaczMinecartPreview.supports(track.proxy)) {
                        // Positions are made relative to the camera, in the same way as in the
                        // generic dispatcher call below.
                        TaczMinecartPreview.render(track.proxy,
                                state.x - cameraPosition.f_82479_, state.y - cameraPosition.f_82480_,
                                state.z - cameraPosition.f_82481_,
                                state.yRot, partialTick, poseStack, occludingBuffers, track.current.packedLight());
                        continue;
                    }
                    dispatcher.m_114384_(track.proxy, state.x - cameraPosition.f_82479_,
                            state.y - cameraPosition.f_82480_,
                            state.z - cameraPosition.f_82481_, state.yRot, partialTick, poseStack, occludingBuffers,
                            track.current.packedLight());
                } catch (RuntimeException | LinkageError exception) {
                    disableType(track.current.entityType(), exception);
                }
            }
        } finally {
            // In a finally block, so batches are ended even when an error that is not caught
            // escapes the loop.
            occludingBuffers.endBatches();
        }
    }

    public static void clear() {
        TRACKS.clear();
        RENDER_SELECTION.clear();
        VANILLA_RENDERED_THIS_FRAME.clear();
        trackedLevel = null;
        selectionAgeTicks = SELECTION_REFRESH_TICKS;
        selectionDirty = true;
    }

    /**
     * The previous selection is kept as a UUID set so that each candidate can tell
     * DistantRenderBudget whether it was already selected.
     */
    private static void rebuildSelection(Minecraft minecraft) {
        Set<UUID> retained = new HashSet<>();
        for (Track track : RENDER_SELECTION) {
            retained.add(track.entityUuid);
        }
        RENDER_SELECTION.clear();
        // Reset before the early return, so an empty world does not force a rebuild on every tick.
        selectionAgeTicks = 0;
        selectionDirty = false;
        if (minecraft == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null || TRACKS.isEmpty()) {
            return;
        }
        Vec3 origin = minecraft.f_91074_.m_20182_();
        List<DistantRenderBudget.Candidate<Track>> candidates = new ArrayList<>(TRACKS.size());
        for (Track track : TRACKS.values()) {
            if (track.current.invisible() || DISABLED_TYPES.contains(track.current.entityType())) {
                continue;
            }
            // Distance is squared, and so is the limit: a 512-block setting gives 262144.
            double distanceSquared = origin.m_82531_(track.current.x(), track.current.y(), track.current.z());
            candidates.add(new DistantRenderBudget.Candidate<>(
                    track, distanceSquared, retained.contains(track.entityUuid)));
        }
        double maximumDistance = DhpeConfig.maximumEntityDistanceBlocks();
        RENDER_SELECTION.addAll(DistantRenderBudget.select(
                candidates, DhpeConfig.maximumRenderedEntities(), maximumDistance * maximumDistance));
    }

    private static void disableType(ResourceLocation entityType, Throwable exception) {
        // add returns false for a type that is already disabled, so the purge and the warning
        // happen once per type.
        if (!DISABLED_TYPES.add(entityType)) {
            return;
        }
        TRACKS.values().removeIf(track -> track.current.entityType().equals(entityType));
        selectionDirty = true;
        LOGGER.warn("Disabled unsupported distant entity renderer {} for this client session.", entityType, exception);
    }

    /**
     * Holds one proxy entity plus the last two snapshots and their arrival times, which
     * interpolation uses.
     */
    private static final class Track {
        private final UUID entityUuid;
        private final Entity proxy;
        private DistantEntitySnapshotPacket.EntityState previous;
        private DistantEntitySnapshotPacket.EntityState current;
        private long previousReceivedAtNanos;
        private long receivedAtNanos;

        private Track(Entity proxy, DistantEntitySnapshotPacket.EntityState state, long now) {
            this.entityUuid = state.entityUuid();
            this.proxy = proxy;
            this.previous = state;
            this.current = state;
            this.previousReceivedAtNanos = now;
            this.receivedAtNanos = now;
            applySnapshot(state);
        }

        /**
         * Returns null when the type is not registered, when its proxy cannot be built (the type
         * is then disabled) or when the proxy is neither a LivingEntity nor a supported vehicle.
         */
        private static Track create(ClientLevel level, DistantEntitySnapshotPacket.EntityState state, long now) {
            EntityType<?> type = BuiltInRegistries.f_256780_
                    .m_6612_(state.entityType())
                    .orElse(null);
            if (type == null) {
                return null;
            }
            Entity proxy;
            try {
                proxy = type.m_20615_(level);
            } catch (RuntimeException | LinkageError exception) {
                disableType(state.entityType(), exception);
                return null;
            }
            // A null proxy fails the instanceof test and then returns here through the proxy ==
            // null check.
            if (!(proxy instanceof LivingEntity) && (proxy == null || !VehicleVisualState.supported(proxy))) {
                return null;
            }
            // The proxy takes the network id and UUID from the snapshot.
            proxy.m_20234_(state.entityId());
            proxy.m_20084_(state.entityUuid());
            return new Track(proxy, state, now);
        }

        private void update(DistantEntitySnapshotPacket.EntityState state, long now) {
            // The old current snapshot becomes previous, so interpolation always runs from the
            // second-newest snapshot to the newest.
            previous = current;
            previousReceivedAtNanos = receivedAtNanos;
            current = state;
            receivedAtNanos = now;
            applySnapshot(state);
        }

        /**
         * Copies non-positional state onto the proxy; position and rotation are set at render time
         * by applyInterpolated.
         */
        private void applySnapshot(DistantEntitySnapshotPacket.EntityState state) {
            if (VehicleVisualState.supported(proxy)) {
                proxy.m_20088_().m_135356_(state.visualData());
                VehicleVisualState.apply(proxy, state.vehicleState());
            }
            proxy.m_20124_(state.pose());
            proxy.m_6853_(state.onGround());
            proxy.m_6842_(state.invisible());
            proxy.m_20334_(state.velocityX(), state.velocityY(), state.velocityZ());
            if (proxy instanceof AgeableMob ageable) {
                ageable.m_6863_(state.baby());
            }
            if (proxy instanceof LivingEntity living) {
                living.m_5618_(state.bodyYRot());
                living.m_5616_(state.headYRot());
                for (int slot = 0; slot < EQUIPMENT.length; slot++) {
                    // Example: with two equipment entries, the main hand and off hand get items
                    // and the four armour slots get the empty stack.
                    ItemStack stack = slot < state.equipment().size()
                            ? state.equipment().get(slot).m_41777_()
                            : ItemStack.f_41583_;
                    living.m_8061_(EQUIPMENT[slot], stack);
                }
            }
        }

        /**
         * Called once per tick for each track, whether or not the track is selected.
         */
        private void advanceAnimation() {
            proxy.f_19797_++;
            if (proxy instanceof LivingEntity living) {
                // Example: velocity (0.1, y, 0.1) gives a speed of about 0.141; times 4 that is
                // about 0.566, which stays inside the 0 to 1 clamp.
                float horizontalSpeed = (float) Math.sqrt(current.velocityX() * current.velocityX()
                        + current.velocityZ() * current.velocityZ());
                living.f_267362_.m_267566_(Mth.m_14036_(horizontalSpeed * 4.0F, 0.0F, 1.0F), 0.35F);
            }
        }

        private InterpolatedState interpolate(long now) {
            // When shouldSnap says the jump between snapshots is too large, alpha becomes 1 and
            // the proxy jumps straight to the newest snapshot.
            float alpha = DistantPlayerInterpolation.alpha(previousReceivedAtNanos, receivedAtNanos, now);
            if (DistantPlayerInterpolation.shouldSnap(previous.x(), previous.y(), previous.z(),
                    current.x(), current.y(), current.z())) {
                alpha = 1.0F;
            }
            return new InterpolatedState(
                    Mth.m_14139_(alpha, previous.x(), current.x()),
                    Mth.m_14139_(alpha, previous.y(), current.y()),
                    Mth.m_14139_(alpha, previous.z(), current.z()),
                    Mth.m_14189_(alpha, previous.yRot(), current.yRot()),
                    Mth.m_14179_(alpha, previous.xRot(), current.xRot()),
                    Mth.m_14189_(alpha, previous.bodyYRot(), current.bodyYRot()),
                    Mth.m_14189_(alpha, previous.headYRot(), current.headYRot()));
        }

        private void applyInterpolated(InterpolatedState state) {
            // The old position and rotation fields take the pre-move values, so the renderer's
            // partialTick blend runs from the last drawn position to the new one.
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
            if (proxy instanceof LivingEntity living) {
                // The body and head yaw from before the change are saved first, for the same
                // reason.
                living.f_20884_ = living.f_20883_;
                living.f_20886_ = living.f_20885_;
                living.m_5618_(state.bodyYRot);
                living.m_5616_(state.headYRot);
            }
        }
    }

    private record InterpolatedState(double x, double y, double z, float yRot,
                                     float xRot, float bodyYRot, float headYRot) {
    }
}
