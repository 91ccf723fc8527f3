// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /**
     * Skips the game's login work, such as sending join packets.
     */
    public void m_11261_(Connection connection, ServerPlayer player) {
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
        players.add(player);
        player.m_9236_().m_7967_(player);
    }
}
