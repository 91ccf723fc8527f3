// Stand-in for Forge's NetworkRegistry: the channels by name.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // serverAccepts is dropped here; Forge checks both sides when connecting.
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAccepts);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }

    public static Map<ResourceLocation, SimpleChannel> channels() {
        return CHANNELS;
    }

    public static void handshake(Connection connection, Map<ResourceLocation, String> remoteVersions) {
        Set<ResourceLocation> accepted = connection.channels;
        CHANNELS.forEach((name, channel) -> {
            String remote = remoteVersions.getOrDefault(name, ABSENT);
            // A rejected version only leaves the channel unmarked here; Forge refuses the
            // connection.
            if (channel.accepts(remote) && !ABSENT.equals(remote)) {
                accepted.add(name);
            }
        });
    }
}
