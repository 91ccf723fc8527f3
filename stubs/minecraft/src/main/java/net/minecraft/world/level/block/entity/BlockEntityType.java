// Stand-in for Minecraft's BlockEntityType: a factory and its valid blocks.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BlockEntity> f_58918_ = register("chest",
            (position, state) -> new BlockEntity(BlockEntityType.f_58918_, position, state), Blocks.f_50087_);
    public static final BlockEntityType<SignBlockEntity> f_58924_ = register("sign", SignBlockEntity::new, Blocks.f_50095_);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    /**
     * The third argument is ignored in this stub; Minecraft's BlockEntityType keeps it.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<T> factory, Block block) {
        return Registry.m_122961_(BuiltInRegistries.f_257049_, name, new BlockEntityType<>(factory, Set.of(block), null));
    }

    public T m_155264_(BlockPos position, BlockState state) {
        return factory.m_155267_(position, state);
    }

    public boolean m_155262_(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos position, BlockState state);
    }
}
