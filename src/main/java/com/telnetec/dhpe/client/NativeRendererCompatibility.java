package com.telnetec.dhpe.client;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges optional native add-ons without making DHPE depend on their APIs.
 * <p>
 * Class lookups are kept isolated here and resolve to a neutral result when
 * the add-on class is missing.
 */
final class NativeRendererCompatibility {
    /**
     * Caches each class name's lookup outcome; an empty Optional marks a class that failed to load
     * or link.
     */
    private static final Map<String, Optional<Class<?>>> TYPES = new ConcurrentHashMap<>();

    private NativeRendererCompatibility() {
    }

    /**
     * Never throws for a missing add-on: false when the class cannot be loaded or linked, and
     * false for a null value.
     */
    static boolean isInstance(Object value, String className) {
        return TYPES.computeIfAbsent(className, name -> {
            // Passing false for initialization means probing never runs the add-on class's static
            // initializers.
            try {
                // The lookup result, including absence, is cached per class name
                // so the class is not resolved again for every value.
                return Optional.of(Class.forName(name, false, NativeRendererCompatibility.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                return Optional.empty();
            }
        }).map(type -> type.isInstance(value)).orElse(false);
    }
}
