// Stand-in for Minecraft's MinecartChest.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends AbstractMinecart directly, not the game's AbstractMinecartContainer.
 */
public class MinecartChest extends AbstractMinecart {
    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
    }

    @Override
    public BlockState m_38178_() {
        return Blocks.f_50087_.m_49966_();
    }
}
