// Stand-in for Minecraft's MinecraftServer: its levels, players and tick loop.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_));
    }

    public void m_130011_() {
        ServerLifecycleHooks.handleServerStarted(this);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * Only counts the tick and posts the start and end events back to back; no level, player or
     * scheduled work runs in between, unlike the game.
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }

    public void m_7041_() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public int m_129921_() {
        return tickCount;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }
}
