// Stand-in for Minecraft's Items: the vanilla items used here.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    /**
     * A plain Item here; the game's air item is tied to the air block.
     */
    public static final Item f_41852_ = register("air");
    public static final Item f_42388_ = register("diamond_sword");
    public static final Item f_42469_ = register("diamond_chestplate");
    public static final Item f_42472_ = register("diamond_helmet");

    private Items() {
    }

    private static Item register(String name) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, name, new Item());
    }
}
