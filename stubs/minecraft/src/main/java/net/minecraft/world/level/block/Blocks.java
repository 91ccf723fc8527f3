// Stand-in for Minecraft's Blocks: the vanilla blocks used here.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block());
    public static final Block f_50069_ = register("stone", new Block());
    /**
     * Only facing here; the game's chest also has type and waterlogged properties.
     */
    public static final Block f_50087_ = register("chest", new Block(BlockStateProperties.f_61374_));
    public static final Block f_50095_ = register("oak_sign", new Block());

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.m_122961_(BuiltInRegistries.f_256975_, name, block);
    }
}
