// Stand-in for Minecraft's Block and the global block-state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private final List<BlockState> states = new ArrayList<>();

    public Block() {
        this(null);
    }

    public <T extends Comparable<T>> Block(Property<T> property) {
        if (property == null) {
            states.add(new BlockState(this, null, null));
        } else {
            for (T value : property.m_6908_()) {
                states.add(new BlockState(this, property, value));
            }
        }
        STATE_IDS.addAll(states);
    }

    public List<BlockState> states() {
        return states;
    }

    public BlockState m_49966_() {
        return states.get(0);
    }

    public static int m_49956_(BlockState state) {
        return state == null ? 0 : Math.max(0, STATE_IDS.indexOf(state));
    }

    /**
     * Gives null for an unknown id, where the game gives air's default state.
     */
    public static BlockState m_49803_(int id) {
        return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : null;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
