// Stand-in for FML's ModLoadingContext: the mod being constructed registers its configs and extensions.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    ModContainer active;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    private ModContainer container() {
        if (active == null) {
            throw new IllegalStateException("No mod is loading");
        }
        return active;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Loads the file at once here; FML only registers it and loads it later.
        new ModConfig(type, spec, container()).load();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        container().extensions.put(point, extension);
    }
}
