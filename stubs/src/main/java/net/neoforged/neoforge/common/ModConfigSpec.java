// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.Function;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** A value missing from the file, or one that does not parse or fit, keeps its default. */
    @Override
    public void load(Map<String, String> file) {
        this.values.forEach(value -> value.load(file.get(value.name)));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped here, whereas NeoForge's builder attaches it to the next value
         * defined and writes it into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(this.values));
        }
    }

    public static class ConfigValue<T> {
        private final String name;
        /** Gives null for text that is not a valid value. */
        private final Function<String, T> parser;
        private volatile T value;

        ConfigValue(String name, T defaultValue, Function<String, T> parser) {
            this.name = name;
            this.value = defaultValue;
            this.parser = parser;
        }

        public T get() {
            return this.value;
        }

        public void set(T value) {
            this.value = value;
        }

        void load(String text) {
            T parsed = text == null ? null : this.parser.apply(text);
            if (parsed != null) {
                this.value = parsed;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            super(name, defaultValue, text -> text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, int min, int max) {
            super(name, defaultValue, text -> {
                try {
                    int value = Integer.parseInt(text);
                    return value < min || value > max ? null : value;
                } catch (NumberFormatException e) {
                    return null;
                }
            });
        }
    }
}
