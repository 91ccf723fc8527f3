// Stand-in for FML's ModList: a mod is loaded when a META-INF/mods.toml naming it is on the class path.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, URL> sources = new LinkedHashMap<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream input = url.openStream()) {
                    // Only [[mods]] entries are present mods; [[dependencies.*]] entries load nothing.
                    for (Config mod : new TomlParser().parse(input).<List<Config>>getOrElse("mods", List.of())) {
                        String modId = mod.get("modId");
                        mods.put(modId, new ModContainer(modId));
                        sources.put(modId, url);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Built on first call here, from every mods.toml the class loader finds; FML fills its list
     * while it loads the mods.
     */
    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    Map<String, URL> sources() {
        return sources;
    }
}
