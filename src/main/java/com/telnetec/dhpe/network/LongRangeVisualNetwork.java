/*
 * Owns the single Forge channel for the distant-visual packets and registers the three
 * server-to-client messages on it. Each packet is sent to a single player, and only when that
 * player's connection reports the channel.
 */
package com.telnetec.dhpe.network;

import com.telnetec.dhpe.DhPlayersEntitiesMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class LongRangeVisualNetwork {
    /**
     * A peer that has the channel must report this exact version, while acceptMissingOr also lets
     * clients or servers without the channel connect.
     */
    private static final String PROTOCOL = "5";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(DhPlayersEntitiesMod.MODID, "distant_visuals"),
        () -> PROTOCOL,
        NetworkRegistry.acceptMissingOr(PROTOCOL),
        NetworkRegistry.acceptMissingOr(PROTOCOL)
    );

    private LongRangeVisualNetwork() {
    }

    /**
     * Must run before any send. The numbers 0, 1 and 2 identify each message on the wire, so both
     * ends must agree on them for a given PROTOCOL.
     */
    public static void register() {
        // consumerNetworkThread calls each handle on the network thread, which is why the handlers
        // queue their work.
        CHANNEL.messageBuilder(DistantPlayerSnapshotPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(DistantPlayerSnapshotPacket::encode)
            .decoder(DistantPlayerSnapshotPacket::decode)
            .consumerNetworkThread(DistantPlayerSnapshotPacket::handle)
            .add();
        CHANNEL.messageBuilder(DistantEntitySnapshotPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(DistantEntitySnapshotPacket::encode)
            .decoder(DistantEntitySnapshotPacket::decode)
            .consumerNetworkThread(DistantEntitySnapshotPacket::handle)
            .add();
        CHANNEL.messageBuilder(DistantBlockEntitySnapshotPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(DistantBlockEntitySnapshotPacket::encode)
            .decoder(DistantBlockEntitySnapshotPacket::decode)
            .consumerNetworkThread(DistantBlockEntitySnapshotPacket::handle)
            .add();
    }

    public static boolean isSupportedBy(ServerPlayer player) {
        // Returns false for a null player or a null f_8906_; otherwise it asks the channel whether
        // it is present on the remote side of f_8906_.f_9742_.
        return player != null
            && player.f_8906_ != null
            && CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    public static void send(ServerPlayer player, DistantPlayerSnapshotPacket packet) {
        // Unsupported players are skipped without error, so callers can loop over everyone;
        // PacketDistributor.PLAYER targets only this player.
        if (!isSupportedBy(player)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void send(ServerPlayer player, DistantEntitySnapshotPacket packet) {
        if (!isSupportedBy(player)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void send(ServerPlayer player, DistantBlockEntitySnapshotPacket packet) {
        if (!isSupportedBy(player)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
