/*
 * Reads and restores the visual state of non-player entities for snapshot packets. data gathers
 * the static data accessors of the entity's class hierarchy once per class and returns each
 * accessor's current value. capture and apply copy a fixed list of float angles through public get
 * and set methods found by reflection. Angles whose method is missing are skipped.
 */
package com.telnetec.dhpe.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class VehicleVisualState {
    /**
     * Each name is both the tag key and the suffix of the get and set methods looked up by
     * reflection.
     */
    private static final List<String> ANGLES = List.of("Roll", "TurretYRot", "TurretXRot", "GunYRot", "GunXRot", "RudderRot", "LeftWheelRot", "RightWheelRot", "LeftTrack", "RightTrack", "PropellerRot", "GearRot");
    // Collects every static data accessor declared along the entity class hierarchy.
    private static final ClassValue<List<EntityDataAccessor<?>>> ACCESSORS = new ClassValue<>() {
        // ClassValue computes this once per class; an unreadable field aborts with
        // IllegalStateException instead of caching a partial list.
        @Override protected List<EntityDataAccessor<?>> computeValue(Class<?> type) {
            List<EntityDataAccessor<?>> result = new ArrayList<>();
            for (Class<?> current = type; current != null && Entity.class.isAssignableFrom(current); current = current.getSuperclass()) for (Field field : current.getDeclaredFields()) if (Modifier.isStatic(field.getModifiers()) && EntityDataAccessor.class.isAssignableFrom(field.getType())) {
                try { field.setAccessible(true); result.add((EntityDataAccessor<?>) field.get(null)); } catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot read vehicle visual data", e); }
            }
            return List.copyOf(result);
        }
    };
    private VehicleVisualState() {}
    /**
     * For players or null, data returns an empty list and capture an empty tag.
     */
    public static boolean supported(Entity entity) { return entity != null && !(entity instanceof Player); }
    public static List<SynchedEntityData.DataValue<?>> data(Entity entity) {
        if (!supported(entity)) return List.of();
        List<SynchedEntityData.DataValue<?>> values = new ArrayList<>();
        for (EntityDataAccessor<?> accessor : ACCESSORS.get(entity.getClass())) values.add(value(entity, accessor));
        return List.copyOf(values);
    }
    private static <T> SynchedEntityData.DataValue<T> value(Entity entity, EntityDataAccessor<T> accessor) {
        // Pairs the accessor with its current value in the entity's synched data, so both share
        // the type T.
        return SynchedEntityData.DataValue.m_252847_(accessor, accessor.m_135016_().m_7020_(entity.m_20088_().m_135370_(accessor)));
    }
    public static CompoundTag capture(Entity entity) {
        CompoundTag result = new CompoundTag();
        if (!supported(entity)) return result;
        for (String angle : ANGLES) {
            // The cast to Number lets any numeric getter be stored as a float.
            try { result.m_128350_(angle, ((Number) entity.getClass().getMethod("get" + angle).invoke(entity)).floatValue()); }
            catch (NoSuchMethodException ignored) { } catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot read vehicle angle " + angle, e); }
        }
        return result;
    }
    public static void apply(Entity entity, CompoundTag state) {
        for (String angle : ANGLES) {
            // Keys missing from the tag are skipped, so an empty tag changes nothing.
            if (!state.m_128441_(angle)) continue;
            try {
                entity.getClass().getMethod("set" + angle, float.class).invoke(entity, state.m_128457_(angle));
                // Also set the previous-tick value so the angle is not interpolated from a stale one.
                String previous = angle.equals("Roll") ? "PrevRoll" : angle + "O";
                // Roll pairs with PrevRoll, and other angles append O, so TurretYRot also calls
                // setTurretYRotO; a missing previous setter is ignored.
                try { entity.getClass().getMethod("set" + previous, float.class).invoke(entity, state.m_128457_(angle)); } catch (NoSuchMethodException ignored) { }
            } catch (NoSuchMethodException ignored) { } catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot apply vehicle angle " + angle, e); }
        }
    }
}
