// Stand-in for Minecraft's CompoundTag: typed values with a binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] array && array.length == 4;
    }

    public UUID m_128342_(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    private Number number(String key) {
        return values.get(key) instanceof Number value ? value : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.m_6426_()
                : value instanceof int[] array ? array.clone() : value));
        return copy;
    }

    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            int type = value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Float ? 5
                    : value instanceof Double ? 6 : value instanceof String ? 8 : value instanceof CompoundTag ? 10 : 11;
            output.writeByte(type);
            output.writeUTF(entry.getKey());
            switch (type) {
                case 1 -> output.writeByte((Byte) value);
                case 3 -> output.writeInt((Integer) value);
                case 5 -> output.writeFloat((Float) value);
                case 6 -> output.writeDouble((Double) value);
                case 8 -> output.writeUTF((String) value);
                case 10 -> ((CompoundTag) value).write(output);
                default -> {
                    int[] array = (int[]) value;
                    output.writeInt(array.length);
                    for (int element : array) {
                        output.writeInt(element);
                    }
                }
            }
        }
        output.writeByte(0);
    }

    /**
     * Reads with no size or depth limit, unlike Minecraft, which accounts every tag against an
     * NbtAccounter.
     */
    public static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = input.readByte(); type != 0; type = input.readByte()) {
            String key = input.readUTF();
            tag.values.put(key, switch (type) {
                case 1 -> input.readByte();
                case 3 -> input.readInt();
                case 5 -> input.readFloat();
                case 6 -> input.readDouble();
                case 8 -> input.readUTF();
                case 10 -> read(input);
                case 11 -> {
                    int[] array = new int[input.readInt()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = input.readInt();
                    }
                    yield array;
                }
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CompoundTag tag) || !tag.values.keySet().equals(values.keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!Objects.deepEquals(entry.getValue(), tag.values.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes keys only, so tags with equal keys but different values collide; Minecraft hashes
        // the whole map.
        return values.keySet().hashCode();
    }

    /**
     * Prints raw Java values, without the type suffixes, quoted strings and [I;...] arrays of
     * Minecraft's text form.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':')
                .append(value instanceof int[] array ? Arrays.toString(array) : value));
        return text.append('}').toString();
    }
}
