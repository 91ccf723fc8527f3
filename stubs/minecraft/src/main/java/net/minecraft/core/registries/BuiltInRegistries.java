// Stand-in for Minecraft's BuiltInRegistries, filled with the vanilla entries used here.
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>();
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>();

    static {
        try {
            // Registries fill as these classes initialize; the game defines far more registries
            // than these four.
            for (Class<?> type : new Class<?>[]{Blocks.class, Items.class, EntityType.class, BlockEntityType.class}) {
                MethodHandles.lookup().ensureInitialized(type);
            }
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private BuiltInRegistries() {
    }
}
