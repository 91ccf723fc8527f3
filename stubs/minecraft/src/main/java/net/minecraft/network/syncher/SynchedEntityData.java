// Stand-in for Minecraft's SynchedEntityData: defined items per entity, set, get and assign.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> ID_POOL = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

    /**
     * The entity is ignored, so no change is ever reported back to it.
     */
    public SynchedEntityData(Entity entity) {
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> type = owner; type != null && id < 0; type = type.getSuperclass()) {
            id = ID_POOL.getOrDefault(type, -1);
        }
        ID_POOL.put(owner, ++id);
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big");
        }
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (accessors.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_());
        }
        accessors.put(accessor.m_135015_(), accessor);
        values.put(accessor.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!accessors.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.m_135015_());
        }
        return (T) values.get(accessor.m_135015_());
    }

    /**
     * Stores the value even when it equals the old one and marks nothing dirty; the game skips
     * equal values and, on a change, flags the item for sending and notifies the entity.
     */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_135370_(accessor);
        values.put(accessor.m_135015_(), value);
    }

    /**
     * Values are applied without notifying the entity, unlike the game.
     */
    public void m_135356_(List<DataValue<?>> incoming) {
        for (DataValue<?> value : incoming) {
            EntityDataAccessor<?> accessor = accessors.get(value.f_252469_());
            if (accessor == null) {
                continue;
            }
            if (accessor.m_135016_() != value.f_252511_()) {
                throw new IllegalStateException("Invalid entity data item type for field " + value.f_252469_());
            }
            values.put(value.f_252469_(), value.f_252525_());
        }
    }

    public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) {
        public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), value);
        }

        public void m_252897_(FriendlyByteBuf buffer) {
            int serializer = EntityDataSerializers.m_135058_(f_252511_);
            if (serializer < 0) {
                throw new EncoderException("Unknown serializer type " + f_252511_);
            }
            buffer.writeByte(f_252469_);
            buffer.m_130130_(serializer);
            f_252511_.m_6856_(buffer, f_252525_);
        }

        public static DataValue<?> m_252860_(FriendlyByteBuf buffer, int id) {
            EntityDataSerializer<?> serializer = EntityDataSerializers.m_135052_(buffer.m_130242_());
            if (serializer == null) {
                throw new DecoderException("Unknown serializer type");
            }
            return read(buffer, id, serializer);
        }

        private static <T> DataValue<T> read(FriendlyByteBuf buffer, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.m_6709_(buffer));
        }
    }

    private static final class EncoderException extends RuntimeException {
        EncoderException(String message) {
            super(message);
        }
    }

    private static final class DecoderException extends RuntimeException {
        DecoderException(String message) {
            super(message);
        }
    }
}
