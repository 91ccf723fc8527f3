// Stand-in for FML's ModConfig: a spec bound to config/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return type;
    }

    public Path getFullPath() {
        // Every type resolves under config here; FML puts SERVER configs in each world's
        // serverconfig folder.
        return Path.of("config").resolve(fileName).toAbsolutePath();
    }

    public void load() {
        spec.load(getFullPath());
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
