// Stand-in for Minecraft's EntityDataSerializer.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void m_6856_(FriendlyByteBuf buffer, T value);

    T m_6709_(FriendlyByteBuf buffer);

    T m_7020_(T value);

    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> m_238095_(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return m_238095_(writer, reader, UnaryOperator.identity());
    }

    static <T> EntityDataSerializer<T> m_238095_(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader,
                                                 UnaryOperator<T> copier) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buffer, T value) {
                writer.accept(buffer, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }

            @Override
            public T m_7020_(T value) {
                return copier.apply(value);
            }
        };
    }
}
