// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override
    public String toString() {
        // Prints the whole key, where the game's Item prints only its path.
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }
}
