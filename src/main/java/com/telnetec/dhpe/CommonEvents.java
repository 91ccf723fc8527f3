/*
 * Routes Forge server events to the three snapshot managers: codec checks once the server has
 * started, a per-tick update for players, entities and block entities, and a reset of all three
 * when the server stops. Chunk load and unload and block place and break are routed only to the
 * block-entity manager. Every handler is static and is registered on the Forge bus through the
 * class annotation, so the private constructor keeps the class from being instantiated.
 */
package com.telnetec.dhpe;

import com.telnetec.dhpe.network.DistantBlockEntitySnapshotManager;
import com.telnetec.dhpe.network.DistantEntitySnapshotManager;
import com.telnetec.dhpe.network.DistantPlayerSnapshotManager;
import com.telnetec.dhpe.network.SnapshotCodecChecks;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonEvents {
    private CommonEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        SnapshotCodecChecks.verify();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire once in the START phase and once in the END phase; filtering to END
        // runs each manager once per tick, after that tick's world update.
        if (event.phase != TickEvent.Phase.END) return;
        // The server comes from the lifecycle hooks, not from the event, and the same instance
        // goes to all three managers in a fixed order.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        DistantPlayerSnapshotManager.onServerTick(server);
        DistantEntitySnapshotManager.onServerTick(server);
        DistantBlockEntitySnapshotManager.onServerTick(server);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Each manager is reset while the server is stopping, so no state from this run is still
        // held when a later server starts.
        DistantPlayerSnapshotManager.reset();
        DistantEntitySnapshotManager.reset();
        DistantBlockEntitySnapshotManager.reset();
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        DistantBlockEntitySnapshotManager.onChunkLoad(event);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        DistantBlockEntitySnapshotManager.onChunkUnload(event);
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Placing and breaking both reduce to one notification carrying the level and block
        // position, so the manager handles either change the same way.
        DistantBlockEntitySnapshotManager.onBlockChanged(event.getLevel(), event.getPos());
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        DistantBlockEntitySnapshotManager.onBlockChanged(event.getLevel(), event.getPos());
    }
}
