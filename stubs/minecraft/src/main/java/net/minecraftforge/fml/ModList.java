// Stand-in for FML's ModList: a mod is loaded when a META-INF/mods.toml naming it is on the class path.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, URL> sources = new LinkedHashMap<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream input = url.openStream()) {
                    Matcher matcher = MOD_ID.matcher(new String(input.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        mods.put(matcher.group(1), new ModContainer(matcher.group(1)));
                        sources.put(matcher.group(1), url);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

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
