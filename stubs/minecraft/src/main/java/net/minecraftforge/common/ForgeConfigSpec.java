// Stand-in for Forge's ForgeConfigSpec, backed by a NightConfig TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /**
     * Forge's ForgeConfigSpec has no such method: there the mod loader opens the config file and
     * hands it to the spec, whereas here the caller opens, corrects and writes the TOML file
     * itself. Keys in the file that no value defines are left in place here, while Forge's
     * correction removes them.
     */
    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build();
        file.load();
        boolean corrected = !Files.exists(path);
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(file.get(value.path))) {
                file.set(value.path, value.defaultValue);
                corrected = true;
            }
            file.setComment(value.path, value.comment);
        }
        if (corrected) {
            save();
        }
    }

    public void save() {
        file.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int minimum, int maximum) {
            return add(new IntValue(path(name), defaultValue, comment + "\nRange: " + minimum + " ~ " + maximum,
                    value -> value instanceof Integer number && number >= minimum && number <= maximum));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double minimum, double maximum) {
            return add(new DoubleValue(path(name), defaultValue, comment + "\nRange: " + minimum + " ~ " + maximum,
                    value -> value instanceof Number number && number.doubleValue() >= minimum
                            && number.doubleValue() <= maximum));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        protected Object raw() {
            return spec == null || spec.file == null ? defaultValue : spec.file.get(path);
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) raw();
        }

        public void set(T value) {
            spec.file.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, Predicate<Object> validator) {
            super(path, defaultValue, comment, validator);
        }

        @Override
        public Integer get() {
            return ((Number) raw()).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, Predicate<Object> validator) {
            super(path, defaultValue, comment, validator);
        }

        @Override
        public Double get() {
            return ((Number) raw()).doubleValue();
        }
    }
}
