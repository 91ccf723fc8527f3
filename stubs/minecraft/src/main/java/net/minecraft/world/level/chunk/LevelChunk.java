// Stand-in for Minecraft's LevelChunk: its block states and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final ChunkPos position;
    final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos position) {
        this.position = position;
    }

    @Override
    public ChunkPos m_7697_() {
        return position;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    public BlockState m_8055_(BlockPos position) {
        // An unset position gives null here; Minecraft's chunk gives air.
        return states.get(position);
    }

    public void m_6978_(BlockPos position, BlockState state) {
        states.put(position, state);
    }
}
