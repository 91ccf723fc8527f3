// Stand-in for Minecraft's registries: ids, keys and values both ways.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * A plain class that never freezes, where Minecraft's Registry is an interface whose registries
 * freeze after bootstrap.
 */
public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation key, T value) {
        if (registry.byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key);
        }
        registry.byKey.put(key, value);
        registry.keys.put(value, key);
        registry.byId.add(value);
        return value;
    }

    public static <V, T extends V> T m_122961_(Registry<V> registry, String key, T value) {
        return m_122965_(registry, new ResourceLocation(key), value);
    }

    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }

    public Optional<T> m_6612_(ResourceLocation key) {
        return Optional.ofNullable(key == null ? null : byKey.get(key));
    }

    public int m_7447_(T value) {
        return byId.indexOf(value);
    }

    public T m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.iterator();
    }
}
