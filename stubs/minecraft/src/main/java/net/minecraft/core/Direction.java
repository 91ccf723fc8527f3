// Stand-in for Minecraft's Direction.
package net.minecraft.core;

/**
 * Lacks DOWN and UP, unlike Minecraft.
 */
public enum Direction {
    NORTH(2),
    SOUTH(0),
    WEST(1),
    EAST(3);

    private final int data2d;

    Direction(int data2d) {
        this.data2d = data2d;
    }

    public int m_122416_() {
        return data2d;
    }
}
