// Stand-in for Minecraft's EntityType: factory, size and client tracking range.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F, 32);
    public static final EntityType<Boat> f_20552_ = register("boat", Boat::new, 1.375F, 0.5625F, 10);
    public static final EntityType<MinecartChest> f_20470_ = register("chest_minecart", MinecartChest::new, 0.98F, 0.7F, 8);
    public static final EntityType<Cow> f_20557_ = register("cow", Cow::new, 0.9F, 1.4F, 10);
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, 0.6F, 1.95F, 8);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final int clientTrackingRange;

    public EntityType(EntityFactory<T> factory, float width, float height, int clientTrackingRange) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width,
                                                            float height, int range) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, name, new EntityType<>(factory, width, height, range));
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public int m_20681_() {
        return clientTrackingRange;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        // Prints the registry key, where the game's EntityType prints its translation key.
        return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
