package com.telnetec.dhpe.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Optional;

/**
 * Reflection helpers with optional results for isolated add-on compatibility.
 * <p>
 * Callers must treat every result as optional; inaccessible or failing
 * members are skipped instead of raising errors.
 */
final class ReflectionLookup {
    private ReflectionLookup() {
    }

    /**
     * Walks the owner's class and then each superclass up to Object. Returns the current value of
     * the first non-static field whose declared type fits expectedType; a field holding null is
     * skipped and the search continues. Within one class the order is whatever getDeclaredFields
     * gives.
     */
    static <T> Optional<T> firstAssignableField(Object owner, Class<T> expectedType) {
        if (owner == null || expectedType == null) {
            return Optional.empty();
        }
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // The type check runs before any access attempt, so unrelated fields are never
                // made accessible.
                if (Modifier.isStatic(field.getModifiers()) || !expectedType.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    // If we are not able to access the field, there is nothing
                    // useful that we can do, so we should not return that field.
                    if (!field.trySetAccessible()) {
                        continue;
                    }
                    Object value = field.get(owner);
                    if (expectedType.isInstance(value)) {
                        return Optional.of(expectedType.cast(value));
                    }
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Same walk over non-static no-arg methods whose return type fits. Every candidate is actually
     * invoked, so one with side effects still runs even when its result is null or rejected.
     * Exceptions it throws are swallowed and the search moves on.
     */
    static <T> Optional<T> firstNoArgResult(Object owner, Class<T> expectedReturnType) {
        if (owner == null || expectedReturnType == null) {
            return Optional.empty();
        }
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || !expectedReturnType.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                try {
                    // If we are not able to access the method, there is nothing
                    // useful that we can do, so we should not return that method.
                    if (!method.trySetAccessible()) {
                        continue;
                    }
                    Object value = method.invoke(owner);
                    if (expectedReturnType.isInstance(value)) {
                        return Optional.of(expectedReturnType.cast(value));
                    }
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                }
            }
        }
        return Optional.empty();
    }
}
