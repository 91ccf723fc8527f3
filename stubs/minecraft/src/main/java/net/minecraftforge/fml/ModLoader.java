// Stand-in for FML's ModLoader: constructs each @Mod class and hands its @EventBusSubscriber classes to their bus.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private boolean loaded;

    private ModLoader() {
    }

    public static ModLoader get() {
        return INSTANCE;
    }

    public synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL source : ModList.get().sources().values().stream().distinct().toList()) {
            for (String name : classNames(source)) {
                try {
                    Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                    if (type.isAnnotationPresent(Mod.class) && !mods.contains(type)) {
                        mods.add(type);
                    }
                    if (type.isAnnotationPresent(Mod.EventBusSubscriber.class) && !subscribers.contains(type)) {
                        subscribers.add(type);
                    }
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // A class that cannot load holds no handler for this side.
                }
            }
        }
        for (Class<?> type : mods) {
            String modId = type.getAnnotation(Mod.class).value();
            ModLoadingContext.get().active = ModList.get().getModContainerById(modId).orElseThrow();
            try {
                type.getConstructor().newInstance();
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Failed to construct mod " + modId, exception);
            } finally {
                ModLoadingContext.get().active = null;
            }
        }
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // In this stub a mod bus exists only once a MOD-bus subscriber names that mod id, so
            // postEvent reaches no other mod; in FML every mod container owns its bus from the
            // start.
            if (Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        ? modBuses.computeIfAbsent(subscriber.modid(), id -> new IEventBus())
                        : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    public void postEvent(Event event) {
        modBuses.forEach((modId, bus) -> {
            ModLoadingContext.get().active = ModList.get().getModContainerById(modId).orElse(null);
            try {
                bus.post(event);
            } finally {
                ModLoadingContext.get().active = null;
            }
        });
    }

    private static List<String> classNames(URL modsToml) {
        try {
            if (modsToml.openConnection() instanceof JarURLConnection jar) {
                try (JarFile file = new JarFile(new File(jar.getJarFileURL().toURI()))) {
                    return file.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class"))
                            .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).toList();
                }
            }
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(path -> root.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.')).toList();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (java.net.URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

}
