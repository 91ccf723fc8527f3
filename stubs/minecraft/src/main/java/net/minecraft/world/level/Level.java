// Stand-in for Minecraft's Level: entities, chunks with block states and block entities, light.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final Map<BlockPos, Integer> blockLight = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Always appends and returns true; the game rejects duplicate UUIDs.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && filter.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public LevelChunk m_6325_(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), position -> new LevelChunk(this, position));
    }

    public void unloadChunk(ChunkPos position) {
        chunks.remove(position);
    }

    public boolean m_46749_(BlockPos position) {
        return chunks.containsKey(new ChunkPos(position));
    }

    public boolean m_151562_(int y) {
        // The same limits hold for every dimension, unlike the game, which reads them from the
        // dimension type.
        return y < -64 || y >= 320;
    }

    public BlockState m_8055_(BlockPos position) {
        LevelChunk chunk = chunks.get(new ChunkPos(position));
        BlockState state = chunk == null ? null : chunk.m_8055_(position);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public BlockEntity m_7702_(BlockPos position) {
        LevelChunk chunk = chunks.get(new ChunkPos(position));
        return chunk == null ? null : chunk.m_62954_().get(position);
    }

    public boolean m_46597_(BlockPos position, BlockState state) {
        // Always returns true, even outside build height, and skips the neighbour, light and
        // client updates the game makes.
        LevelChunk chunk = m_6325_(position.m_123341_() >> 4, position.m_123343_() >> 4);
        chunk.m_6978_(position, state);
        chunk.m_62954_().remove(position);
        for (BlockEntityType<?> type : BuiltInRegistries.f_257049_) {
            if (type.m_155262_(state)) {
                BlockEntity blockEntity = type.m_155264_(position, state);
                blockEntity.m_142339_(this);
                chunk.m_62954_().put(position, blockEntity);
            }
        }
        return true;
    }

    public boolean m_46961_(BlockPos position, boolean drop) {
        return m_46597_(position, Blocks.f_50016_.m_49966_());
    }

    public int m_45517_(LightLayer layer, BlockPos position) {
        // Sky light is always 15, and block light is read from blockLight rather than from a light
        // engine as in the game.
        return !m_46749_(position) ? 0 : layer == LightLayer.SKY ? 15 : blockLight.getOrDefault(position, 0);
    }
}
