// Stand-in for Forge's SimpleChannel: a loopback that encodes, decodes and hands each message to its consumer.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
    }

    public String version() {
        return version;
    }

    public boolean accepts(String remoteVersion) {
        return clientAccepts.test(remoteVersion);
    }

    public Map<Class<?>, MessageBuilder<?>> messages() {
        return messages;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.channels.contains(name);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        // Only the target's player connection is used. The message is encoded, decoded and handed
        // to its consumer at once on the calling thread. Forge sends it over the connection and
        // runs the consumer on the receiving side's network thread.
        Connection connection = target.player().f_8906_.f_9742_;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            buffer.writeByte(builder.id);
            builder.encoder.accept(message, buffer);
            if (buffer.readUnsignedByte() != builder.id) {
                throw new IllegalStateException("Message id mismatch");
            }
            M decoded = builder.decoder.apply(buffer);
            connection.received.add(decoded);
            NetworkEvent.Context context = new NetworkEvent.Context(builder.direction);
            builder.consumer.accept(decoded, () -> context);
        } finally {
            buffer.release();
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.messages.values().stream().anyMatch(message -> message.id == id)) {
                throw new IllegalStateException("Duplicate message id " + id);
            }
            channel.messages.put(type, this);
        }
    }
}
