// Stand-in for Minecraft's BlockState: a block with at most one property value.
package net.minecraft.world.level.block.state;

import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Property<?> property;
    private final Comparable<?> value;

    public BlockState(Block block, Property<?> property, Comparable<?> value) {
        this.block = block;
        this.property = property;
        this.value = value;
    }

    public Block m_60734_() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (this.property != property) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        for (BlockState state : block.states()) {
            if (state.property == property && Objects.equals(state.value, value)) {
                return state;
            }
        }
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
    }

    @Override
    public String toString() {
        return block + (property == null ? "" : "[" + property + "=" + value + "]");
    }
}
