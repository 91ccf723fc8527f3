// Stand-in for Minecraft's CycleButton, on/off values only.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final OnValueChange<T> onValueChange;
    private final java.util.function.UnaryOperator<T> next;
    private T value;

    CycleButton(int x, int y, int width, int height, Component label, T value, java.util.function.UnaryOperator<T> next,
                OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.next = next;
        this.onValueChange = onValueChange;
        m_168892_(value);
    }

    public static Builder<Boolean> m_168916_(boolean initial) {
        return new Builder<>(initial, value -> !value);
    }

    public void m_168892_(T value) {
        this.value = value;
        // Any value but Boolean.TRUE shows OFF; Minecraft's CycleButton labels values through its
        // builder's value-to-text function.
        m_93666_(Component.m_237113_(label.getString() + ": " + (Boolean.TRUE.equals(value) ? "ON" : "OFF")));
    }

    /**
     * Always steps forward; Minecraft's CycleButton steps backward when Shift is held.
     */
    public void m_5691_() {
        if (f_93623_) {
            m_168892_(next.apply(value));
            onValueChange.m_168965_(this, value);
        }
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final T initial;
        private final java.util.function.UnaryOperator<T> next;

        Builder(T initial, java.util.function.UnaryOperator<T> next) {
            this.initial = initial;
            this.next = next;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, initial, next, onValueChange);
        }
    }
}
