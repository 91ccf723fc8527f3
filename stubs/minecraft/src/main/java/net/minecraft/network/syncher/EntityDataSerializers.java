// Stand-in for Minecraft's EntityDataSerializers and their network ids.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Pose;

public final class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();
    /**
     * Only six serializers exist, numbered by registration order from 0, so Boolean is 4 and Pose
     * is 5 here, which are not the numbers the game sends.
     */
    public static final EntityDataSerializer<Byte> f_135027_ = register(EntityDataSerializer.m_238095_(
            (buffer, value) -> buffer.writeByte(value), FriendlyByteBuf::readByte));
    public static final EntityDataSerializer<Integer> f_135028_ = register(EntityDataSerializer.m_238095_(
            FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_));
    public static final EntityDataSerializer<Float> f_135029_ = register(EntityDataSerializer.m_238095_(
            FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat));
    public static final EntityDataSerializer<String> f_135030_ = register(EntityDataSerializer.m_238095_(
            (buffer, value) -> buffer.m_130072_(value, 32767), buffer -> buffer.m_130136_(32767)));
    public static final EntityDataSerializer<Boolean> f_135035_ = register(EntityDataSerializer.m_238095_(
            FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean));
    public static final EntityDataSerializer<Pose> f_135043_ = register(EntityDataSerializer.m_238095_(
            FriendlyByteBuf::m_130068_, buffer -> buffer.m_130066_(Pose.class)));

    private EntityDataSerializers() {
    }

    private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
        SERIALIZERS.add(serializer);
        return serializer;
    }

    public static EntityDataSerializer<?> m_135052_(int id) {
        return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null;
    }

    public static int m_135058_(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }
}
