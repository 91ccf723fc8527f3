// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int f_45578_, int f_45579_) {
    public ChunkPos(BlockPos position) {
        this(position.m_123341_() >> 4, position.m_123343_() >> 4);
    }
}
